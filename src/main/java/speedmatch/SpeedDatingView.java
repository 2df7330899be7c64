package speedmatch;

import app.view.BaseView;

import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TipPopup;

/** The random-match screen (audio or video). */
public interface SpeedDatingView extends BaseView {
    /** The screen's data (texts, prices, rule) is here; matching may start. */
    void onSpeedDatingReady(SpeedDating speedDating);

    /** A match request was taken: matching runs with these candidates. */
    void onSpeedDatingLoaded(SpeedDating speedDating);

    void onMatchingRetry(SpeedDating speedDating);

    void onError(SpeedDating speedDating);

    void onUrlAction(Object object);

    /** An action for the screen from a popup or a route; handled as onUrlAction. */
    void onAction(Object object);

    void showFastPopup(TipPopup popup);

    void showPopup(TipPopup popup);
}
