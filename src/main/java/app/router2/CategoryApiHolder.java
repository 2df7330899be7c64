/*
 * Hands out the shared HTTP-backed CategoryApi proxy that HttpApi.of caches.
 */
package app.router2;

import app.api.CategoryApi;

public final class CategoryApiHolder {
    public static CategoryApi getCategoryApi() {
        return HttpApi.of(CategoryApi.class);
    }
}
