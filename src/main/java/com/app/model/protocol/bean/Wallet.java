/*
 * A serializable wallet entry with an amount, a title and a description. Only the amount has a
 * setter, so it is the one value callers can change after the data is filled.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Wallet implements Serializable {
    private int amount;
    private String title;
    private String description;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
