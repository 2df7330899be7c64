package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a second click arriving within MIN_INTERVAL of the last one
 * (double taps), unless made with checkRepeat false.
 */
public abstract class NormalClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL = 500;
    private final boolean checkRepeat;
    private long lastClickTime;

    public NormalClickListener() {
        this(true);
    }

    public NormalClickListener(boolean checkRepeat) {
        this.checkRepeat = checkRepeat;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (checkRepeat && lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNormalClick(view);
    }

    public abstract void onNormalClick(View view);
}
