/*
 * The calls the edit-profile presenter makes: redraw rows, saving finished.
 */
package app.editinfo;

import app.view.BaseView;

public interface EditInfoView extends BaseView {
    void showEditInfos();

    void onInfoSaved();
}
