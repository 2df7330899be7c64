/*
 * Shows a bottom-anchored dialog that fills its avatar, name, age, content and button text from a
 * room, and dismisses itself when the open-VIP button is tapped. All view lookups and data binding
 * happen once in the constructor, so later changes to the room are not shown.
 */
package app.live.room;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;

import k.i.w.i.m.live.R;

public class VipDialog extends BaseDialog {

    public ImageLoader imageLoader;
    public ImageView avatarView;
    public TextView nickNameView;
    public AnsenTextView ageView;
    public TextView contentView;
    public TextView openVipView;

    /**
     * The room is dereferenced without a null check, so a non-null room is required.
     */
    public VipDialog(Context context, Room room) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_open_vip_kiwi);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Bottom gravity with full width and wrapped height pins the dialog to the bottom edge of
        // the screen.
        p.gravity = Gravity.BOTTOM;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        imageLoader = new ImageLoader(-1);

        avatarView = findViewById(R.id.iv_avatar);
        nickNameView = findViewById(R.id.tv_nick_name);
        ageView = findViewById(R.id.tv_level);
        ageView = findViewById(R.id.tv_age);
        contentView = findViewById(R.id.tv_content);
        openVipView = findViewById(R.id.tv_open_vip);
        // The vipClickListener field is initialised before the constructor body runs, so it is
        // ready to attach here.
        openVipView.setOnClickListener(vipClickListener);

        imageLoader.loadImage(room.getAvatar_url(), avatarView);
        nickNameView.setText(room.getShowName());
        ageView.setText(String.valueOf(room.getAge()));
        ageView.TE6(room.getSex() == 1, true);
        contentView.setText(room.getContent());
        openVipView.setText(room.getButton_tip());
    }


    public View.OnClickListener vipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the button only dismisses the dialog; no other action is taken.
            if (view.getId() == R.id.tv_open_vip) {
                dismiss();
            }
        }
    };
}
