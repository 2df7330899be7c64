/*
 * Response holding a page of Dynamic feed items and a list of TabMenu tabs. The feed list can be
 * replaced after parsing, and userId is set by the caller.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;
import java.util.List;

public class DynamicListP extends BaseProtocol {
    private List<Dynamic> feeds;
    private List<TabMenu> tabs;
    private int userId;

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
