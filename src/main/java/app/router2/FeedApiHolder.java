/*
 * Hands out the shared HTTP-backed ApiService proxy that HttpApi.of caches.
 */
package app.router2;

import app.api.ApiService;

public final class FeedApiHolder {
    public static ApiService getApiService() {
        return HttpApi.of(ApiService.class);
    }
}
