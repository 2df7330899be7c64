/*
 * Describes one row of an edit-info list: type, key, title, text content, optional tag data and
 * display flags. The constructor fixes everything except content and tag data, which setters
 * replace later. isHasValue and isTagDataEmpty check those two for emptiness without throwing on
 * null.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class EditInfoB {
    private int type;
    private String key;
    private String title;
    private String content;
    private UserTag tagData;
    private int resId;
    private boolean topTap;
    private boolean bottomLine;
    private boolean enableEdit;

    public EditInfoB(int type, String key, String title, String content, boolean enableEdit) {
        this.type = type;
        this.key = key;
        this.title = title;
        this.content = content;
        this.enableEdit = enableEdit;
        // bottomLine is derived rather than passed in: it is true only for type 3 or 4, so type 2
        // gives false.
        this.bottomLine = type == 3 || type == 4;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTagData(UserTag tagData) {
        this.tagData = tagData;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public UserTag getTagData() {
        return tagData;
    }

    public int getResId() {
        return resId;
    }

    public boolean isTopTap() {
        return topTap;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public boolean isHasValue() {
        // TextUtils.isEmpty treats both null and "" as having no value.
        return !TextUtils.isEmpty(content);
    }

    public boolean isTagDataEmpty() {
        // Checked left to right, so a null tagData or a null list short-circuits before isEmpty is
        // called.
        return tagData == null || tagData.getList() == null || tagData.getList().isEmpty();
    }
}
