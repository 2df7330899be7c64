/*
 * Builds the card once in the constructor: the header comes from the user, and one inflated row is
 * added per DialogItem in each of the two lists. Every click dismisses first and then calls the
 * current Callback, if there is one. setListener is an alternative that wraps a UserMenuListener
 * in a Callback, and whichever of the two setters runs last wins. Header taps send a UserForm
 * built from the user and the from value.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.base.R;
import com.app.dialog.ActionSheetDialog;
import com.app.dialog.BaseDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import java.util.List;

import dialog.DialogItem;

/**
 * A room member's card: avatar and nickname (opening the user's card), a row of main actions
 * and a list of moderation actions. Picking an action closes the card and tells the listener
 * the item's position in its list, the item and the user.
 */
public class UserMenuDialog extends BaseDialog {

    public interface Callback {
        void onUserFormClick(UserForm form);

        void onItemClick(int position, DialogItem item, User user);
    }

    public interface UserMenuListener {
        void onUserFormSubmit(UserForm userForm);

        void onItemClick(int position, DialogItem item, User user);
    }

    private final User user;
    /**
     * Optional origin copied into each UserForm; it is null when the four-argument constructor is
     * used.
     */
    private final String from;
    private Callback callback;

    public UserMenuDialog(Context context, List<DialogItem> mainList, List<DialogItem> extraList, User user) {
        this(context, mainList, extraList, user, null);
    }

    public UserMenuDialog(Context context, List<DialogItem> mainList, List<DialogItem> extraList, User user, String from) {
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);
        this.user = user;
        this.from = from;
        setContentView(R.layout.dialog_user_menu);
        ImageView avatar = findViewById(R.id.iv_avatar);
        TextView nickname = findViewById(R.id.tv_nickname);
        new ImageLoader(R.mipmap.icon_default_avatar).load(user.getAvatar_url(), avatar);
        nickname.setText(user.getNickname());
        View.OnClickListener openUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onUserFormClick(userForm());
                }
            }
        };
        avatar.setOnClickListener(openUser);
        nickname.setOnClickListener(openUser);
        // Main actions share one horizontal row equally through zero width and weight 1, so three
        // items each take a third.
        addItems((LinearLayout) findViewById(R.id.ll_main), mainList, R.layout.item_user_menu_main,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout extra = findViewById(R.id.ll_extra);
        // Extra actions are full-width rows stacked in their own container, which is hidden when
        // that list is null or empty; the main container stays visible either way.
        addItems(extra, extraList, R.layout.item_action_sheet,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        extra.setVisibility(extraList == null || extraList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Built anew on each header tap, carrying the id, nickname and avatar URL plus from.
     */
    private UserForm userForm() {
        UserForm form = new UserForm(user.getId(), user.getNickname(), user.getAvatar_url());
        form.setFrom(from);
        return form;
    }

    private void addItems(LinearLayout container, List<DialogItem> items, int layout, LinearLayout.LayoutParams params) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A null list adds no rows. Position is the index within this list only, so the first main
        // item and the first extra item both report 0, and listeners must tell them apart by the
        // item.
        for (int i = 0; items != null && i < items.size(); i++) {
            final int position = i;
            final DialogItem item = items.get(i);
            View row = inflater.inflate(layout, container, false);
            ActionSheetDialog.bindRow(row, item, item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback runs, so the card closes whatever the callback
                    // does, even when no callback is set.
                    dismiss();
                    if (callback != null) {
                        callback.onItemClick(position, item, user);
                    }
                }
            });
            container.addView(row, params);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setListener(final UserMenuListener listener) {
        // Null clears the callback; otherwise the wrapper passes header taps on as
        // onUserFormSubmit and item taps on unchanged.
        setCallback(listener == null ? null : new Callback() {
            @Override
            public void onUserFormClick(UserForm form) {
                listener.onUserFormSubmit(form);
            }

            @Override
            public void onItemClick(int position, DialogItem item, User user) {
                listener.onItemClick(position, item, user);
            }
        });
    }
}
