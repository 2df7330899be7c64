/*
 * Dialog that lets the user pick one gift: a horizontal row of tabs (GiftP) above a four-column
 * grid of that tab's gifts. refreshGifts asks WishListPresenter to load. On the first response the
 * presenter calls showDialog, and show then fills the tabs from the presenter's list. Later
 * responses go straight to showGifts. Save hands the selected gift, or null, to the callback,
 * while Cancel only dismisses. The presenter field is created lazily in getPresenter, which
 * replaces it when PresenterUtils reports it invalid.
 */
package wish.gift;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function1;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.SimpleBaseDialogK;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import kotlin.Unit;

import java.util.List;

import app.image.BasePresenter;

import util.PresenterUtils;
import util.ViewUtils;

import z.albert.wish_list_f.R;

public final class WishGiftDialog extends SimpleBaseDialogK implements WishListView {
    public RecyclerView rvGift;
    public RecyclerView rvTab;
    public TextView tvCancel;
    public TextView tvSave;
    public SmartRefreshLayout srl;
    public WishListPresenter presenter;
    public WishGiftAdapter adapter;
    public WishTabAdapter tabAdapter;
    public Function1<? super Gift, Unit> callback;

    public WishGiftDialog(Context context, Function1<? super Gift, Unit> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wish_gift;
    }

