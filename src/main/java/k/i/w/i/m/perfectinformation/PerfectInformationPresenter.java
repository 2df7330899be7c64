/*
 * Sends the profile as a string map to the main API's registerByMap. Progress is shown before the
 * request and cleared when the first reply arrives. On success it requests the current user, then
 * restarts the task at the main activity and closes the widget. The widget calls save only after
 * its own completeness check.
 */
package k.i.w.i.m.perfectinformation;

import android.content.Intent;

import app.api.ServiceLocator;
import app.image.BaseViewPresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

/** Saves the new user's nickname, sex (1 man, 0 woman) and birthday, then opens the main screen. */
public class PerfectInformationPresenter extends BaseViewPresenter {
    private final PerfectInformationWidgetKiwi view;

    public PerfectInformationPresenter(PerfectInformationWidgetKiwi view) {
        super(view);
        this.view = view;
    }

    public void save(String nickname, int sex, String birthday) {
        Map<String, String> profile = new HashMap<>();
        profile.put("nickname", nickname);
        profile.put("sex", String.valueOf(sex));
        profile.put("birthday", birthday);
        view.showProgress();
        ServiceLocator.getMainApi().registerByMap(profile, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                // A reply that fails checkCallbackData ends the flow here and leaves the form
                // open.
                if (!checkCallbackData(user, true)) {
                    return;
                }
                // A reply that arrives with an error code shows the server's reason and keeps the
                // form, so the user can change the fields and retry.
                if (!user.isErrorNone()) {
                    view.showToast(user.getError_reason());
                    return;
                }
                // The main screen opens only once this second request answers.
                ServiceLocator.getMainApi().fetchCurrentUser(new RequestDataCallback<User>(PerfectInformationPresenter.this) {
                    @Override
                    public void dataCallback(User current) {
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the main
                        // screen does not return to this form.
                        ServiceLocator.getRouter().openActivity(getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        view.finish();
                    }
                });
            }
        });
    }
}
