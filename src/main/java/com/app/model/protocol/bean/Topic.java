/*
 * Carries one content string, readable only, on top of BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Topic extends BaseProtocol {
    private String content;

    public String getContent() {
        return content;
    }
}
