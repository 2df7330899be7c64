/*
 * Wraps ChatDialogApi for one speedType set through startSpeedDating. requestNext and sendAction
 * do nothing while that type is empty. loadSpeedDating fetches the screen data and keeps it in
 * dating. requestNext asks for a match, and the requesting flag drops repeat calls until the reply
 * comes. sendAction reports an action and ignores the reply. Each outcome reaches the
 * SpeedDatingView through its own callback.
 */
package speedmatch;

import android.text.TextUtils;

import app.api.ChatDialogApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.SpeedDating;

/**
 * Random matching of one type ("audio" or "video"): loads the screen's data, asks the server for
 * the next match and tells it when the user waits in the background ("wait") or leaves ("close").
 * A match found arrives as a call invitation (UserSession), not here.
 */
public class SpeedDatingPresenter extends BaseUserActivity {
    public SpeedDatingView view;
    public ChatDialogApi api;
    public SpeedDating dating;
    public String speedType;
    /**
     * True from a match request until its reply arrives.
     */
    private boolean requesting;

    public SpeedDatingPresenter(SpeedDatingView view) {
        this.view = view;
        this.api = ServiceLocator.getChatDialogApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void startSpeedDating(String type) {
        this.speedType = type;
    }

    public String getSpeedTypeName() {
        return speedType;
    }

    public SpeedDating getDating() {
        return dating;
    }

    public void setSpeedDating(SpeedDating speedDating) {
        this.dating = speedDating;
    }

    public void loadSpeedDating() {
        api.getSpeedDating(speedType, new RequestDataCallback<SpeedDating>(this) {
            @Override
            public void dataCallback(SpeedDating p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                // Only a reply without an error is stored and shown; any other goes to onError.
                if (p.getError() == CoreProtocol.ERROR_NONE) {
                    dating = p;
                    view.onSpeedDatingReady(p);
                } else {
                    view.onError(p);
                }
            }
        });
    }

    public void requestNext() {
        if (requesting || TextUtils.isEmpty(speedType)) {
            return;
        }
        requesting = true;
        // The match request carries the current user's id as a string.
        api.matchSpeedDating(speedType, String.valueOf(getCurrentUser().getId()), new RequestDataCallback<SpeedDating>(this) {
            @Override
            public void dataCallback(SpeedDating p) {
                // Cleared first, so any reply allows another request.
                requesting = false;
                // A null reply is handled before checkCallbackData, as a retry that keeps the
                // screen data stored so far.
                if (p == null) {
                    view.onMatchingRetry(dating);
                    return;
                }
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.getError() == CoreProtocol.ERROR_NONE) {
                    // On success a popup takes precedence: it is shown, and matching is not
                    // reported as loaded.
                    if (p.getTip_popup() != null) {
                        view.showFastPopup(p.getTip_popup());
                        return;
                    }
                    // Stores the reply only when no screen data is held, so later match replies do
                    // not replace data already loaded.
                    if (dating == null) {
                        dating = p;
                    }
                    view.onSpeedDatingLoaded(p);
                } else if (p.getTip_popup() != null) {
                    view.showPopup(p.getTip_popup());
                } else {
                    view.onError(p);
                }
            }
        });
    }

    public void sendAction(String action) {
        if (TextUtils.isEmpty(speedType)) {
            return;
        }
        // The reply is not used; only the request itself matters here.
        api.getSpeedDating(speedType, action, new RequestDataCallback<SpeedDating>(this) {
            @Override
            public void dataCallback(SpeedDating p) {
            }
        });
    }
}
