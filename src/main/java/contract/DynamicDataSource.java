package contract;

import app.view.LikeView;

/**
 * The picture preview as the like presenter's view: a like shows the new count, an accost
 * (greeting) that went through refreshes the page.
 */
public interface DynamicDataSource extends LikeView {
    void onLikeSuccess(String count, int position);

    void onDataChanged();

    @Override
    default void updateLikeNum(int likeNum, int position) {
        onLikeSuccess(String.valueOf(likeNum), position);
    }

    @Override
    default void onRingSuccess() {
        onDataChanged();
    }
}
