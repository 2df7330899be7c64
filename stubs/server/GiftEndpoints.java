// Stand-in for the app's backend: the endpoints of gifts, wallet, wishes, red packets and air drops.
package server;

final class GiftEndpoints {
    static void register(StubServer server) {
    }
}
