/*
 * Builds a one-day presigned GET link for an object in the bucket named by AWSKeys.BUCKET_NAME.
 * The client comes from AmazonUtil, and the object key is taken from the file name in the given
 * path.
 */
package evderia.org.bodhihealthedu.AWS;

import android.content.Context;

import com.amazonaws.HttpMethod;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;

import java.io.File;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class S3Utils {
    public static String generates3ShareUrl(Context context , String path) {
        /**
         * Set the presigned URL to expire after one day.
         */
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        // Formatting and then parsing with this seconds-only pattern drops the milliseconds, so
        // the expiry is the current time plus one day, cut to the whole second. If parsing fails,
        // date stays null.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String dateInString = sdf.format(cal.getTime());
        Date date = null;
        try {
            date = sdf.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        File file = new File(path);
        AmazonS3 s3 =  AmazonUtil.getS3Client(context);

        ResponseHeaderOverrides responseHeader = new ResponseHeaderOverrides();
        // The content type returned with the download is guessed from the file name's extension;
        // it can be null for an unknown extension.
        responseHeader.setContentType(URLConnection.guessContentTypeFromName(file.getName()));

        // Only the last path element becomes the key: "/sdcard/docs/a.pdf" gives a link to "a.pdf"
        // at the bucket root.
        String fileName =file.getName();
        GeneratePresignedUrlRequest generatePresignedUrlRequest = new GeneratePresignedUrlRequest(  AWSKeys.BUCKET_NAME ,fileName);
        generatePresignedUrlRequest.setMethod(HttpMethod.GET);
        generatePresignedUrlRequest.setExpiration(date);
        generatePresignedUrlRequest.setResponseHeaders(responseHeader); //set content-type

        return s3.generatePresignedUrl(generatePresignedUrlRequest).toString();
    }
}
