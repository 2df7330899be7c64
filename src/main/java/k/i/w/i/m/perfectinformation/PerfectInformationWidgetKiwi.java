/*
 * Collects the nickname, sex and birthday and hands them to PerfectInformationPresenter once all
 * three are set. A sex tap stores the value and updates the selected state of both buttons. The
 * birthday comes from a date picker and is kept only as the text of birthdayView, which save reads
 * back.
 */
package k.i.w.i.m.perfectinformation;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;

import java.util.Calendar;
import java.util.Locale;

import k.i.w.i.m.assemble.R;

/** A new user's nickname, sex and birthday, saved before the main screen opens. */
public class PerfectInformationWidgetKiwi extends BaseWidget {
    private PerfectInformationPresenter presenter;
    private EditText nicknameInput;
    private TextView birthdayView;
    /**
     * -1 means not chosen yet. selectSex stores 1 for man or 0 for woman, and save rejects any
     * negative value.
     */
    private int sex = -1;

    public PerfectInformationWidgetKiwi(Context context) {
        super(context);
    }

    public PerfectInformationWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectInformationWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first request and then reused. save uses the field
        // directly, so getPresenter must have run before the confirm tap.
        if (presenter == null) {
            presenter = new PerfectInformationPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_perfect_information);
        nicknameInput = findViewById(R.id.et_nickname);
        birthdayView = findViewById(R.id.tv_birthday);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_sex_man, v -> selectSex(1));
        setViewOnClick(R.id.tv_sex_woman, v -> selectSex(0));
        setViewOnClick(birthdayView, v -> pickBirthday());
        setViewOnClick(R.id.tv_confirm, v -> save());
    }

    private void selectSex(int sex) {
        this.sex = sex;
        // Both buttons are updated, so exactly one shows as selected after each tap.
        findViewById(R.id.tv_sex_man).setSelected(sex == 1);
        findViewById(R.id.tv_sex_woman).setSelected(sex == 0);
    }

    private void pickBirthday() {
        Calendar initial = Calendar.getInstance();
        // The picker opens twenty years before today, on the same month and day.
        initial.add(Calendar.YEAR, -20);
        // DatePickerDialog months count from 0, hence month + 1, so month 0 is written as 01. The
        // %04d and %02d patterns give every part a fixed width, and Locale.US keeps the digits
        // ASCII.
        new DatePickerDialog(getContext(), (picker, year, month, day) ->
                birthdayView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        String nickname = nicknameInput.getText().toString().trim();
        String birthday = birthdayView.getText().toString();
        // The nickname is trimmed first, so a nickname of spaces alone counts as empty. The
        // birthday stays empty until the picker has been used.
        if (TextUtils.isEmpty(nickname) || sex < 0 || TextUtils.isEmpty(birthday)) {
            showToast(R.string.perfect_information_incomplete);
            return;
        }
        presenter.save(nickname, sex, birthday);
    }
}
