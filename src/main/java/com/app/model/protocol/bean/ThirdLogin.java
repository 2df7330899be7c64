/*
 * Write-only pair of type and code strings: setters exist but this class offers no getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ThirdLogin implements Serializable {
    private String type;
    private String code;

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
