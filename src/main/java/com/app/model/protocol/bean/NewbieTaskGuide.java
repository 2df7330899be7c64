/*
 * Serializable pair of amount_text and client_url strings, both read-only through getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class NewbieTaskGuide implements Serializable {
    private String amount_text;
    private String client_url;

    public String getAmount_text() {
        return amount_text;
    }

    public String getClient_url() {
        return client_url;
    }
}
