package pushtoken;

/**
 * Receives the push token once the push service has registered the device.
 */
public interface TokenCallback {
    void onToken(String token);
}
