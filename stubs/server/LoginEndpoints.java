// Stand-in for the app's backend: the endpoints of login and account.
package server;

final class LoginEndpoints {
    static void register(StubServer server) {
    }
}
