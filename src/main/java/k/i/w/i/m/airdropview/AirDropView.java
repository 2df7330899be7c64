/*
 * Shows an entry that stays hidden until the host passes a drop to setAirDrop, plus a panel that
 * opens only while a drop is set. The host supplies the activity through updateActivities, and the
 * source, room id and family id that collect uses to choose the type and target it reports. Clicks
 * go to two optional, independent hooks, AirDropListener and AirDropCallback, each checked for
 * null before use. destroy hides the panel and detaches both hooks.
 */
package k.i.w.i.m.airdropview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;

import k.i.w.i.m.live.R;

/**
 * A room's air drop: a small entry with the current drop's picture and reward. Opening it shows
 * the drop (collect its reward, send gifts towards the next one) and the running activity.
 */
public class AirDropView extends FrameLayout {
    /**
     * Host hooks for opening, closing, activity taps and collecting; setListener may leave this
     * null, and every call site checks for that.
     */
    public interface AirDropListener {
        void onAirDropOpen();

        void onAirDropClose();

        void onActivityClick(AirDropActivities activities);

        void onCollect(String type, String targetId, String id);
    }

    /**
     * Second hook, called alongside the listener; onClose fires only from the send button, not
     * from the close icon.
     */
    public interface AirDropCallback {
        void onRefresh();

        void onActivitySelected(AirDropActivities activities);

        void onSend(String type, String targetId, String id);

        void onClose();
    }

    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final ImageView iconView;
    private final TextView rewardView;
    private final View panel;
    private final TextView nameView;
    private final ImageView activityView;
    private AirDropListener listener;
    private AirDropCallback callback;
    private AirDrop airDrop;
    private AirDropActivities activities;
    /**
     * Kept empty rather than null, because the setters map null to empty and collect relies on
     * TextUtils.isEmpty to fall back between these values.
     */
    private String source = "";
    private String roomId = "";
    private String familyId = "";

    public AirDropView(Context context) {
        this(context, null);
    }

    public AirDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_air_drop, this, true);
        iconView = findViewById(R.id.iv_air_drop);
        rewardView = findViewById(R.id.tv_air_drop_reward);
        panel = findViewById(R.id.ll_air_drop_panel);
        nameView = findViewById(R.id.tv_air_drop_name);
        activityView = findViewById(R.id.iv_air_drop_activity);
        // Collect reports the current drop to both hooks and then hides the panel.
        findViewById(R.id.tv_air_drop_collect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        // Send hides the panel, then reports onAirDropOpen to the listener and onClose to the
        // callback; it never calls collect.
        findViewById(R.id.tv_air_drop_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
                if (listener != null) {
                    listener.onAirDropOpen();
                }
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        findViewById(R.id.iv_air_drop_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Ignored until setActivities or updateActivities has stored an activity.
        activityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activities == null) {
                    return;
                }
                if (listener != null) {
                    listener.onActivityClick(activities);
                }
                if (callback != null) {
                    callback.onActivitySelected(activities);
                }
            }
        });
        // Panel and entry both start hidden; setAirDrop shows the entry and open shows the panel.
        panel.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setListener(AirDropListener listener) {
        this.listener = listener;
    }

    public void setCallback(AirDropCallback callback) {
        this.callback = callback;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    /**
     * Same as setSource, so an empty or null value makes collect use the drop's own type or an
     * empty string.
     */
    public void setFrom(String from) {
        setSource(from);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId == null ? "" : familyId;
    }

    /**
     * The number becomes its decimal text, e.g. 12 becomes "12"; even 0 gives "0", which is
     * non-empty and so wins over roomId in collect.
     */
    public void setFamilyId(int familyId) {
        setFamilyId(String.valueOf(familyId));
    }

    /**
     * A null drop hides the whole view but leaves the panel's own visibility as it was; a non-null
     * drop shows the entry and fills in the icon, reward text and name.
     */
    public void setAirDrop(AirDrop airDrop) {
        this.airDrop = airDrop;
        if (airDrop == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        imageLoader.loadImageFromUrl(airDrop.getImage_url(), iconView);
        rewardView.setText(airDrop.getReward_text());
        nameView.setText(airDrop.getName());
        // An empty bgcolor keeps the previous text color. A value such as "#12" makes
        // Color.parseColor throw IllegalArgumentException, and the reward text falls back to
        // white.
        if (!TextUtils.isEmpty(airDrop.getBgcolor())) {
            try {
                rewardView.setTextColor(Color.parseColor(airDrop.getBgcolor()));
            } catch (IllegalArgumentException e) {
                rewardView.setTextColor(Color.WHITE);
            }
        }
    }

    public void showAirDrop(AirDrop airDrop) {
        setAirDrop(airDrop);
    }

    /**
     * Stores the activity for clicks only; the icon is left as it is, which updateActivities
     * handles.
     */
    public void setActivities(AirDropActivities activities) {
        this.activities = activities;
    }

    public void updateActivities(AirDropActivities activities) {
        setActivities(activities);
        // The icon shows only for an activity with a non-empty image URL; null or an empty URL
        // hides it, although the object is still stored.
        if (activities == null || TextUtils.isEmpty(activities.getImage_url())) {
            activityView.setVisibility(GONE);
        } else {
            activityView.setVisibility(VISIBLE);
            imageLoader.loadImageFromUrl(activities.getImage_url(), activityView);
        }
    }

    public void showActivities(AirDropActivities activities) {
        updateActivities(activities);
    }

    /** Asks the host to load the drop again. */
    public void refresh() {
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /**
     * Does nothing until setAirDrop has received a non-null drop.
     */
    public void open() {
        if (airDrop == null) {
            return;
        }
        panel.setVisibility(VISIBLE);
    }

    /**
     * Closing through toggle also fires onAirDropClose, while opening fires no hook.
     */
    public void toggle() {
        if (panel.getVisibility() == VISIBLE) {
            close();
        } else {
            open();
        }
    }

    /**
     * Hides only the panel and notifies no one; the entry stays visible.
     */
    public void dismissAll() {
        panel.setVisibility(GONE);
    }

    /**
     * After this, clicks reach no hook, but the stored drop, activity and ids are kept.
     */
    public void destroy() {
        dismissAll();
        listener = null;
        callback = null;
    }

    /**
     * Reached from the close icon and toggle; only the listener is told, not the callback.
     */
    private void close() {
        dismissAll();
        if (listener != null) {
            listener.onAirDropClose();
        }
    }

    private void collect() {
        if (airDrop == null) {
            return;
        }
        // Target is the drop's own target id if it has one, else familyId, else roomId. For
        // example, an empty target id with familyId "" and roomId "88" gives "88".
        String target = TextUtils.isEmpty(airDrop.getTarget_id())
                ? (TextUtils.isEmpty(familyId) ? roomId : familyId) : airDrop.getTarget_id();
        // A drop with no type falls back to the value given to setSource or setFrom.
        String type = TextUtils.isEmpty(airDrop.getType()) ? source : airDrop.getType();
        if (listener != null) {
            listener.onCollect(type, target, airDrop.getId());
        }
        if (callback != null) {
            callback.onSend(type, target, airDrop.getId());
        }
        // The panel is hidden only after both hooks have been told.
        dismissAll();
    }
}
