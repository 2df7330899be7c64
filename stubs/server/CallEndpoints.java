// Stand-in for the app's backend: the endpoints of calls and call ratings.
package server;

final class CallEndpoints {
    static void register(StubServer server) {
    }
}
