/*
 * Hands out the FamilyApi HTTP client, asking HttpApi.of for it on each call.
 */
package app.router2;

import app.api.FamilyApi;

public final class UserApiHolder {
    public static FamilyApi getFamilyApi() {
        return HttpApi.of(FamilyApi.class);
    }
}
