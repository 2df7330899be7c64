/*
 * A bottom sheet that lists a user's wishes, each with gift image, name and count. showForUser
 * sets the title, shows the sheet, then fills the shared wishes list from a getWishDetail reply
 * and shows or hides the empty text. Tapping a row fetches the count choices with getWishChildren,
 * opens GiftSendWishDialog with them and closes this sheet. The count picked there is handed with
 * the wish to WishCallback. Both replies are dropped when null or when the dialog is already
 * destroyed.
 */
package wishdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.api.ServiceLocator;
import app.wish.dialog.GiftSendWishDialog;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.WishChildP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Wish;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.live.R;
import kotlin.Unit;

import result.ActionResult;

/**
 * A user's wish list (the gifts they wish for). Tapping a wish opens the count picker with the
 * wish's choices; the count picked and the wish go to the callback that sends it as a gift. In a
 * live room (liveMode) the list is the anchor's.
 */
public class WishDialog extends BaseDialog {
    public interface WishCallback {
        ActionResult onWishSelected(Integer count, Wish wish);
    }

    private final boolean liveMode;
    private final WishCallback callback;
    /**
     * Filled only by showForUser's reply and read by the adapter. It is changed in place, so the
     * adapter keeps reading the current items.
     */
    private final List<Wish> wishes = new ArrayList<>();
    private final TextView emptyView;
    private final BaseRecyclerAdapter<BaseViewHolder> adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
        @Override
        public int getLayoutId() {
            return R.layout.item_live_wish;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            final Wish wish = wishes.get(position);
            holder.loadImageUrl(R.id.iv_gift, wish.getGift_image_url());
            holder.setText(R.id.tv_gift_name, wish.getGift_name());
            holder.setText(R.id.tv_gift_num, "x" + wish.getGift_num());
            // A new listener is set on each bind and captures this row's wish, so a recycled row
            // never selects the wish it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(wish);
                }
            });
        }

        @Override
        public int getItemCount() {
            return wishes.size();
        }
    };

    public WishDialog(Context context, boolean liveMode, WishCallback callback) {
        super(context, R.style.bottom_dialog);
        this.liveMode = liveMode;
        this.callback = callback;
        setContentView(R.layout.dialog_live_wish);
        // The dialog fills the width and sits at the bottom. The attributes are written back
        // because changing lp alone does not update the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView list = findViewById(R.id.rv_wish);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    /** Loads the wishes of userId and shows them. */
    public void showForUser(String userId) {
        setText(R.id.tv_title, liveMode ? "主播的心愿" : "TA的心愿");
        show();
        // liveMode picks the second argument: "live" in a room, an empty string otherwise.
        ServiceLocator.getLiveRoomApi().getWishDetail(userId, liveMode ? "live" : "", new RequestDataCallback<WishP>() {
            @Override
            public void dataCallback(WishP result) {
                if (result == null || isDestroyed()) {
                    return;
                }
                // A failed reply still falls through: the toast shows, then the list is rebuilt
                // from whatever wishes the reply carries, possibly none, which brings up the empty
                // text.
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                }
                wishes.clear();
                if (result.getWishes() != null) {
                    wishes.addAll(result.getWishes());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(wishes.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void select(final Wish wish) {
        ServiceLocator.getLiveRoomApi().getWishChildren(new RequestDataCallback<WishChildP>() {
            @Override
            public void dataCallback(WishChildP result) {
                if (result == null || isDestroyed()) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // The picker's callback runs after this sheet is dismissed, so it uses only the
                // captured wish and callback. It returns Unit because the picker takes a Kotlin
                // function.
                GiftSendWishDialog picker = new GiftSendWishDialog(getContext(), count -> {
                    if (callback != null) {
                        callback.onWishSelected(count, wish);
                    }
                    return Unit.INSTANCE;
                });
                picker.setData(result.getGift_num(), wish);
                picker.show();
                // The sheet is dismissed only after a successful reply has shown the picker; on a
                // failed reply it stays open for another tap.
                dismiss();
            }
        });
    }
}
