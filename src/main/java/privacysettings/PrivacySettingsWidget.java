/*
 * Shows the three hide switches and sends each change through the presenter. The presenter is
 * created on the first getPresenter call and the switches are bound in onCreateContent.
 * onAfterCreate then loads the current user, sets each switch without firing events and only then
 * attaches the change listeners, so the initial state sends nothing. When the presenter reports a
 * failed save, the switch is set back to the opposite of the requested value.
 */
package privacysettings;

import android.content.Context;
import android.util.AttributeSet;

import app.api.ServiceLocator;
import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;

import k.i.w.i.m.assemble.R;

/** Privacy switches (hide guard info, charm value, gift wall) as the server holds them; a refused change is switched back. */
public class PrivacySettingsWidget extends BaseWidget implements PrivacySettingsView {
    private PrivacySettingsPresenter presenter;
    private SwitchButton guardSwitch;
    private SwitchButton fractionSwitch;
    private SwitchButton giftSwitch;

    public PrivacySettingsWidget(Context context) {
        super(context);
    }

    public PrivacySettingsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacySettingsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PrivacySettingsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_privacy_settings);
        guardSwitch = findViewById(R.id.sb_hide_guard);
        fractionSwitch = findViewById(R.id.sb_hide_fraction);
        giftSwitch = findViewById(R.id.sb_hide_gift);
    }

    @Override
    public void onAfterCreate() {
        // Uses the presenter field directly, so getPresenter must have run before this. If the
        // user load fails, the listeners are never attached and switch changes are not sent.
        ServiceLocator.getMainApi().fetchCurrentUser(new RequestDataCallback<User>(presenter) {
            @Override
            public void dataCallback(User user) {
                if (!presenter.checkCallbackData(user, true) || !user.isErrorNone()) {
                    return;
                }
                guardSwitch.setCheckedImmediatelyNoEvent(user.isHiddenMyGuard());
                fractionSwitch.setCheckedImmediatelyNoEvent(user.isHidden_fraction());
                giftSwitch.setCheckedImmediatelyNoEvent(user.isHidden_gift());
                guardSwitch.setOnCheckedChangeListener((v, checked) -> presenter.setGuardHidden(checked));
                fractionSwitch.setOnCheckedChangeListener((v, checked) -> presenter.setFractionHidden(checked));
                giftSwitch.setOnCheckedChangeListener((v, checked) -> presenter.setGiftHidden(checked));
            }
        });
    }

    /**
     * Success needs no UI work, because the switch already shows the value the user chose.
     */
    @Override
    public void onGuardHidden(boolean hide) {
    }

    @Override
    public void onFractionHidden(boolean hide) {
    }

    @Override
    public void onGiftHidden(boolean hide) {
    }

    @Override
    public void onGiftHideFailed(boolean hide) {
        // Set back without an event so the revert does not send another change; for example, a
        // refused hide of true sets the switch to false.
        giftSwitch.setCheckedImmediatelyNoEvent(!hide);
    }

    @Override
    public void onGuardHideFailed(boolean hide) {
        guardSwitch.setCheckedImmediatelyNoEvent(!hide);
    }

    @Override
    public void onFractionHideFailed(boolean hide) {
        fractionSwitch.setCheckedImmediatelyNoEvent(!hide);
    }

    @Override
    public void onSettingSaved(String hideKey, boolean hide, boolean success) {
    }
}
