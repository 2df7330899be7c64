/*
 * Holds two auth flags and a Strategy object; both flags default to false when absent.
 * ClientConfigP extends this type.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class AuthVersion implements Serializable {
    private boolean is_auth_version;
    private boolean is_auth_block_district;
    private Strategy strategy;

    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public boolean isIs_auth_block_district() {
        return is_auth_block_district;
    }

    public Strategy getStrategy() {
        return strategy;
    }
}
