/*
 * Callbacks the decorate history presenter calls after loading or deleting history.
 */
package app.lantaren.decorate;

import app.view.BaseView;

public interface DecorateHistoryView extends BaseView {

    void onHistoryDeleted();
    void onHistoriesLoaded();
}
