/*
 * Hands out the shared HTTP-backed GiftApi proxy that HttpApi.of caches.
 */
package app.router2;

import app.api.GiftApi;

public final class GiftApiHolder {
    public static GiftApi getGiftApi() {
        return HttpApi.of(GiftApi.class);
    }
}
