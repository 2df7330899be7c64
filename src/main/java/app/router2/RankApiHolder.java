/*
 * Hands out the LiveRoomApi HTTP client, asking HttpApi.of for it on each call.
 */
package app.router2;

import app.api.LiveRoomApi;

public final class RankApiHolder {
    public static LiveRoomApi getLiveRoomApi() {
        return HttpApi.of(LiveRoomApi.class);
    }
}
