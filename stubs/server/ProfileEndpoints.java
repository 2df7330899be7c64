// Stand-in for the app's backend: the endpoints of profiles and relations.
package server;

final class ProfileEndpoints {
    static void register(StubServer server) {
    }
}
