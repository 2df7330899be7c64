/*
 * Recharge order result: a status string, a description and a Balance, each read-only through a
 * getter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RechargeOrder extends BaseProtocol {
    private String status;
    private String description;
    private Balance balance;

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public Balance getBalance() {
        return balance;
    }
}
