/*
 * Serializable recharge option: a type string and the recharge_url to use with it.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Recharge implements Serializable {
    private String type;
    private String recharge_url;

    public String getType() {
        return type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    /**
     * The three type predicates call equals on their literals, so a null or unknown type makes all
     * of them false and at most one is ever true.
     */
    public boolean isRechargeNormalWeb() {
        return "normal_web".equals(type);
    }

    public boolean isRechargeAndroidDiamond() {
        return "android_diamond".equals(type);
    }

    public boolean isRechargeWeb() {
        return "web".equals(type);
    }
}
