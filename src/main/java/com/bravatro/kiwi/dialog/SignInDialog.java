/*
 * Shows the daily sign-in days and a check-in button. SignInPresenter does the loading and the
 * check-in and reports back through the SignInView callbacks below. The constructor wires the
 * buttons and only then calls loadSignIns, so every field a callback touches is already assigned.
 * onSignInListLoaded rebuilds the day cells from the presenter, and onSignInSuccess marks one cell
 * by its day number; both end in setDone to set the button.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.presenter.SignInPresenter;
import app.view.SignInView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.bravatro.kiwi.R;

/**
 * Daily sign-in: one cell per day of the bonus list, and a button that signs in for today; it is
 * disabled once today is done.
 */
public class SignInDialog extends BaseDialog implements SignInView {
    private final SignInPresenter presenter;
    private final LinearLayout daysView;
    private final TextView signInButton;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public SignInDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_sign_in);
        presenter = new SignInPresenter(this);
        daysView = findViewById(R.id.ll_days);
        signInButton = findViewById(R.id.tv_sign_in);
        signInButton.setOnClickListener(v -> presenter.checkIn());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        presenter.loadSignIns();
    }

    @Override
    public void onSignInListLoaded(SignInListP signInList) {
        // Clearing first makes a repeated load replace the cells instead of adding a second set of
        // them.
        daysView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The cell count and icons come from the presenter, not from the signInList argument.
        for (int i = 0; i < presenter.getSignInCount(); i++) {
            View day = inflater.inflate(R.layout.item_sign_in_day, daysView, false);
            ((TextView) day.findViewById(R.id.tv_day)).setText(getContext().getString(R.string.sign_in_day, i + 1));
            imageLoader.loadImageFromUrl(presenter.getSignIn(i).getActive_icon(), (ImageView) day.findViewById(R.id.iv_icon));
            daysView.addView(day);
        }
        setDone(presenter.isComplete());
    }

    @Override
    public void onSignInSuccess(SignIn signIn) {
        // getNum is 1-based, so num 3 selects child 2. A number outside the built cells, for
        // example before the list has loaded, skips the cell update but still marks the button
        // done.
        int index = signIn.getNum() - 1;
        if (index >= 0 && index < daysView.getChildCount()) {
            View day = daysView.getChildAt(index);
            day.setSelected(true);
            imageLoader.loadImageFromUrl(signIn.getActive_icon(), (ImageView) day.findViewById(R.id.iv_icon));
        }
        setDone(true);
    }

    /**
     * done=true disables the button and shows the done text; false enables it and shows the
     * sign-in text.
     */
    private void setDone(boolean done) {
        signInButton.setEnabled(!done);
        signInButton.setText(done ? R.string.sign_in_done : R.string.sign_in_now);
    }
}
