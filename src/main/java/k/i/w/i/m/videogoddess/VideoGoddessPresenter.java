/*
 * Sends a one-field form whose type is video_goddess through the main API's submitMapGeneral, then
 * shows the reply's text. When the reply is ERROR_NONE, it sets the runtime user's
 * video_goddess_status to 0 and closes the widget.
 */
package k.i.w.i.m.videogoddess;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GeneralResultP;

import java.util.HashMap;
import java.util.Map;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

/** The video-goddess application: sent to the server, which puts it under review (status 0). */
public class VideoGoddessPresenter extends BaseUserActivity {
    private final VideoGoddessWidgetKiwi view;

    public VideoGoddessPresenter(VideoGoddessWidgetKiwi view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void apply() {
        Map<String, String> form = new HashMap<>();
        form.put("type", "video_goddess");
        ServiceLocator.getMainApi().submitMapGeneral(form, new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                // A reply that fails checkCallbackData shows no toast and leaves the screen open.
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // The reply's reason is shown for both success and failure.
                view.showToast(result.getError_reason());
                if (result.getError() == CoreProtocol.ERROR_NONE) {
                    // Only the in-memory copy of the user changes here. Screens that read
                    // BaseRuntimeData see the status of 0 at once, without reloading the profile.
                    BaseRuntimeData.getInstance().getUser().setVideo_goddess_status(0);
                    view.finish();
                }
            }
        });
    }
}
