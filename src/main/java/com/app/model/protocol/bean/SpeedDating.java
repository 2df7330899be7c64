/*
 * Read-only bundle of wait values, display texts, a rule link, a list of content strings, a list
 * of User entries and three TipPopup dialogs. No field has a setter, so only reflection or code
 * inside the class can fill it.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class SpeedDating extends BaseProtocol {
    private int backend_wait;
    private String backend_wait_tip;
    private String profit_text;
    private String rule_url;
    private int next_wait_time;
    private TipPopup permission_info;
    private List<String> contents;
    private List<User> users;
    private TipPopup introduce_info;
    private TipPopup permission_application_info;

    public int getBackend_wait() {
        return backend_wait;
    }

    public String getBackend_wait_tip() {
        return backend_wait_tip;
    }

    public String getProfit_text() {
        return profit_text;
    }

    public String getRule_url() {
        return rule_url;
    }

    public int getNext_wait_time() {
        return next_wait_time;
    }

    public TipPopup getPermission_info() {
        return permission_info;
    }

    public List<String> getContents() {
        return contents;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by a caller change this object; it is
     * null when never filled.
     */
    public List<User> getUsers() {
        return users;
    }

    public TipPopup getIntroduce_info() {
        return introduce_info;
    }

    public TipPopup getPermission_application_info() {
        return permission_application_info;
    }
}
