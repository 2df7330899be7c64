/*
 * Shows a bottom sheet listing PK invitations in a paged RecyclerView with pull-to-refresh and
 * load-more. PkInvitePresenter fills the list and reports back through the PkInviteView callbacks.
 * Each show triggers a refresh. onDataChanged then updates the empty label, the title and the
 * refresh footer. When an invite is accepted, onFightAccepted hands the fight to
 * InviteAcceptListener and closes the sheet. A presenter error closes the sheet and replaces it
 * with a ConfirmDialog.
 */
package k.i.w.i.m.live.dialog.pk_invite;

import listener.RefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.LiveFight;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import k.i.w.i.m.live.R;

import pkinvite.PkInviteAdapter;
import pkinvite.PkInvitePresenter;
import pkinvite.PkInviteView;

public class LivePKInviteDialog extends BaseDialog implements RefreshLoadMoreListener, PkInviteView {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public TextView emptyView;

    /**
     * Created lazily by getPresenter. search, reload and onLoadMore read this field directly, so
     * getPresenter must have run before any of them.
     */
    public PkInvitePresenter presenter;
    public PkInviteAdapter adapter;
    public InviteAcceptListener inviteListener;

    public LivePKInviteDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_invite);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.dimAmount = 0.0f;
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        emptyView = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(context));
        adapter = new PkInviteAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        bindRootClick();
    }

    public void search(String key) {
        presenter.search(key);
    }

    @Override
    public void showError(String error) {
        // The sheet closes first so the error dialog is not stacked over the list.
        dismiss();
        ConfirmDialog dialog = new ConfirmDialog(getContext(),
                error, false);
        dialog.setConfirmText("我知道了");
        dialog.show();
    }

    public void reload() {
        presenter.refresh();
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new PkInvitePresenter(this);
        }
        return presenter;
    }

    public void setInviteListener(InviteAcceptListener listener) {
        this.inviteListener = listener;
    }

    @Override
    public synchronized void show() {
        // Every opening reloads from the first page, so invites left over from a previous showing
        // are replaced.
        super.show();
        reload();
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    @Override
    public void onDataChanged(boolean isEmpty) {
        // This callback ends both the refresh and the load-more animations, whichever one started
        // the request.
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
            // On the last page, SmartRefreshLayout switches the footer to its no-more-data state
            // and stops calling onLoadMore. Otherwise it only ends the current load.
            if (presenter.getPageData().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        // The section title is hidden whenever the list is empty, so only the empty label shows.
        setViewVisibility(R.id.tv_pk_title, isEmpty ? View.GONE : View.VISIBLE);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFightAccepted(LiveFight fight) {
        // Without a listener the accepted fight goes nowhere, but the sheet still closes.
        if (inviteListener != null) {
            inviteListener.onAccept(fight);
        }
        dismiss();
    }

    @Override
    public void requestDataFinish() {
        // The refresh header is stopped here too, so it does not keep spinning when a request
        // ends.
        super.requestDataFinish();
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRequestStart() {
    }

    public View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener sits on the root layout. Only taps on the root itself, not on children
            // that handle their own clicks, close the sheet.
            if (v.getId() == R.id.rl_root) {
                dismiss();
            }
        }
    };

    public final void bindRootClick() {
        View rootView = findViewById(R.id.rl_root);
        rootView.setOnClickListener(rootClickListener);
    }

    public interface InviteAcceptListener {
        void onAccept(LiveFight fight);
    }
}
