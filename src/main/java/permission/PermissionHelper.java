/*
 * A lazily created singleton whose hasPermission checks one permission through PermissionManager's
 * hasPermissions.
 */
package permission;

/** Answers whether permissions are granted, as PermissionManager does. */
public class PermissionHelper {
    private static PermissionHelper instance;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean hasPermission(String permission) {
        return PermissionManager.getInstance().hasPermissions(permission);
    }
}
