/*
 * Lets the presenter tell the screen whether the fan list is empty, on top of the base view calls.
 */
package app.fans;

import app.view.BaseView;

/**
 * 我的粉丝view协议类
 */
public interface FansView extends BaseView {

    void setEmptyState(boolean show);
}
