package com.app.plugin;

/**
 * The add-on that the camera and beauty features need, once it is ready: the version loaded.
 */
public class PluginB {
    private final String version;

    public PluginB(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
