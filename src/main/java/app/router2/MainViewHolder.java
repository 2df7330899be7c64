/*
 * Hands out the MainApi HTTP client, asking HttpApi.of for it on each call.
 */
package app.router2;

import app.api.MainApi;

public final class MainViewHolder {
    public static MainApi getMainApi() {
        return HttpApi.of(MainApi.class);
    }
}
