/*
 * Shows the current user's paged call history in a swipeable list with pull-to-refresh and
 * load-more. CallRecordPresenter holds the records and the current user. The fragment creates the
 * presenter lazily and forwards the refresh callbacks to it. The presenter calls back through
 * CallRecordView to redraw the list and the empty text. Row clicks arrive as positions, which the
 * fragment resolves through the presenter to the other party of the call, either to open that
 * user's profile or to call them again.
 */
package k.i.w.i.m.callrecord;

import k.i.w.i.m.callrecord.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import callrecord.CallRecordAdapter;
import callrecord.CallRecordPresenter;
import callrecord.CallRecordView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.User;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.image.BasePresenter;

public class KiwiCallRecordFragment extends BaseFragment implements CallRecordView {

    public CallRecordPresenter presenter;
    public CallRecordAdapter adapter;
    public SwipeRecyclerView recyclerView;

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void openChatWith(int position) {
        // The side that matches the current user's id is skipped. With current user id 5, sender 5
        // and receiver 9, the profile of user 9 is opened.
        CallRecord record = presenter.getCallRecord(position);
        User sender = record.getSender();
        // the other party of the call is opened
        if (sender.getId() == presenter.getCurrentUser().getId()) {
            sender = record.getReceiver();
        }
        presenter.getRouter().openUserDetail(sender.getId());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CallRecordPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before super.onCreateContent and before the findViewById lookups
        // below, because they read views from it.
        setContentView(R.layout.fragment_call_record_kiwi);
        super.onCreateContent(savedInstanceState);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        adapter = new CallRecordAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // getPresenter creates the presenter if it does not exist yet, so refresh below always has
        // a presenter to call.
        getPresenter();
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onCallRecordClick(int position) {
        CallRecord callRecord = presenter.getCallRecord(position);
        if (callRecord == null || callRecord.getSender() == null
                || callRecord.getReceiver() == null)
            return;

        User user = null;
        // The other party is chosen by comparing ids, and the call is placed again with the
        // record's own call type.
        if (presenter.getCurrentUser().getId() == callRecord.getSender().getId())
            user = callRecord.getReceiver();
        else
            user = callRecord.getSender();

        if (user == null)
            return;

        presenter.startCall(user, callRecord.getType());
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        // Ends the refresh or load-more state, passing whether the last page has been reached,
        // before the empty text and the rows are updated.
        requestDataFinish(presenter.getRecordList().isLastPaged());
        if (isEmpty) {
            setVisibility(R.id.tv_empty, true);
        } else {
            setVisibility(R.id.tv_empty, false);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
