/*
 * What the phrase presenter calls: a picked phrase, and the end of each load.
 */
package fastword;

import app.view.BaseView;

import com.app.model.protocol.bean.FastWord;

public interface FastWordView extends BaseView {
    void onFastWordSelected(FastWord fastWord);

    void onDataLoaded(boolean isLoadMore);
}
