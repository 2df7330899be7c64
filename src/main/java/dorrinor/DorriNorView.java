/*
 * Callbacks the evaluation presenter drives for loaded or refiltered options, follow changes and
 * submission.
 */
package dorrinor;

import com.app.model.protocol.CommentOptionListP;

import app.view.BaseView;

public interface DorriNorView extends BaseView {
    void showOptions(CommentOptionListP commentOptionListP);
    void refreshOptions();
    void onFollowed();
    void onSubmitted();
    void onUnfollowed();
}
