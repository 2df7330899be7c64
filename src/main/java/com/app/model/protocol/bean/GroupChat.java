/*
 * Read-only profile of a group chat: id, name, icon, contribution display data, banners and a map
 * of abilities. There are no setters, so fields change only through whatever populates them.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class GroupChat extends BaseProtocol {
    private int id;
    private String name;
    private String icon_url;
    private String contribute_avatar_url;
    private String top_price_text;
    private String mention_color;
    /**
     * long rather than int, like Family's gift_version_code.
     */
    private long gift_version_code;
    private boolean is_contribute;
    private List<Banner> banners;
    /**
     * Same map shape as Family.abilities; it is null unless populated, and getAbilities returns it
     * without copying.
     */
    private java.util.Map<String, GroupAbilitie> abilities;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public String getMention_color() {
        return mention_color;
    }

    public long getGift_version_code() {
        return gift_version_code;
    }

    public boolean isIs_contribute() {
        return is_contribute;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public java.util.Map<String, GroupAbilitie> getAbilities() {
        return abilities;
    }
}
