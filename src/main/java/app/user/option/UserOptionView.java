package app.user.option;

import mvp.BaseView;

public interface UserOptionView extends BaseView {
    void onUpdateSuccess(String message);

    /**
     * Called once audio tag options load; read them through getOptions().
     */
    void getOptionSuccess();
}
