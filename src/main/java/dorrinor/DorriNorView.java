package dorrinor;

import com.app.model.protocol.CommentOptionListP;

import mvp.BaseView;

public interface DorriNorView extends BaseView {
    void showOptions(CommentOptionListP commentOptionListP);
    /**
     * Called after the options for the chosen star level are rebuilt.
     */
    void refreshOptions();
    void onFollowed();
    void onSubmitted();
    void onUnfollowed();
}
