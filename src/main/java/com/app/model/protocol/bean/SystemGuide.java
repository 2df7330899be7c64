/*
 * Serializable holder of one action string, readable but never set here.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class SystemGuide implements Serializable {
    private String action;

    public String getAction() {
        return action;
    }
}
