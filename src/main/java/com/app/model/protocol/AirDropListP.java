/*
 * Protocol answer holding a level with its icon and rule address, a boomed flag, a progress_bar
 * value, and lists of User and AirDrop rewards, each exposed through a plain getter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.User;
import java.util.List;

public class AirDropListP extends BaseProtocol {
    private String rule_url;
    private String level_icon_url;
    /**
     * Starts at 1, so an instance whose level is never filled reports 1, not 0.
     */
    private int level = 1;
    private boolean boomed;
    private int progress_bar;
    private List<User> users;
    private List<AirDrop> rewards;

    public String getRule_url() {
        return rule_url;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public int getLevel() {
        return level;
    }

    public boolean isBoomed() {
        return boomed;
    }

    public int getProgress_bar() {
        return progress_bar;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<AirDrop> getRewards() {
        return rewards;
    }
}
