// Stand-in for the app's backend: the endpoints of home tab and matching.
package server;

final class HomeEndpoints {
    static void register(StubServer server) {
    }
}
