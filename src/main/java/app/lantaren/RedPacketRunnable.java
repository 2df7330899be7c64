/*
 * Shows a red packet dialog once the current activity from RuntimeData is usable. When the
 * activity is usable, run calls the presenter's showRedPacketDialog directly. Otherwise it
 * schedules a RedPacketRetryRunnable after a delay of 300, which calls the same method without
 * checking again.
 */
package app.lantaren;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.MLog;
import com.app.util.Util;

import executor.AppExecutors;

public class RedPacketRunnable implements Runnable {
    public final RoomPresenter presenter;
    public final RedPacket packet;

    public RedPacketRunnable(RoomPresenter presenter, RedPacket redPacket) {
        this.presenter = presenter;
        this.packet = redPacket;
    }

    @Override
    public void run() {
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (packet != null) {
            MLog.i("isActivityUseable : " + Util.isActivityUseable(activity) + " showRedPacketDialog: " + packet.toString());
        }
        if (!Util.isActivityUseable(activity)) {
            // Only one retry is queued, since the retry does not re-enter run.
            AppExecutors.getInstance().getExecutor().executeDelayed(new RedPacketRetryRunnable(this), 300);
        } else {
            presenter.showRedPacketDialog(packet);
        }
    }
}