    @Override
    public void initView() {
        super.initView();
        rvGift = findViewById(R.id.rv_gift);
        RecyclerView recyclerView = rvGift;
        int i = 4;
        // Four columns; orientation 1 is vertical scrolling.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), i, 1, false));
        WishGiftAdapter wishGiftAdapter = new WishGiftAdapter(presenter);
        adapter = wishGiftAdapter;
        RecyclerView recyclerView2 = rvGift;
        recyclerView2.setAdapter(wishGiftAdapter);
        rvTab = findViewById(R.id.rv_title);
        RecyclerView recyclerView3 = rvTab;
        // Orientation 0 makes the tab row scroll horizontally.
        recyclerView3.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        WishTabAdapter wishTabAdapter = new WishTabAdapter(presenter);
        tabAdapter = wishTabAdapter;
        RecyclerView recyclerView4 = rvTab;
        recyclerView4.setAdapter(wishTabAdapter);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSave = findViewById(R.id.tv_save);
        srl = findViewById(R.id.srl);
        SmartRefreshLayout smartRefreshLayout = srl;
        // Pull-to-refresh and load-more gestures are both turned off, so the listener set in
        // initListener does not fire from swipes.
        smartRefreshLayout.setEnableRefresh(false);
        SmartRefreshLayout smartRefreshLayout2 = srl;
        smartRefreshLayout2.setEnableLoadMore(false);
        // Back presses and outside touches don't close the dialog, which leaves Save and Cancel as
        // the ways to close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        TextView textView = tvSave;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function1<Gift, Unit> selectCallback = getCallback();
                WishGiftAdapter wishGiftAdapter = adapter;
                // Passes null when nothing is selected, so the callback must accept a missing
                // gift.
                selectCallback.invoke(wishGiftAdapter != null ? wishGiftAdapter.getSelectedGift() : null);
                dismiss();
            }
        });
        TextView textView2 = tvCancel;
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        SmartRefreshLayout smartRefreshLayout = srl;
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                WishGiftAdapter wishGiftAdapter = adapter;
                if (wishGiftAdapter != null) {
                    // Turning autoSelect off keeps the user's current pick instead of re-taking
                    // the server's is_selected flag from the reloaded data. Passing false makes
                    // the response call showGifts rather than reopening the dialog.
                    wishGiftAdapter.setAutoSelect(false);
                }
                presenter.requestRanks(false);
            }
        });
        WishTabAdapter wishTabAdapter = tabAdapter;
        if (wishTabAdapter != null) {
            // Switching tabs drops the current gift selection and shows that tab's gifts.
            wishTabAdapter.setOnItemClickListener(new Function4() {
                @Override
                public Object invoke(Object holder, Object item, Object position, Object view) {
                    WishGiftAdapter giftAdapter = adapter;
                    if (giftAdapter != null) {
                        // Clearing first unmarks the gift in the old tab's data. Re-enabling
                        // autoSelect then lets the new tab's server-flagged gift become the
                        // selection when its cells bind.
                        giftAdapter.clearSelection();
                    }
                    WishGiftAdapter giftAdapter2 = adapter;
                    if (giftAdapter2 != null) {
                        giftAdapter2.setAutoSelect(true);
                    }
                    WishGiftAdapter giftAdapter3 = adapter;
                    if (giftAdapter3 != null) {
                        giftAdapter3.setData(((GiftP) item).getGifts());
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public final Function1<Gift, Unit> getCallback() {
        // Unchecked cast from the wildcard type; it holds because any function accepting a
        // supertype of Gift accepts a Gift.
        return (Function1<Gift, Unit>) callback;
    }

    @Override
    public void show() {
        super.show();
        // Fills the tabs from whatever the presenter has already loaded, so the dialog shows
        // current data each time it opens.
        showGifts(presenter.getGifts());
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (srl != null) {
            SmartRefreshLayout smartRefreshLayout = srl;
            smartRefreshLayout.finishLoadMore();
            SmartRefreshLayout smartRefreshLayout2 = srl;
            smartRefreshLayout2.finishRefresh();
            WishListPresenter wishListPresenter = presenter;
            // After both indicators stop, load-more is marked as having no further data when the
            // presenter's paging state says this was the last page.
            if (wishListPresenter.getGiftList().isLastPaged()) {
                SmartRefreshLayout smartRefreshLayout3 = srl;
                smartRefreshLayout3.finishLoadMoreWithNoMoreData();
            } else {
                SmartRefreshLayout smartRefreshLayout4 = srl;
                smartRefreshLayout4.finishLoadMore();
            }
        }
    }

    public final void refreshGifts() {
        WishListPresenter wishListPresenter = presenter;
        // true marks this as a fresh load, so the presenter's response opens the dialog through
        // showDialog.
        wishListPresenter.requestRanks(true);
    }

    @Override
    public void showDialog() {
        show();
    }

    @Override
    public void showGifts(List<GiftP> list) {
        // With no tabs only the tab row is hidden, and the gift grid keeps its current data.
        if (list == null || list.isEmpty()) {
            RecyclerView recyclerView = rvTab;
            ViewUtils.hide(recyclerView);
            return;
        }
        RecyclerView recyclerView2 = rvTab;
        ViewUtils.show(recyclerView2);
        WishTabAdapter wishTabAdapter = tabAdapter;
        if (wishTabAdapter != null) {
            // When a tab is already selected, only the tab list is replaced and the gift grid is
            // left as it was.
            wishTabAdapter.setData(list);
            // Select the first tab when none is selected yet.
            if (wishTabAdapter.getSelectedTab() == null) {
                if (!list.isEmpty()) {
                    wishTabAdapter.setSelectedItem(0, list.get(0));
                    WishGiftAdapter wishGiftAdapter = adapter;
                    if (wishGiftAdapter != null) {
                        GiftP selectedTab = wishTabAdapter.getSelectedTab();
                        wishGiftAdapter.setData(selectedTab != null ? selectedTab.getGifts() : null);
                        return;
                    }
                    return;
                }
                WishGiftAdapter wishGiftAdapter2 = adapter;
                if (wishGiftAdapter2 != null) {
                    wishGiftAdapter2.setData(null);
                }
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null || PresenterUtils.isInvalid(presenter)) {
            // Also creates the presenter on first access, since the field starts null.
            presenter = new WishListPresenter(this);
        }
        WishListPresenter wishListPresenter = presenter;
        return wishListPresenter;
    }
}
