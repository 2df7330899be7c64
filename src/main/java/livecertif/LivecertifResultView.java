package livecertif;

import app.view.BaseView;

import com.app.model.protocol.bean.RealPersonAuth;

public interface LivecertifResultView extends BaseView {
    void showResult(RealPersonAuth auth);

    /** A photo could not be uploaded, so nothing was sent for verification. */
    void showUploadFailed();

    void showProgress(boolean show);
}
