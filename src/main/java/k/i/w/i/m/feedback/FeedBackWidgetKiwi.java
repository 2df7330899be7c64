/*
 * Collects a report from a form: a type picked from radio buttons built from the server's list, a
 * content text, a contact text and at most one picture. onAfterCreate fills the type group. A tap
 * on the picture opens the image picker, and onActivityResult keeps the path of the picked file
 * and shows it. Submitting uploads a kept picture first and then sends the report with the
 * uploaded URL, or with an empty URL when there is no picture. The screen closes only when the
 * server reports no error.
 */
package k.i.w.i.m.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.api.ServiceLocator;
import callback.FeedbackCallback;
import kiwichat.ChatMessageStore;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FeedBackTypeListP;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import k.i.w.i.m.assemble.R;

/** Sends a feedback report: one of the served types, the content, a contact and an optional picture. */
public class FeedBackWidgetKiwi extends BaseWidget {
    /**
     * Request code given to the picker and checked in onActivityResult, so results of other
     * requests are ignored.
     */
    private static final int REQUEST_IMAGE = 15;
    private RadioGroup types;
    private EditText contentInput;
    private EditText contactInput;
    /**
     * Local path of the picked picture. It is null until a pick succeeds, and each later pick
     * replaces it.
     */
    private String picturePath;

    public FeedBackWidgetKiwi(Context context) {
        super(context);
    }

    public FeedBackWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_feed_back);
        types = findViewById(R.id.rg_type);
        contentInput = findViewById(R.id.et_content);
        contactInput = findViewById(R.id.et_contact);
    }

    @Override
    public void addViewAction() {
        // The picker's result comes back through onActivityResult under REQUEST_IMAGE.
        setViewOnClick(R.id.iv_picture, v -> PictureSelectUtil.selectImage(1, false, false, true, REQUEST_IMAGE));
        setViewOnClick(R.id.tv_submit, v -> submit());
    }

    @Override
    public void onAfterCreate() {
        // The types arrive asynchronously. A null or error reply leaves the group empty, so send
        // then reports an empty type.
        ServiceLocator.getMainApi().fetchFeedbackTypes(new RequestDataCallback<FeedBackTypeListP>() {
            @Override
            public void dataCallback(FeedBackTypeListP result) {
                if (result == null || !result.isErrorNone()) {
                    return;
                }
                for (String type : result.getFeedback_types()) {
                    RadioButton option = new RadioButton(getContext());
                    // Each option gets a freshly generated id, because send finds the checked
                    // option by the group's checked id.
                    option.setId(generateViewId());
                    option.setText(type);
                    types.addView(option);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes return early, and any earlier picture is kept.
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        List<LocalMedia> picked = PictureSelectUtil.getSelectResult(data);
        // Only the first picked item is used. An empty result leaves picturePath unchanged.
        if (!picked.isEmpty()) {
            picturePath = picked.get(0).getRealPath();
            displayImageWithCacheable(R.id.iv_picture, picturePath, 0);
        }
    }

    private void submit() {
        // Without a picture the report goes out at once with an empty image URL.
        if (TextUtils.isEmpty(picturePath)) {
            send("");
            return;
        }
        // An empty URL from the upload counts as a failure: a toast is shown and no report is
        // sent.
        ChatMessageStore.upload(picturePath, "feedback", url -> {
            if (TextUtils.isEmpty(url)) {
                showToast(R.string.feedback_upload_failed);
            } else {
                send(url);
            }
        });
    }

    private void send(String imageUrl) {
        // If nothing is checked, the group's checked id matches no option, and when no view is
        // found the type is sent as an empty string.
        RadioButton chosen = findViewById(types.getCheckedRadioButtonId());
        // Content and contact are trimmed. Empty values are still sent, because nothing here
        // checks them.
        FeedbackCallback report = new FeedbackCallback(chosen == null ? "" : chosen.getText().toString(),
                contentInput.getText().toString().trim(), contactInput.getText().toString().trim(), imageUrl);
        ServiceLocator.getChatDialogApi().submitFeedback(report, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null) {
                    return;
                }
                // The server's reason is toasted on success and on failure alike, and only success
                // closes the screen.
                showToast(result.getError_reason());
                if (result.isErrorNone()) {
                    finish();
                }
            }
        });
    }
}
