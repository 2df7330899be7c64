/*
 * Immutable feedback report: type, content, contact and image URL, each set once in the
 * constructor with no setters afterwards.
 */
package callback;

/**
 * A feedback report as sent to the server.
 */
public class FeedbackCallback {
    private final String type;
    private final String content;
    private final String contact;
    private final String image_url;

    public FeedbackCallback(String type, String content, String contact, String image_url) {
        this.type = type;
        this.content = content;
        this.contact = contact;
        this.image_url = image_url;
    }
}
