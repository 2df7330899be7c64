package dynamic;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;

/**
 * The create-dynamic screen as CreateDynamicPresenter drives it.
 */
public interface CreateDynamicView extends BaseView {
    void showTopicDialog(boolean isFromButton);

    void showRecordContainer(int mode);

    /** The dynamic configuration arrived: apply its audio limits. */
    void updateAudioTimeLimits();

    void onPublishSuccess(Dynamic dynamic);

    void onPublishError();

    /** A cell of the media grid was tapped; position == selected count is the add cell. */
    void onMediaItemClick(int position);

    void onMediaChanged(boolean isEmpty);
}
