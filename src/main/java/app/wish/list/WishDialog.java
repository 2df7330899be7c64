/*
 * Form dialog that builds one wish from three choices (a gift number, a gift and an optional
 * return way) and then submits it. resetAndLoad puts a fresh Wish in the presenter and asks it to
 * load the option lists. When they arrive, the presenter calls showDialog, and show() clears the
 * labels, fills both option grids from the stored response and recolours the confirm label. Each
 * pick writes straight into the presenter's Wish and re-runs updateConfirmColor. Confirm submits
 * only when isWishComplete holds, and onWishesLoaded passes the returned list to the constructor's
 * callback and closes the dialog.
 */
package app.wish.list;

import app.adapter.BaseViewHolder;
import app.image.BasePresenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.SimpleBaseDialogK;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Wish;
import com.app.model.protocol.bean.WishChild;
import com.app.util.SpaceItemDecorationK;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import util.ObjectUtil;
import util.StringUtil;

import wish.gift.WishGiftDialog;

import z.albert.wish_list_f.R;

public final class WishDialog extends SimpleBaseDialogK implements WishView {
    public WishPresenter presenter;
    public RecyclerView rvNumber;
    public RecyclerView rvWay;
    public TextView wayText;
    public TextView giftText;
    public TextView numberText;
    public TextView confirmText;
    public WishChildAdapter numberAdapter;
    public WishChildAdapter wayAdapter;
    /**
     * Receives the wish list from a successful submit; it is set once in the constructor and
     * invoked from onWishesLoaded.
     */
    public Function1<? super List<Wish>, Unit> callback;

    /**
     * Static bridges used by the anonymous listeners below. The view and presenter getters throw
     * an uninitialized-property exception while the field is still null, so they only work after
     * createPresenter and initView have run.
     */
    public static final boolean canSubmit(WishDialog dialog) {
        return dialog.isWishComplete();
    }

    public static final TextView getWayText(WishDialog dialog) {
        TextView wayText2 = dialog.wayText;
        if (wayText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvWay");
        }
        return wayText2;
    }

    public static final WishPresenter getPresenter(WishDialog dialog) {
        WishPresenter wishPresenter = dialog.presenter;
        if (wishPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        return wishPresenter;
    }

    /**
     * Unlike the other getters, this one returns the field as it is, so callers must handle null.
     */
    public static final WishChildAdapter getWayAdapter(WishDialog dialog) {
        return dialog.wayAdapter;
    }

    public static final TextView getGiftText(WishDialog dialog) {
        TextView giftText2 = dialog.giftText;
        if (giftText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGift");
        }
        return giftText2;
    }

    public static final void refreshConfirm(WishDialog dialog) {
        dialog.updateConfirmColor();
    }

    public WishDialog(final Context context, final Function1<? super List<Wish>, Unit> callback) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_wish;
    }

    @Override
    public void onWishesLoaded(final List<Wish> list) {
        // Called by the presenter after a successful submit: the caller gets the list first, then
        // the dialog closes.
        this.callback.invoke(list);
        this.dismiss();
    }

