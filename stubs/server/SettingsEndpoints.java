// Stand-in for the app's backend: the endpoints of settings and safety.
package server;

final class SettingsEndpoints {
    static void register(StubServer server) {
    }
}
