/*
 * Adds one radio button for each entry of the report_reasons string array. On submit it sends the
 * checked reason and the trimmed note against the user id of the screen's UserForm parameter. The
 * reply's text is shown as a toast, and the screen closes only when the reply has no error.
 */
package k.i.w.i.m.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.api.ServiceLocator;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

import k.i.w.i.m.assemble.R;

/** Reports the user of the screen's UserForm with a chosen reason and an optional note. */
public class ReportWidgetKiwi extends BaseWidget {
    private RadioGroup reasons;
    private EditText contentInput;

    public ReportWidgetKiwi(Context context) {
        super(context);
    }

    public ReportWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_report);
        reasons = findViewById(R.id.rg_reason);
        contentInput = findViewById(R.id.et_content);
        for (String reason : getResources().getStringArray(R.array.report_reasons)) {
            RadioButton option = new RadioButton(getContext());
            // Each button needs its own id, because RadioGroup tracks the checked button by id and
            // submit looks it up again by that id.
            option.setId(generateViewId());
            option.setText(reason);
            reasons.addView(option);
        }
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_submit, v -> submit());
    }

    private void submit() {
        // With nothing checked the group reports -1, which matches no view, so chosen is null.
        RadioButton chosen = findViewById(reasons.getCheckedRadioButtonId());
        if (chosen == null) {
            showToast(R.string.report_choose_reason);
            return;
        }
        // With an empty note this is the reason text followed by a single space. The trim below
        // removes that space, so a reason R with no note is sent as R.
        String reason = chosen.getText() + " " + contentInput.getText().toString().trim();
        // getParam must hold a UserForm. The reported target kind is always "user".
        ServiceLocator.getApiService().submitReport(String.valueOf(((UserForm) getParam()).userid), "user", reason.trim(),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        // A null reply shows nothing and keeps the screen open.
                        if (result == null) {
                            return;
                        }
                        // The reason text is shown for every non-null reply, whether it succeeded
                        // or failed.
                        showToast(result.getError_reason());
                        if (result.isErrorNone()) {
                            finish();
                        }
                    }
                });
    }
}