    @Override
    public void initView() {
        super.initView();
        final View viewById = this.findViewById(R.id.rv_number);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(R.id.rv_number)");
        this.rvNumber = (RecyclerView)viewById;
        final View viewById2 = this.findViewById(R.id.rv_way);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(R.id.rv_way)");
        this.rvWay = (RecyclerView)viewById2;
        final View viewById3 = this.findViewById(R.id.tv_way_name);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(R.id.tv_way_name)");
        this.wayText = (TextView)viewById3;
        final View viewById4 = this.findViewById(R.id.tv_gift_name);
        Intrinsics.checkNotNullExpressionValue(viewById4, "findViewById(R.id.tv_gift_name)");
        this.giftText = (TextView)viewById4;
        final View viewById5 = this.findViewById(R.id.tv_number_name);
        Intrinsics.checkNotNullExpressionValue(viewById5, "findViewById(R.id.tv_number_name)");
        this.numberText = (TextView)viewById5;
        final View viewById6 = this.findViewById(R.id.tv_confirm);
        Intrinsics.checkNotNullExpressionValue(viewById6, "findViewById(R.id.tv_confirm)");
        this.confirmText = (TextView)viewById6;
        // The presenter must already exist here, which createPresenter ensures; otherwise this
        // throws. Both adapters receive the same instance.
        WishPresenter wishPresenter = this.presenter;
        if (wishPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        this.numberAdapter = new WishChildAdapter(wishPresenter);
        wishPresenter = this.presenter;
        if (wishPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        this.wayAdapter = new WishChildAdapter(wishPresenter);
        // Only the way list can be cleared by a second tap; isWishComplete never checks the return
        // way, while it does require the gift number.
        this.wayAdapter.setAllowDeselect(true);
        RecyclerView recyclerView = this.rvNumber;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvNumber");
        }
        recyclerView.setAdapter(this.numberAdapter);
        RecyclerView recyclerView2 = this.rvNumber;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvNumber");
        }
        final Context context = this.getContext();
        // Three-column vertical grid for the gift-number options (orientation 1 is
        // RecyclerView.VERTICAL, not reversed).
        recyclerView2.setLayoutManager(new GridLayoutManager(context, 3, 1, false));
        RecyclerView recyclerView3 = this.rvNumber;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvNumber");
        }
        recyclerView3.addItemDecoration(new SpaceItemDecorationK(null, 10, 10));
        RecyclerView recyclerView4 = this.rvWay;
        if (recyclerView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvWay");
        }
        recyclerView4.setAdapter(this.wayAdapter);
        RecyclerView recyclerView5 = this.rvWay;
        if (recyclerView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvWay");
        }
        final Context context2 = this.getContext();
        // Same layout with four columns for the return-way options.
        recyclerView5.setLayoutManager(new GridLayoutManager(context2, 4, 1, false));
        RecyclerView recyclerView6 = this.rvWay;
        if (recyclerView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvWay");
        }
        recyclerView6.addItemDecoration(new SpaceItemDecorationK(null, 10, 10));
        // Both the back press and a tap outside the dialog dismiss it.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void showDialog() {
        this.show();
    }

    /**
     * Entry point for opening the dialog. The fresh Wish drops choices from any earlier opening,
     * and the dialog appears only once loadWishChildren succeeds and the presenter calls
     * showDialog.
     */
    public final void resetAndLoad() {
        WishPresenter wishPresenter = this.presenter;
        if (wishPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        wishPresenter.setWish(new Wish());
        WishPresenter wishPresenter2 = this.presenter;
        if (wishPresenter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        wishPresenter2.loadWishChildren();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        TextView textView = this.giftText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGift");
        }
        // The gift is chosen in a separate picker built here and started with refreshGifts. Its
        // callback, given a non-null Gift, fills the gift label, stores the gift id on the Wish
        // and recolours confirm; a null Gift leaves everything unchanged.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final Context context = WishDialog.this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                final WishGiftDialog wishGiftDialog = new WishGiftDialog(context, new Function1<Gift, Unit>() {
                    @Override
                    public Unit invoke(Gift gift) {
                        if (gift != null) {
                            TextView tvGift = WishDialog.getGiftText(WishDialog.this);
                            tvGift.setText(gift.getName());
                            WishDialog.getPresenter(WishDialog.this).getWish().setGift_id(gift.getId());
                            WishDialog.refreshConfirm(WishDialog.this);
                        }
                        return Unit.INSTANCE;
                    }
                });
                wishGiftDialog.refreshGifts();
            }
        });
        this.setClickListener(R.id.iv_back, new Function1<View, Unit>() {
            @Override
            public Unit invoke(final View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                WishDialog.this.dismiss();
                return Unit.INSTANCE;
            }
        });
        TextView textView2 = this.confirmText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
        }
        this.setViewClick(textView2, new Function1<View, Unit>() {
            @Override
            public Unit invoke(final View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // Taps while the wish is incomplete do nothing. Otherwise the presenter submits
                // the current Wish, and onWishesLoaded follows on success.
                if (WishDialog.canSubmit(WishDialog.this)) {
                    WishDialog.getPresenter(WishDialog.this).loadWishes();
                }
                return Unit.INSTANCE;
            }
        });
        // If initView has not built the adapters yet, no item listener is attached.
        if (this.numberAdapter != null) {
            this.numberAdapter.setOnItemClick(new Function4<BaseViewHolder, WishChild, Integer, View, Unit>() {
                @Override
                public Unit invoke(final BaseViewHolder holder, final WishChild item, final Integer n, final View view) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    Intrinsics.checkNotNullParameter(item, "item");
                    Intrinsics.checkNotNullParameter(view, "view");
                    // The tapped option's num becomes the Wish's gift_num, which isWishComplete
                    // requires.
                    WishDialog.getPresenter(WishDialog.this).getWish().setGift_num(item.getNum());
                    WishDialog.refreshConfirm(WishDialog.this);
                    return Unit.INSTANCE;
                }
            });
        }
        if (this.wayAdapter != null) {
            this.wayAdapter.setOnItemClick(new Function4<BaseViewHolder, WishChild, Integer, View, Unit>() {
                @Override
                public Unit invoke(final BaseViewHolder holder, final WishChild item, final Integer n, final View view) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    Intrinsics.checkNotNullParameter(item, "item");
                    Intrinsics.checkNotNullParameter(view, "view");
                    final WishChildAdapter wayAdapter = WishDialog.getWayAdapter(WishDialog.this);
                    // A null selectedItem on the way adapter means no way is chosen: the label is
                    // emptied and return_way_id is set to 0. Otherwise the tapped item's id and
                    // title are copied onto the Wish and shown in the label.
                    final WishChild selectedItem = (wayAdapter != null) ? wayAdapter.getSelectedItem() : null;
                    if (selectedItem == null) {
                        WishDialog.getWayText(WishDialog.this).setText("");
                        WishDialog.getPresenter(WishDialog.this).getWish().setReturn_way_id(0);
                    }
                    else {
                        WishDialog.getWayText(WishDialog.this).setText(item.getTitle());
                        WishDialog.getPresenter(WishDialog.this).getWish().setReturn_way_id(item.getId());
                        WishDialog.getPresenter(WishDialog.this).getWish().setSelect_way_text(item.getTitle());
                    }
                    WishDialog.refreshConfirm(WishDialog.this);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    // A wish can be submitted once both a gift number and a gift are chosen.
    public final boolean isWishComplete() {
        final WishPresenter presenter = this.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        final Wish wish = presenter.getWish();
        // Example: with gift_num set but gift_id null this returns false, so confirm keeps its
        // incomplete colour and its tap does nothing.
        if (StringUtil.isEmpty(wish.getGift_num())) {
            return false;
        }
        final CharSequence giftId = wish.getGift_id();
        return giftId != null && giftId.length() != 0;
    }

    @Override
    public BasePresenter createPresenter() {
        final WishPresenter presenter = this.presenter;
        // An existing presenter is reused unless it is null or ObjectUtil.isInvalid rejects it. A
        // new one is bound to this dialog as its WishView.
        if (presenter == null || ObjectUtil.isInvalid(presenter)) {
            this.presenter = new WishPresenter(this);
        }
        final WishPresenter presenter2 = this.presenter;
        if (presenter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        return presenter2;
    }

    @Override
    public void show() {
        // The labels are cleared on every showing, so text from earlier choices does not linger;
        // the fields must already be set by initView, or the checks throw.
        super.show();
        TextView textView = this.wayText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvWay");
        }
        textView.setText("");
        TextView textView2 = this.giftText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGift");
        }
        textView2.setText("");
        TextView textView3 = this.numberText;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
        }
        textView3.setText("");
        if (this.numberAdapter != null) {
            final WishChildAdapter numberAdapter = this.numberAdapter;
            final WishPresenter presenter = this.presenter;
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }
            // Options come from the response stored by loadWishChildren. Before any load, this is
            // the presenter's initial empty WishChildP.
            numberAdapter.setData(presenter.getChildResponse().getGift_num());
        }
        if (this.wayAdapter != null) {
            final WishChildAdapter wayAdapter = this.wayAdapter;
            final WishPresenter presenter = this.presenter;
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }
            wayAdapter.setData(presenter.getChildResponse().getReturn_way());
        }
        // Both grids are fully rebound after their data is replaced.
        RecyclerView.Adapter<?> adapter = this.numberAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        adapter = this.wayAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Sets the starting confirm colour for the current Wish, which resetAndLoad has replaced
        // with a fresh one.
        this.updateConfirmColor();
    }

    public final void updateConfirmColor() {
        // The confirm colour mirrors isWishComplete and is recomputed after every pick and on each
        // show.
        if (this.isWishComplete()) {
            TextView textView = this.confirmText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
            }
            textView.setTextColor(Color.parseColor("#ffac6bff"));
        }
        else {
            TextView textView2 = this.confirmText;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
            }
            textView2.setTextColor(Color.parseColor("#ff999999"));
        }
    }
}
