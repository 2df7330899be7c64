/*
 * Holds a single account_type integer, which is 0 when the key is missing.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Balance implements Serializable {
    private int account_type;

    public int getAccount_type() {
        return account_type;
    }
}
