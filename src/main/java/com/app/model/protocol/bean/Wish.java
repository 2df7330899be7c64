/*
 * A serializable wish record holding a gift's id, name, picture and count, plus a chosen return
 * option. The gift id and count can be changed, and the return option is write-only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Wish implements Serializable {
    private int id;
    private String gift_id;
    private String gift_name;
    private String gift_image_url;
    /**
     * The count is kept as text. setGift_num stores the int's decimal form, so 5 becomes "5", and
     * getGift_num hands that text back.
     */
    private String gift_num;
    /**
     * return_way_id and select_way_text have setters but no getters in this class.
     */
    private int return_way_id;
    private String select_way_text;

    public int getId() {
        return id;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_image_url() {
        return gift_image_url;
    }

    public String getGift_num() {
        return gift_num;
    }

    public void setReturn_way_id(int return_way_id) {
        this.return_way_id = return_way_id;
    }

    public void setSelect_way_text(String select_way_text) {
        this.select_way_text = select_way_text;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = String.valueOf(gift_num);
    }
}
