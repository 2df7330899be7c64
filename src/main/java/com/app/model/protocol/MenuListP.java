/*
 * Response holding a list of ChatProfileMenu entries under the menus key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChatProfileMenu;

import java.util.List;

public class MenuListP extends BaseProtocol {
    private List<ChatProfileMenu> menus;

    public List<ChatProfileMenu> getMenus() {
        return menus;
    }
}
