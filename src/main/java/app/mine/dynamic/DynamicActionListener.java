/*
 * View callbacks for like and comment changes on the item at a position.
 */
package app.mine.dynamic;

import app.view.BaseView;

/**
 * 动态列表操作的接口
 */
public interface DynamicActionListener extends BaseView {

    void onLikeStateChanged(boolean isLike, int pos);

    void onCommentStateChanged(boolean isAdd, int pos);

}
