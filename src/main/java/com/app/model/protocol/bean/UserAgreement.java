/*
 * Holds a title and content string pair, both read-only with no setters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UserAgreement extends BaseProtocol {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
