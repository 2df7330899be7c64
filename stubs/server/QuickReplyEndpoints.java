// Stand-in for the app's backend: the endpoints of quick replies, common words and call history.
package server;

final class QuickReplyEndpoints {
    static void register(StubServer server) {
    }
}
