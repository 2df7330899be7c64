/*
 * View contract for the settings screen; refreshItem redraws one row after its status changes.
 */
package app.setting;

import app.view.BaseView;

public interface GeneralSettingView extends BaseView {
    void refreshItem(int position);
}
