/*
 * Response holding a page of User entries and TabMenu tabs, plus several values that can be set
 * after parsing: the selected index, an API URL, the free chat count and an age filter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import java.util.List;

public class UserListP extends BaseProtocol {
    private List<User> users;
    private List<TabMenu> tabs;
    private int selectIndex;
    private String apiUrl;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    /**
     * A plain int, so it reads 0 until it is set.
     */
    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /** Free chat cards left (the say-hello list). */
    private int free_chat_num;

    /**
     * Reads 0 when the response leaves out free_chat_num.
     */
    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    /** The age range the list is filtered by ("18-25"), as the home tab's filter keeps it. */
    private String age;

    public void setAge(String age) {
        this.age = age;
    }
}
