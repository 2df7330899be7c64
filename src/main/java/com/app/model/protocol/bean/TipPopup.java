/*
 * Describes a popup: title, content, style, scene, direction, two icons, a close flag and its
 * Button list, plus three public button-kind string constants.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class TipPopup implements Serializable {
    public static final String BUTTON_CLOSE = "close";
    public static final String BUTTON_BACKGROUND = "background";
    public static final String BUTTON_NO_BACKGROUND = "no_background";

    private String title;
    private String content;
    private String style;
    private String scene;
    private String direction;
    private String icon;
    private String icon1;
    /**
     * Primitive boolean, so it reads false when never filled.
     */
    private boolean show_close;
    private List<Button> buttons;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStyle() {
        return style;
    }

    public String getScene() {
        return scene;
    }

    public String getDirection() {
        return direction;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon1() {
        return icon1;
    }

    public boolean isShow_close() {
        return show_close;
    }

    /**
     * Returns the held list itself, so changes by a caller show through; null when never filled.
     */
    public List<Button> getButtons() {
        return buttons;
    }
}
