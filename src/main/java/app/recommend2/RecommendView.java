/*
 * Callbacks the presenter uses to report ring results, empty-list state and tab menus to the
 * screen.
 */
package app.recommend2;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import app.view.BaseView;

/**
 * View 层接口：由 Presenter 回调 UI 操作
 */
public interface RecommendView extends BaseView {
    void onRingResult(boolean b, int position);

    void showEmptyState(boolean b);

    void showTabs(List<TabMenu> list);
}
