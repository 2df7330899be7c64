// Stand-in for the app's backend: the state of settings and safety (real-name certifications in progress).
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class SettingsState {
    /** certify_id to {user_id, verify_no, cert_name, cert_no}. */
    public final Map<String, JsonObject> certifications = new HashMap<>();
}
