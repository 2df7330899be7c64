/*
 * Holds the state of a real-person check: a status code, the real-person and avatar URLs, a
 * description and failure type, two oss URLs, lists of auth images and their keys, and a list of
 * buttons. Only real_person_url and avatar_url have setters, so those are the two values callers
 * can replace after the object is filled.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class RealPersonAuth extends BaseProtocol {
    private int real_person_status;
    private String real_person_url;
    private String avatar_url;
    private String description;
    private String fail_type;
    private String new_avatar_oss_url;
    private String real_person_oss_url;
    private List<String> auth_images;
    private List<String> auth_image_keys;
    private List<Button> buttons;

    public int getReal_person_status() {
        return real_person_status;
    }

    public String getReal_person_url() {
        return real_person_url;
    }

    public void setReal_person_url(String real_person_url) {
        this.real_person_url = real_person_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDescription() {
        return description;
    }

    public String getFail_type() {
        return fail_type;
    }

    public String getNew_avatar_oss_url() {
        return new_avatar_oss_url;
    }

    public String getReal_person_oss_url() {
        return real_person_oss_url;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public List<String> getAuth_images() {
        return auth_images;
    }

    /**
     * Returns the auth_image_keys field; the getter's name differs from the field's, so trace it
     * by the field name.
     */
    public List<String> getAuth_imageKeys() {
        return auth_image_keys;
    }
}
