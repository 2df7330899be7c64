/*
 * Serializable summary of two verification items, each with a title and status text (real person
 * and id card), plus the int real_person_status and a client_url; everything is read-only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RealPersonInfo implements Serializable {
    private int real_person_status;
    private String real_person_title;
    private String real_person_status_text;
    private String id_card_title;
    private String id_card_status_text;
    private String client_url;

    public int getReal_person_status() {
        return real_person_status;
    }

    public String getReal_person_title() {
        return real_person_title;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public String getId_card_title() {
        return id_card_title;
    }

    public String getId_card_status_text() {
        return id_card_status_text;
    }

    public String getClient_url() {
        return client_url;
    }
}
