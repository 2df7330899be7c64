// Stand-in for the app's backend: the endpoints of private chat.
package server;

final class ChatEndpoints {
    static void register(StubServer server) {
    }
}
