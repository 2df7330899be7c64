/*
 * Shows the online users of a room in a bottom-anchored dialog, as a pull-to-refresh list that
 * loads more pages on demand. searchUsers supplies the room id and the live flag and starts the
 * first request. The presenter then reports back through setEmptyState, which stops the refresh
 * and load-more indicators and redraws the adapter. Swipe-down and swipe-up gestures on the
 * refresh layout go straight to the presenter's refresh and loadMore.
 */
package k.i.w.i.m.live.liveonlineuser;

import listener.RefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.live.online.OnlineUserAdapter;
import app.live.online.OnlineUserPresenter;
import app.live.online.OnlineUserView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.image.BasePresenter;

import com.app.dialog.BaseDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import k.i.w.i.m.live.R;

public class LiveOnlineUserDialogKiwi extends BaseDialog  implements OnlineUserView, RefreshLoadMoreListener {


    public View rootView;

    public SwipeRecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public OnlineUserAdapter adapter;

    public OnlineUserPresenter presenter;



    public LiveOnlineUserDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);

        setContentView(R.layout.dialog_live_online_user_kiwi);

        // The window spans the full width, sizes its height to its content and sits on the bottom
        // edge; a dimAmount of 0 leaves the screen behind it undarkened.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width =WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0f ;
        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        initViews();
    }

    /**
     * A null or empty id returns at once, so no request runs without a room. Otherwise the live
     * flag reaches the adapter before the room id is set and the first page is requested.
     */
    public void searchUsers(String id, boolean isLive) {
        if (TextUtils.isEmpty(id))
            return;
        adapter.setLiveMode(isLive);
        presenter.setRoomId(id);
        presenter.refresh();
    }








    /**
     * Refresh and load-more callbacks are registered on this dialog itself, which forwards both to
     * the presenter.
     */
    public void initViews() {

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);


        rootView = findViewById(R.id.rl_root);

        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With item animations off, notifyDataSetChanged redraws rows without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new OnlineUserAdapter(presenter);
        recyclerView.setAdapter(adapter);
        rootView.setOnClickListener(clickListener);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }


    /**
     * Creates the presenter on the first call and returns that same instance on later calls.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new OnlineUserPresenter(this);
        }
        return presenter;
    }


    @Override
    public void setEmptyState(boolean emptyState) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // footer state depends on whether the last page has been loaded
            if (presenter.getPageRequest().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }







    /**
     * Only a click on rl_root closes the dialog; any other view given this listener is ignored.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            }
        }
    };

}
