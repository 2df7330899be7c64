/*
 * Hands out the shared HTTP-backed UserDynamicApi proxy that HttpApi.of caches.
 */
package app.router2;

import app.api.UserDynamicApi;

public final class ChatApiHolder {
    public static UserDynamicApi getUserDynamicApi() {
        return HttpApi.of(UserDynamicApi.class);
    }
}
