/*
 * Shows one room's list for a given type string in a bottom dialog with pull-to-refresh and no
 * paging. setListParams must run first: it stores the room id and type, sets the title, passes the
 * parameters to the adapter and starts the load. Later pull-to-refresh reloads with those stored
 * values. The presenter answers through showEmptyState, and dismiss detaches it after closing.
 */
package k.i.w.i.m.live.managerandbannder;

import listener.RefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.image.BasePresenter;

import com.app.dialog.BaseDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import k.i.w.i.m.live.R;

import manager.ManagerAdapter;
import manager.ManagerPresenter;
import manager.ManagerView;

public class MABDialogKiwi extends BaseDialog implements ManagerView , RefreshLoadMoreListener {

    public SwipeRecyclerView recyclerView;
    public ManagerAdapter adapter;
    public boolean isManager = false;
    public TextView titleView;
    public Context context;
    public String roomId;
    public String listType;
    public SmartRefreshLayout refreshLayout;

    public MABDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        this.context = context;
        setContentView(R.layout.dialog_mab_kiwi);
        // Full width, content height, anchored to the bottom, with no dimming of the screen
        // behind.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0f;

        window.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);


        recyclerView = findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.atv_title);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // At this point isManager is still false; setListParams later passes the real flag through
        // updateParams.
        adapter = new ManagerAdapter(context, presenter, isManager);
        recyclerView.setAdapter(adapter);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is switched off, so the whole list comes from one loadList call and onLoadMore
        // is left empty.
        refreshLayout.setEnableLoadMore(false);

    }


    @Override
    public synchronized void dismiss() {
        super.dismiss();
        presenter.onDetach();
    }

    /**
     * The int flag is inverted: 0 makes isManager true, and any other value, such as 1, makes it
     * false. Only the types "manger" and "banned" pick a title. Any other non-empty type sets an
     * empty title, and an empty type leaves the title as it was. Without a presenter the
     * parameters are stored but nothing loads.
     */
    public void setListParams(String roomId, String type, int isManager) {
        this.roomId = roomId;
        this.listType = type;
        this.isManager = (isManager == 0);
        if (titleView != null && !TextUtils.isEmpty(listType)) {
            String title = "";
            if (TextUtils.equals(listType, "manger")) {
                title = "场控列表";
            } else if (TextUtils.equals(listType, "banned")) {
                title = "禁言列表";
            }
            titleView.setText(title);
        }
        if (adapter == null) {
            adapter = new ManagerAdapter(context, presenter, this.isManager);
        } else {
            adapter.updateParams(roomId, type, this.isManager);
        }
        if (presenter != null) {
            presenter.loadList(roomId, type);
        }

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadList(this.roomId, this.listType);
    }


    public ManagerPresenter presenter;


    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ManagerPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showEmptyState(boolean emptyState) {
        if (refreshLayout != null)
            refreshLayout.finishRefresh();
        setViewVisibility(findViewById(R.id.tv_empty),
                emptyState ? View.VISIBLE : View.GONE);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
