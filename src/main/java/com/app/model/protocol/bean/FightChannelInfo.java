/*
 * Read-only trio of strings: another channel number, a source token and a destination token, with
 * no setters in this class.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class FightChannelInfo implements Serializable {
    private String other_channel_no;
    private String src_token;
    private String dest_token;

    public String getOther_channel_no() {
        return other_channel_no;
    }

    public String getSrc_token() {
        return src_token;
    }

    public String getDest_token() {
        return dest_token;
    }
}
