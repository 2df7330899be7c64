package permission;

import java.util.List;

/**
 * The answer to a permission request, with the request code it was made under.
 */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    /** Some permissions were refused; asking again may still show the system prompt. */
    void onPermissionsDenied(int requestCode, List<PermissionInfo> denied);

    /** A permission was refused for good ("don't ask again"); only the settings can grant it. */
    void onForceDenied(int requestCode);
}
