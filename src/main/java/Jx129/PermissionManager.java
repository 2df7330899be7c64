/*
 * Lazily creates one shared instance under the class lock and hands a record-permission request,
 * with its callback and showSettings flag unchanged, to the shared permission.PermissionManager.
 */
package Jx129;

import permission.PermissionCallback;

/** Asks for the microphone, which voice messages need. */
public class PermissionManager {
    private static PermissionManager instance;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void requestPermission(PermissionCallback callback, boolean showSettings) {
        permission.PermissionManager.getInstance().requestRecordPermission(callback, showSettings);
    }
}
