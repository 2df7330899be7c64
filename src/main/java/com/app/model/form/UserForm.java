/*
 * Form describing either a user or a dynamic. The constructors with arguments fill either userid,
 * nickname and avatar, or dynamicid and isNeedStartShowSofterInput, and leave the other fields at
 * their defaults (0, null, false). from and action are public and can be set directly, from also
 * through setFrom; sex is set only through setSex.
 */
package com.app.model.form;

public class UserForm extends Form {
    public int userid;
    public String from;
    public String action;
    public String dynamicid;
    public boolean isNeedStartShowSofterInput;
    private String nickName;
    private String avatar_url;
    private int sex;

    public UserForm() {
    }

    public UserForm(int userid, String nickName, String avatar_url) {
        this.userid = userid;
        this.nickName = nickName;
        this.avatar_url = avatar_url;
    }

    public UserForm(String dynamicid, boolean isNeedStartShowSofterInput) {
        this.dynamicid = dynamicid;
        this.isNeedStartShowSofterInput = isNeedStartShowSofterInput;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
