/*
 * Loads the live-room tab details on each call and passes them to the view. Any failure is passed
 * as null, so the view handles both outcomes through one method.
 */
package livetabs;

import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;

public class LiveTabsPresenter extends BasePresenter {
    private final LiveTabsView view;

    public LiveTabsPresenter(LiveTabsView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadLiveTabs() {
        ServiceLocator.getUserDynamicApi().getLiveRoomDetail(new RequestDataCallback<LiveRoomP>() {
            @Override
            public void dataCallback(LiveRoomP result) {
                // A rejected answer and a server-reported error both end in onRoomLoaded(null).
                if (checkCallbackData(result, false) && result.isErrorNone()) {
                    view.onRoomLoaded(result);
                } else {
                    view.onRoomLoaded(null);
                }
            }
        });
    }
}
