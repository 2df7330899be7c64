/*
 * Hands out the RedPacketApi HTTP client, asking HttpApi.of for it on each call.
 */
package app.router2;

import app.api.RedPacketApi;

public final class RoomApiHolder {
    public static RedPacketApi getRedPacketApi() {
        return HttpApi.of(RedPacketApi.class);
    }
}
