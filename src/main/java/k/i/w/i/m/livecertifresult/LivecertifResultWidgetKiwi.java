/*
 * Shows the result of a real-person check: the profile avatar and live photo, a status icon and
 * text colour, failure markers, and up to two buttons that come from the record. On creation it
 * draws the RealPersonAuth passed as parameter, hides all result parts, and asks the presenter to
 * verify the live photo again. Later results arrive through showResult, showProgress and
 * showUploadFailed. Each button keeps its client_url as a view tag, and the shared click handler
 * uses it to open the avatar picker after a tip dialog, restart the live check, or close. A picked
 * avatar comes back through onActivityResult and a new live photo through onNewIntent, and each
 * starts another upload or verification.
 */
package k.i.w.i.m.livecertifresult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.image.BasePresenter;
import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.AvatarTipDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import k.i.w.i.m.livingcertif.R;

import livecertif.LivecertifResultPresenter;
import livecertif.LivecertifResultView;

import listener.ConfirmCallback;
import listener.NormalClickListener;

public class LivecertifResultWidgetKiwi extends BaseWidget implements LivecertifResultView {


    /**
     * Latest status record; set in onAfterCreate and showResult, and read by closeWidget, the
     * button setup and both upload paths.
     */
    public RealPersonAuth auth;
    public ImageLoader imageLoader;
    public LivecertifResultPresenter presenter;
    public ImageView avatarView;
    public ImageView livingView;
    public ImageView resultTipView;
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int i = v.getId();
            // Both buttons share this handler and act only on the tag set by setupButton, so any
            // other url, including an empty one, closes the screen.
            if (i == R.id.tv_confirm || i == R.id.tv_re_camera) {
                String clientUrl = (String) v.getTag();
                if (TextUtils.equals(clientUrl, "app://users/edit_avatar")) {
                    // The picker opens only after the tip dialog is confirmed.
                    AvatarTipDialog tipDialog = new AvatarTipDialog(mActivity);
                    tipDialog.setConfirmCallback(new ConfirmCallback() {
                        public void confirm(Dialog dialog) {
                            openAvatarPicker();
                        }
                    });
                    tipDialog.show();
                } else if (TextUtils.equals(clientUrl, "app://real_person/remake")) {
                    presenter.getRouter().startLivingCertif();
                } else {
                    closeWidget();
                }
            }
        }
    };
    /**
     * True while the progress overlay is shown; closeWidget does nothing during that time.
     */
    public boolean isUploading = false;

    public LivecertifResultWidgetKiwi(Context context) {
        super(context);
    }

    public LivecertifResultWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivecertifResultWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showUploadFailed() {
        // Built locally with an empty url, so tapping it falls through to closeWidget.
        Button button = new Button();
        button.setContent("我知道了");
        button.setClient_url("");
        button.setStyle("background");
        setupButton(R.id.tv_confirm, button);
        imageLoader.loadImageResource(R.mipmap.icon_living_certif_wait_tip_kiwi, resultTipView);
        setTextColor(R.id.tv_result_tip, 0xFFFF7B00);
        setText(R.id.tv_result_tip, "真人认证照片上传失败，请返回重新再试。");
        setVisibility(R.id.ll_status, VISIBLE);
    }

    public void closeWidget() {
        if (isUploading) {
            return;
        }
        // For status 0 or 1 a close_prev flag is left in the app temp data before finishing; any
        // other status, or no record, just finishes.
        if (auth != null && (auth.getReal_person_status() == 0 || auth.getReal_person_status() == 1)) {
            presenter.getAppController().setTempData("close_prev", Boolean.TRUE);
        }
        finish();
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_confirm, clickListener);
        setViewOnClick(R.id.tv_re_camera, clickListener);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            isUploading = true;
            setVisibility(R.id.rl_progress_bar, VISIBLE);
        } else {
            isUploading = false;
            setVisibility(R.id.rl_progress_bar, GONE);
        }
    }

    /**
     * Hides the failure markers, status line, button row and both buttons; called before each new
     * upload or verification so old results are not shown while waiting.
     */
    public final void hideAllResults() {
        setVisibility(R.id.iv_avatar_res, GONE);
        setVisibility(R.id.iv_image_res, GONE);
        setVisibility(R.id.iv_result, GONE);

        setVisibility(R.id.ll_status, GONE);

        setVisibility(R.id.ll_buttons, GONE);
        setVisibility(R.id.tv_confirm, GONE);
        setVisibility(R.id.tv_re_camera, GONE);
    }

    /**
     * Creates the presenter and image loader on first call; the other methods use both fields
     * directly, so this must have run before them.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LivecertifResultPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    public void openAvatarPicker() {
        PictureSelectUtil.selectAvatar();
    }

    @Override
    public synchronized void showResult(RealPersonAuth auth) {
        this.auth = auth;
        // Expects a non-null record.
        imageLoader.loadImageFromUrl(auth.getAvatar_url(), avatarView);
        imageLoader.loadImageFromUrl(auth.getReal_person_url(), livingView);
        // Status 1 and 0 each get their own icon and colour; any other value is a failure, where
        // fail_type shows one marker (avatar, image or diff) and an unknown type leaves all three
        // hidden.
        if (auth.getReal_person_status() == 1) {
            imageLoader.loadImageResource(R.mipmap.icon_living_certif_success_tip_kiwi, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xff00b200);
        } else if (auth.getReal_person_status() == 0) {
            imageLoader.loadImageResource(R.mipmap.icon_living_certif_wait_tip_kiwi, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xFFFF7B00);
        } else {
            imageLoader.loadImageResource(R.mipmap.icon_living_certif_fail_tip_kiwi, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xFFFA1C67);
            setVisibility(R.id.iv_avatar_res, GONE);
            setVisibility(R.id.iv_image_res, GONE);
            setVisibility(R.id.iv_result, GONE);
            if (TextUtils.equals(auth.getFail_type(), "avatar")) {
                setVisibility(R.id.iv_avatar_res, VISIBLE);
            } else if (TextUtils.equals(auth.getFail_type(), "image")) {
                setVisibility(R.id.iv_image_res, VISIBLE);
            } else if (TextUtils.equals(auth.getFail_type(), "diff")) {
                setVisibility(R.id.iv_result, VISIBLE);
            }
        }
        // The tip text comes only from the description; without one the whole status line is
        // hidden, whatever colour was set.
        if (!TextUtils.isEmpty(auth.getDescription())) {
            setText(R.id.tv_result_tip, auth.getDescription());
            setVisibility(R.id.ll_status, VISIBLE);
        } else {
            setVisibility(R.id.ll_status, GONE);
        }

        // The row is hidden first and setupButton shows it again once a button is drawn; entry 1
        // goes to the re-camera button and entry 0 to confirm.
        setVisibility(R.id.ll_buttons, GONE);
        setupButtonFromAuth(R.id.tv_re_camera, 1);
        setupButtonFromAuth(R.id.tv_confirm, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result for request 15 is read as a picker selection.
                case 15:
                    List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
                    for (int i = 0; i < list.size(); i++) {
                        LocalMedia localMedia = list.get(i);
                        // Uses the compressed file when the picker made one, otherwise the real
                        // path.
                        String pictureLang = localMedia.getRealPath();
                        if (!TextUtils.isEmpty(localMedia.getCompressPath())) {
                            pictureLang = localMedia.getCompressPath();
                        }
                        // One upload per picked item, each sending the file with the record's
                        // live-photo url and auth image lists, so auth must be set by then.
                        hideAllResults();
                        presenter.uploadAvatar(pictureLang, auth.getReal_person_oss_url(), auth.getAuth_images(), auth.getAuth_imageKeys());
                    }
                    break;
            }
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Without a parameter the screen stays as laid out and no verification starts.
        RealPersonAuth auth = (RealPersonAuth) getParam();
        if (auth == null) {
            return;
        }
        this.auth = auth;
        // The passed record is drawn first so its images load, and then the result parts are
        // hidden while the new check runs.
        showResult(auth);
        // 隐藏所有结果
        hideAllResults();
        LivecertifResultPresenter livingCertifPresenter = (LivecertifResultPresenter) presenter;
        // Checks the record's live photo again; onNewIntent makes the same call with a new photo
        // file and the record's new avatar url.
        livingCertifPresenter.verifyRealPerson("", auth.getReal_person_url());
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_result_kiwi);
        livingView = (ImageView) findViewById(R.id.iv_living);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        resultTipView = (ImageView) findViewById(R.id.iv_result_tip);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed even while uploading, when closeWidget returns early, so the screen
        // cannot be left during an upload.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeWidget();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String filePath = (String) presenter.getAppController().getTempData("living_photo", true);
        // With no stored photo path the new intent changes nothing.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        hideAllResults();
        LivecertifResultPresenter livingCertifPresenter = (LivecertifResultPresenter) presenter;
        // Also works with no record, sending an empty avatar url in that case.
        livingCertifPresenter.verifyRealPerson(auth == null ? "" : auth.getNew_avatar_oss_url(), filePath);
    }

    /**
     * A null button leaves the view as it was; otherwise the view is shown with the text and keeps
     * client_url as its tag for the click handler.
     */
    public final void setupButton(int id, Button m) {
        if (m == null) {
            return;
        }
        setVisibility(id, VISIBLE);
        setText(id, m.getContent());
        findViewById(id).setTag(m.getClient_url());
        AnsenTextView mTextView = (AnsenTextView) findViewById(id);
        // The background style marks the view selected and uses 17sp text; any other style uses
        // 14sp. Showing any button also shows the row.
        mTextView.setSelected(TextUtils.equals("background", m.getStyle()));
        if (TextUtils.equals("background", m.getStyle())) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        setVisibility(R.id.ll_buttons, VISIBLE);
    }

    public final void setupButtonFromAuth(int btnId, int index) {
        if (auth == null) {
            return;
        }
        // Any failure reading the list, such as a null list or an index past its end, hides that
        // button; a null entry leaves the view unchanged.
        try {
            Button button = (Button) auth.getButtons().get(index);
            if (button != null) {
                setupButton(btnId, button);
            }
        } catch (Exception e) {
            setVisibility(btnId, GONE);
        }
    }
}
