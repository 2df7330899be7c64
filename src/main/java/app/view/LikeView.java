/*
 * Callbacks for a ring that succeeded and a like count at a list position.
 */
package app.view;

public interface LikeView extends app.base.BaseView {
    void onRingSuccess();

    void updateLikeNum(int likeNum, int position);
}
