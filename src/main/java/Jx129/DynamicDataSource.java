/*
 * Lazily creates one shared instance under the class lock and answers a permission check by asking
 * the shared permission.PermissionManager.
 */
package Jx129;

import permission.PermissionManager;

/** Answers whether a permission is granted. */
public class DynamicDataSource {
    private static DynamicDataSource instance;

    public static synchronized DynamicDataSource getInstance() {
        if (instance == null) {
            instance = new DynamicDataSource();
        }
        return instance;
    }

    public boolean hasPermission(String permission) {
        return PermissionManager.getInstance().hasPermissions(permission);
    }
}
