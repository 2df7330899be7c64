/*
 * Hands out the LantaRenApi HTTP client, asking HttpApi.of for it on each call.
 */
package app.router2;

import app.api.LantaRenApi;

public final class LantaRenApiHolder {
    public static LantaRenApi getLantaRenApi() {
        return HttpApi.of(LantaRenApi.class);
    }
}
