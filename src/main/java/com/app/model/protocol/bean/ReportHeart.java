/*
 * Holds one remind string, readable through its getter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ReportHeart extends BaseProtocol {
    private String remind;

    public String getRemind() {
        return remind;
    }
}
