/*
 * Callbacks for a finished profile update and for loaded options.
 */
package app.user.option;

import app.view.BaseView;

public interface UserOptionView extends BaseView {
    void onUpdateSuccess(String message);

    void getOptionSuccess();
}
