/*
 * Shows one seat occupant as a selectable avatar with a mic label, used to choose gift recipients.
 * setupSeat must run before bindUser or setUserSelected, because it inflates the layout and looks
 * up the views they touch. A click on the root toggles the bound SeatUser's select flag, mirrors
 * it onto the avatar and the label, and reports the user through OnUserSelectListener.
 */
package k.i.w.i.lantaren.giftview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.SeatUser;
import com.app.util.MLog;

import listener.NormalClickListener;

public class LantarenGiftUserView extends LinearLayout {
    public int seatIndex = 0;
    public String micLabel;
    public View rootView;
    public ImageView avatarView;
    public TextView micLabelView;

    public SeatUser seatUser;

    public ImageLoader imageLoader;
    public Context context;
    public OnUserSelectListener listener;

    public LantarenGiftUserView(Context context) {
        this(context, null);
    }

    public LantarenGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Clicks are ignored while no listener is set or no user is bound, so a seat that has been
     * reset cannot be selected.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_root) {
                if (listener == null) {
                    return;
                }
                if (seatUser == null) {
                    return;
                }

                // The flag lives on the SeatUser object, so the caller reads the selection from
                // the user passed to onUserSelected.
                boolean isSelected = !seatUser.isSelect();
                seatUser.setSelect(isSelected);
                avatarView.setSelected(isSelected);
                micLabelView.setSelected(isSelected);
                listener.onUserSelected(seatUser);
            }
        }
    };

    /**
     * Sets the state without notifying the listener. A seat with no bound user is left untouched.
     */
    public void setUserSelected(boolean isSelected) {
        if (seatUser == null) {
            return;
        }

        seatUser.setSelect(isSelected);
        avatarView.setSelected(isSelected);
        micLabelView.setSelected(isSelected);
    }

    public void setupSeat(int index, String micLabel) {
        this.seatIndex = index;
        this.micLabel = micLabel;
        imageLoader = new ImageLoader(-1);

        // Inflating with attachToRoot true adds the item layout as a child of this LinearLayout,
        // so each call to setupSeat adds another copy of the layout.
        LayoutInflater.from(context).inflate(R.layout.item_lantaren_giftview_select_user, this, true);
        rootView = findViewById(R.id.rl_root);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        avatarView.setSelected(false);
        micLabelView = (TextView) findViewById(R.id.tv_mic_num_text);
        micLabelView.setText(micLabel);

        resetUser();
        setClickListeners();
    }

    /**
     * A null user is ignored and any previous binding is kept. Otherwise the user always starts
     * unselected, which overwrites its own select flag.
     */
    public void bindUser(SeatUser user) {
        if (user == null) {
            return;
        }

        this.seatUser = user;
        this.seatUser.setSelect(false);
        avatarView.setSelected(false);
        micLabelView.setSelected(false);

        imageLoader.loadImageFromUrl(seatUser.getAvatar_url(), avatarView);
    }

    public final void setClickListeners() {
        rootView.setOnClickListener(clickListener);
    }

    public void resetUser() {
        MLog.d("devuser", "resetUserInfo ");
        avatarView.setSelected(false);
        micLabelView.setSelected(false);
        seatUser = null;
    }

    public void setCallBack(OnUserSelectListener listener) {
        this.listener = listener;
    }

    public interface OnUserSelectListener {
        void onUserSelected(SeatUser seatUser);
    }
}
