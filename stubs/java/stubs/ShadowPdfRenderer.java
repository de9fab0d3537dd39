// Stand-in, under Robolectric, for android.graphics.pdf.PdfRenderer, whose native renderer Robolectric
// lacks: reads the PDF from the descriptor, counts its page objects and takes each page's size from its
// MediaBox (pages: ShadowPdfPage). Registered in src/test/resources/robolectric.properties.
package stubs;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b"), PAGES = Pattern.compile("/Type\\s*/Pages"),
            BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    @RealObject
    PdfRenderer real;
    final List<int[]> sizes = new ArrayList<>();
    ParcelFileDescriptor input;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), ISO_8859_1);
        List<String> pages = new ArrayList<>();
        int[] inherited = {612, 792};
        for (String o : pdf.split("endobj")) {
            Matcher b = BOX.matcher(o);
            if (PAGE.matcher(o).find()) pages.add(o);
            else if (PAGES.matcher(o).find() && b.find()) inherited = size(b);
        }
        for (String o : pages) {
            Matcher b = BOX.matcher(o);
            sizes.add(b.find() ? size(b) : inherited);
        }
    }

    private static int[] size(Matcher b) {
        double[] v = new double[4];
        for (int i = 0; i < 4; i++) v[i] = Double.parseDouble(b.group(i + 1));
        return new int[] {(int) Math.round(Math.abs(v[2] - v[0])), (int) Math.round(Math.abs(v[3] - v[1]))};
    }

    @Implementation
    protected int getPageCount() {
        return sizes.size();
    }

    /**
     * Opens any index without checks here, unlike Android, which throws if the renderer is closed,
     * another page is still open or the index is out of range.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    /**
     * Only closes the descriptor here, while Android also throws if a page is still open or the
     * renderer is already closed.
     */
    @Implementation
    protected void close() throws IOException {
        input.close();
    }
}
