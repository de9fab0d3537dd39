/*
 * Whole-file byte helpers. readFile loads a file fully into memory and saveFile overwrites a file
 * with the given bytes; both close their stream even when the I/O fails.
 */
package evderia.org.bodhihealthedu.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from the file length, so readFully throws EOFException if fewer
        // bytes arrive.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    public static void saveFile(byte[] data, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
