/*
 * Builds an S3 client with credentials from a Cognito caching credentials provider; the provider
 * and the client both use the region in AWSKeys.
 */
package evderia.org.bodhihealthedu.AWS;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

public class AmazonUtil {

    public static AmazonS3 getS3Client(Context context) {
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                context, AWSKeys.COGNITO_POOL_ID, AWSKeys.MY_REGION);
        return new AmazonS3Client(credentials, Region.getRegion(AWSKeys.MY_REGION));
    }
}
