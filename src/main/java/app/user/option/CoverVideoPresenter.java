package app.user.option;

import android.text.TextUtils;

import com.sylevik.editinfo.R;

import kiwichat.ChatMessageStore;

/** The cover video: a picked video is uploaded and saved on the user as its cover_url. */
public class CoverVideoPresenter extends UserOptionPresenter {

    public CoverVideoPresenter(UserOptionView view) {
        super(view);
    }

    public void uploadCover(String path) {
        view.showProgress(R.string.loading, false, true);
        ChatMessageStore.upload(path, "user", url -> {
            if (TextUtils.isEmpty(url)) {
                view.hideProgress();
                view.showToast("上传失败");
                return;
            }
            uploadParams.put("cover_url", url);
            updateUser();
        });
    }
}
