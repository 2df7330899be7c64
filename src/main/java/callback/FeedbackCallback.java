package callback;

/**
 * A feedback report as sent to the server.
 */
public class FeedbackCallback {
}
