package evderia.org.bodhihealthedu.AWS;

import com.amazonaws.regions.Regions;

/**
 * Holds the Cognito pool, region and S3 bucket settings.
 */
public class AWSKeys {
    // Cognito identity pool ID
    protected static final String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";
    // Region of Identity Pool
    protected static final Regions MY_REGION = Regions.AP_SOUTHEAST_1;
    // S3 bucket name
    public static String BUCKET_NAME = "";
}
