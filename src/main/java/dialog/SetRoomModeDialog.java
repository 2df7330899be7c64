/*
 * A confirmation dialog that holds one room id and one mode id. Confirm sends them to
 * setRoomOption. Cancel or a tap outside only dismisses. On success it closes itself and posts
 * FINISH_PICKER on the default EventBus.
 */
package dialog;

import android.content.Context;
import android.view.View;

import app.api.ServiceLocator;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.module.hy.voiceroom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether to put the chosen background (mode) on the voice room. Once the server has applied
 * it, the background picker is told to close (EventBus 52).
 */
public class SetRoomModeDialog extends BaseDialog {
    /**
     * Posted as a bare Integer event, so subscribers have to compare the value to tell it from
     * other integer events.
     */
    public static final int FINISH_PICKER = 52;

    private final int roomId;
    private final int modeId;

    public SetRoomModeDialog(Context context, int roomId, int modeId) {
        super(context, R.style.base_dialog);
        this.roomId = roomId;
        this.modeId = modeId;
        setContentView(R.layout.dialog_set_room_mode);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs, so each further tap sends another
                // request.
                apply();
            }
        });
    }

    private void apply() {
        ServiceLocator.getLantaRenApi().setRoomOption(roomId, modeId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                // A null result, or a reply arriving after the dialog is destroyed, is dropped
                // without any message.
                if (result == null || isDestroyed()) {
                    return;
                }
                // The server's reason text is toasted for success and failure alike.
                showToast(result.getError_reason());
                // Only success closes the dialog and tells the picker to close. After a failure
                // the dialog stays up for another try.
                if (result.isSuccess()) {
                    dismiss();
                    EventBus.getDefault().post(FINISH_PICKER);
                }
            }
        });
    }
}
