/*
 * Read-only response adding a list of TabMenu entries and a throw_ball_rules string to the fields
 * inherited from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public class AppMenusP extends BaseProtocol {
    private List<TabMenu> menus;
    private String throw_ball_rules;

    public List<TabMenu> getMenus() {
        return menus;
    }

    public String getThrow_ball_rules() {
        return throw_ball_rules;
    }
}
