/*
 * Common base for response objects: on top of CoreProtocol's error fields it adds an optional tip
 * popup, a recharge object, a map of string keys to counts under red, an expiry value and four
 * paging numbers. The paging numbers come from the response and are tested by isFirstPage and
 * isLastPaged.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;

import java.util.Map;

// Subclasses must not declare these fields again: Gson rejects a JSON name declared twice in one hierarchy.
public class BaseProtocol extends CoreProtocol {
    private TipPopup tip_popup;
    private Recharge recharge;
    private Map<String, Integer> red;
    private long expired_at;
    private int current_page;
    private int total_page;
    private int per_page;
    private int total_entries;

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public Map<String, Integer> getRed() {
        return red;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    /**
     * True only when current_page is exactly 1; a response without paging data keeps the default 0
     * and so is never the first page.
     */
    public boolean isFirstPage() {
        return current_page == 1;
    }

    /**
     * Uses >= so a page past the end also counts as last: page 3 of 3 gives true, page 2 of 3
     * false, and a response with no paging fields (both 0) gives true.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
