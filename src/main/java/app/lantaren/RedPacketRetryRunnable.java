/*
 * Second and last attempt to show the parent's red packet. It calls the parent's presenter
 * directly and does not check the activity.
 */
package app.lantaren;

public class RedPacketRetryRunnable implements Runnable {
    public final RedPacketRunnable parent;

    public RedPacketRetryRunnable(RedPacketRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.presenter.showRedPacketDialog(parent.packet);
    }
}
