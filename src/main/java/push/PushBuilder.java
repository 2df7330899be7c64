package push;

/**
 * The credentials the vendor push service registers with: an app id and key, or a key and
 * secret, depending on the vendor.
 */
public class PushBuilder {
    private final boolean debug;
    private String appId;
    private String appKey;
    private String appSecret;

    public PushBuilder(boolean debug) {
        this.debug = debug;
    }

    public void registerWithId(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void registerWithSecret(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
