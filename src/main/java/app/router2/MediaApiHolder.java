/*
 * Hands out the GroupChatApi HTTP client, asking HttpApi.of for it on each call.
 */
package app.router2;

import app.api.GroupChatApi;

public final class MediaApiHolder {
    public static GroupChatApi getGroupChatApi() {
        return HttpApi.of(GroupChatApi.class);
    }
}
