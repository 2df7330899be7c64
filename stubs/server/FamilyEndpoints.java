// Stand-in for the app's backend: the endpoints of families and group chats.
package server;

final class FamilyEndpoints {
    static void register(StubServer server) {
    }
}
