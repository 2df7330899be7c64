// Stand-in for the app's backend: the endpoints of feed, topics and albums.
package server;

final class FeedEndpoints {
    static void register(StubServer server) {
    }
}
