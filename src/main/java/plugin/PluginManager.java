package plugin;

import app.api.ServiceLocator;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PluginUpdateP;
import com.app.plugin.PluginB;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes sure the add-on that the camera features need is ready before they start. The first
 * caller triggers the check with the server for the app's plugin version; everyone who asked in
 * the meantime is told once it is done (null when it failed, so a later call tries again).
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    private PluginB plugin;
    private boolean checking;
    private final List<RequestDataCallback<PluginB>> waiting = new ArrayList<>();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * True when the plugin is ready now; otherwise false, and callback hears of the outcome.
     */
    public synchronized boolean ensureLoaded(RequestDataCallback<PluginB> callback) {
        if (plugin != null) {
            return true;
        }
        if (callback != null) {
            waiting.add(callback);
        }
        if (!checking) {
            checking = true;
            final String version = RuntimeData.getInstance().getAppConfig().imagePluginVersion;
            ServiceLocator.getMainApi().checkPluginUpdate(version, new RequestDataCallback<PluginUpdateP>() {
                @Override
                public void dataCallback(PluginUpdateP result) {
                    loaded(result != null && result.isSuccess() ? new PluginB(version) : null);
                }
            });
        }
        return false;
    }

    public boolean loadPlugin(RequestDataCallback<PluginB> callback) {
        return ensureLoaded(callback);
    }

    private void loaded(PluginB result) {
        List<RequestDataCallback<PluginB>> callbacks;
        synchronized (this) {
            plugin = result;
            checking = false;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (RequestDataCallback<PluginB> callback : callbacks) {
            callback.dataCallback(result);
        }
    }
}
