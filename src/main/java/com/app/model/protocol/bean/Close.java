/*
 * Protocol response carrying one read-only can_comment flag, false unless set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Close extends BaseProtocol {
    private boolean can_comment;

    public boolean isCan_comment() {
        return can_comment;
    }
}
