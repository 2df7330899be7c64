package dynamicui;

import com.app.model.protocol.DynamicListP;

import app.view.BaseView;

/**
 * Callbacks TopicSquarePresenter uses to show topic and dynamic list results.
 */
public interface DynamicListView extends BaseView {
    /**
     * 显示动态列表
     * @param dynamicListP
     */
    void showDynamicList(DynamicListP dynamicListP);

    /**
     * 显示空行
     * @param bIsEmpty boolean
     */
    void showEmpty(boolean bIsEmpty);
}
