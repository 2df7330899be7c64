/*
 * Pairs an availability flag with Recharge data; Family and GroupChat hold these in maps keyed by
 * string.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class GroupAbilitie implements Serializable {
    private boolean is_available;
    private Recharge recharge;

    public boolean isIs_available() {
        return is_available;
    }

    public Recharge getRecharge() {
        return recharge;
    }
}
