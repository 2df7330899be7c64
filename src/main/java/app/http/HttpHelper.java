/*
 * Two value holders: ServerError is an exception carrying an HTTP status code with its message,
 * and ServerResponse pairs a status code with the response body.
 */
package app.http;

public class HttpHelper {
    public static class ServerError extends Exception {
        public final int statusCode;

        public ServerError(int statusCode, String message) {
            super(message);
            this.statusCode = statusCode;
        }
    }

    public static class ServerResponse {
        public final int statusCode;
        public final String body;

        public ServerResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }
    }
}
