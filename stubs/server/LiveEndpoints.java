// Stand-in for the app's backend: the endpoints of live rooms and PK.
package server;

final class LiveEndpoints {
    static void register(StubServer server) {
    }
}
