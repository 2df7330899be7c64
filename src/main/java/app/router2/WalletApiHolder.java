/*
 * Hands out the ChatDialogApi HTTP client, asking HttpApi.of for it on each call.
 */
package app.router2;

import app.api.ChatDialogApi;

public final class WalletApiHolder {
    public static ChatDialogApi getChatDialogApi() {
        return HttpApi.of(ChatDialogApi.class);
    }
}
