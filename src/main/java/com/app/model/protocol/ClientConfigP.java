/*
 * Client configuration response built on AuthVersion rather than BaseProtocol, so it carries the
 * auth flags and strategy but none of the error or paging fields. It adds push settings, main menu
 * tabs, emoticon keywords with a length limit, several feature flags and two URLs. Only
 * home_bg_url can be changed after parsing.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.PushContext;
import com.app.model.protocol.bean.TabMenu;
import java.util.List;

// Kept under the temp key "auth_version" and read back both as this and as AuthVersion.
public class ClientConfigP extends AuthVersion {
    private PushContext push_context;
    private List<TabMenu> main_menus;
    private boolean is_support_family_tourist;
    private List<String> emoticon_keywords;
    /**
     * A primitive, so a missing key leaves 0 rather than null.
     */
    private int keyword_max_length;
    private boolean is_birthday;
    private String rank_client_url;
    private String home_bg_url;

    public PushContext getPush_context() {
        return push_context;
    }

    public List<TabMenu> getMain_menus() {
        return main_menus;
    }

    public boolean isIs_support_family_tourist() {
        return is_support_family_tourist;
    }

    public List<String> getEmoticon_keywords() {
        return emoticon_keywords;
    }

    public int getKeyword_max_length() {
        return keyword_max_length;
    }

    public boolean isIs_birthday() {
        return is_birthday;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public String getHome_bg_url() {
        return home_bg_url;
    }

    public void setHome_bg_url(String home_bg_url) {
        this.home_bg_url = home_bg_url;
    }
}
