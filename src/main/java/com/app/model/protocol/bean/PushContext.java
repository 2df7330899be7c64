/*
 * Serializable holder of three strings, app_id, app_key and app_secret, each exposed through a
 * getter with no setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class PushContext implements Serializable {
    private String app_id;
    private String app_key;
    private String app_secret;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }
}
