/*
 * Describes one gift or prop: its identity, price and media URLs, counts, sender and receiver, and
 * display flags. The type checks and source checks compare the type and from strings with fixed
 * literals. isMyReceive compares the receiver's id with the current user's id from
 * BaseRuntimeData. The nested CustomTagInfo holds a tag's text, color and background URL.
 */
package com.app.model.protocol.bean;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;
import java.io.Serializable;

public class Gift extends BaseProtocol {
    private String id;
    private String name;
    private String type;
    private String from;
    private String content;
    private String description;
    private String price;
    private String image_url;
    private String svga_url;
    private String banner_svga_url;
    private String tag_url;
    private String highlight;
    private int num;
    private int surplus_num;
    private int receiver_id;
    private User sender;
    private User receiver;
    private CustomTagInfo custom_tag_info;
    /**
     * is_selected comes with the data and has no setter; select below is a separate flag that is
     * local and changeable.
     */
    private boolean is_selected;
    private boolean show_custom_anim;
    private boolean recommend_hot;
    /**
     * Marked transient, so serialization skips it and it holds local selection state only.
     */
    private transient boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getBanner_svga_url() {
        return banner_svga_url;
    }

    public void setBanner_svga_url(String banner_svga_url) {
        this.banner_svga_url = banner_svga_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getHighlight() {
        return highlight;
    }

    public int getNum() {
        return num;
    }

    public int getSurplus_num() {
        return surplus_num;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public CustomTagInfo getCustom_tag_info() {
        return custom_tag_info;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public boolean isShow_custom_anim() {
        return show_custom_anim;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isRecommendHot() {
        return recommend_hot;
    }

    /**
     * These checks call equals on the literal, so a null type or from returns false instead of
     * throwing.
     */
    public boolean isRedPacket() {
        return "red_packet".equals(type);
    }

    public boolean isLuckDraw() {
        return "luck_draw".equals(type);
    }

    /**
     * Source checks compare from exactly with "live", "family", "group" or "full_voice_room"; any
     * other value matches none of them.
     */
    public boolean isRoomGift() {
        return "live".equals(from);
    }

    public boolean isFamilyGift() {
        return "family".equals(from);
    }

    public boolean isGroupGift() {
        return "group".equals(from);
    }

    public boolean isFullLantaRenGift() {
        return "full_voice_room".equals(from);
    }

    /**
     * Returns false if either the receiver or the current user is missing; otherwise it compares
     * the two ids with ==, so receiver 42 against self 42 gives true.
     */
    public boolean isMyReceive() {
        User self = BaseRuntimeData.getInstance().getUser();
        return receiver != null && self != null && receiver.getId() == self.getId();
    }

    /**
     * Static nested class, so it needs no Gift instance; its three string fields are read-only.
     */
    public static class CustomTagInfo implements Serializable {
        private String text;
        private String color;
        private String bg_url;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public String getBg_url() {
            return bg_url;
        }
    }
}
