package com.app.model.protocol;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.User;
import java.util.List;

public class AirDropListP extends BaseProtocol {
    private String rule_url;
    private int progress_bar;
    private List<User> users;
    private List<AirDrop> rewards;

    public String getRule_url() {
        return rule_url;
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
