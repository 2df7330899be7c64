// Stand-in for the app's backend: the endpoints of voice rooms.
package server;

final class VoiceRoomEndpoints {
    static void register(StubServer server) {
    }
}
