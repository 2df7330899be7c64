/*
 * A widget that lists saved quick replies through a QuickReplyPresenter shared with its adapter.
 * The list is reloaded on creation, on pull-down refresh, after a recording is saved and after a
 * remark is updated, and each load result lands in onQuickRepliesLoaded. The commit button, or a
 * pending "open_dialog" parameter, opens the recording dialog, but only while the config's create
 * tip is empty. When the button is pressed and the tip is set, the tip is shown as a toast
 * instead. The edit and delete dialogs are opened through QuickReplyView callbacks. The recording
 * and remark dialogs are built once and reused, and onDestroy releases the adapter and the
 * recording dialog.
 */
package k.i.w.i.m.quickreply;

import k.i.w.i.m.quickreply.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog2;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.bravatro.kiwi.dialog.QuickReplyRemarkDialog;
import com.bravatro.kiwi.dialog.RecordAudioReplyDialog;

import reply.QuickReplyAdapter;
import reply.QuickReplyPresenter;
import reply.QuickReplyView;

import listener.NormalClickListener;

public class QuickReplyWidgetKiwi extends BaseWidget implements QuickReplyView {
    public QuickReplyPresenter presenter;
    public RecyclerView recyclerView;
    public QuickReplyAdapter adapter;
    /**
     * Set from the widget's parameter string after creation and read only by the next
     * onQuickRepliesLoaded, which then clears it.
     */
    public String pendingAction;
    /**
     * Built on first use. onDestroy releases it and sets it to null, so a later showRecordDialog
     * builds a new one.
     */
    public RecordAudioReplyDialog recordDialog;
    /**
     * Built once in showEditDialog and reused for every reply, then dismissed in onRemarkUpdated.
     */
    public QuickReplyRemarkDialog createDialog;

    public NormalClickListener commitClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_commit) {
                // A non-empty create tip blocks recording: the tip is shown and no dialog opens.
                if (!TextUtils.isEmpty(presenter.getQuickReplyConfig().getCreate_tip())) {
                    showToast(presenter.getQuickReplyConfig().getCreate_tip());
                } else {
                    showRecordDialog();
                }
            }
        }
    };

    public RecordAudioReplyDialog.OnReplySavedListener recordDialogListener
            = new RecordAudioReplyDialog.OnReplySavedListener() {
        @Override
        public void onReplySaved() {
            // Reloads so the newly saved reply appears in the list.
            presenter.loadQuickReplies();
        }
    };

    public QuickReplyWidgetKiwi(Context context) {
        super(context);
    }

    public QuickReplyWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new QuickReplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_commit, commitClickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadQuickReplies();
        // The parameter is kept so the first load result can decide whether to open the recording
        // dialog.
        pendingAction = getParamStr();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_quickreply_kiwi);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Replies come as one list, so only pull-down refresh is offered.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setPrimaryColors(Color.parseColor("#F5F6F9"));

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter holds the same presenter that owns the reply list drawn here.
        adapter = new QuickReplyAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // The adapter and the recording dialog are released before the base teardown runs.
        if (adapter != null) {
            adapter.release();
        }

        if (recordDialog != null) {
            recordDialog.release();
            recordDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // The reload's completion reaches requestDataFinish, which stops the refresh animation.
        presenter.loadQuickReplies();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onQuickRepliesLoaded(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataSetChanged();

        // For example, a pending action of "open_dialog" with an empty tip opens the recorder.
        // With a tip set, nothing opens and, unlike the button, no toast is shown.
        if (TextUtils.isEmpty(presenter.getQuickReplyConfig().getCreate_tip()) &&
                TextUtils.equals("open_dialog", pendingAction)) {
            showRecordDialog();
        }

        // Cleared after every load, matching or not, so later refreshes never reopen the dialog.
        pendingAction = null;
    }

    @Override
    public void showDeleteDialog(int id, int reply_id) {

        // Both ids are kept in the callback and passed to the presenter only on confirm;
        // cancelling does nothing.
        ConfirmDialog2 dialog = new ConfirmDialog2(getContext(), "确定删除这条语音吗？", "",
                new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(String type, String phone) {
                        presenter.deleteQuickReply(id, reply_id);
                    }

                    @Override
                    public void onCancel(String phone) {

                    }
                });
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        dialog.setMode(0);
        dialog.setConfirmColor(Color.parseColor("#000000"));
        dialog.show();
    }

    @Override
    public void onRemarkUpdated(String msg) {
        // The dialog is null if no edit was ever opened in this widget.
        if (createDialog != null) {
            createDialog.dismiss();
        }
        presenter.loadQuickReplies();
        showToast(msg);

    }

    public void showRecordDialog() {
        if (recordDialog == null) {
            recordDialog = new RecordAudioReplyDialog(getActivity());
            recordDialog.setListener(recordDialogListener);
        }
        recordDialog.show();
    }

    @Override
    public void showEditDialog(QuickReply reply) {
        // The listener uses the QuickReply handed back by the dialog rather than a captured one,
        // because the same dialog is reused across replies and setQuickReply swaps its target each
        // time.
        if (createDialog == null) {
            createDialog = new QuickReplyRemarkDialog(getActivity(),
                    new QuickReplyRemarkDialog.RemarkListener() {
                        @Override
                        public void onRemarkConfirm(String reply, ChatMsgDM msg, QuickReply quickReply) {
                            presenter.updateRemark(quickReply.getId(), reply);
                        }
                    });
        }
        // The limits are reapplied from the current config on every opening, so config changes
        // after a reload take effect.
        createDialog.setRemarkLimit(presenter.getQuickReplyConfig().getRemark_tip(),
                presenter.getQuickReplyConfig().getMax_length(), presenter.getQuickReplyConfig().getMin_length());
        createDialog.setRemark(reply.getRemark());
        createDialog.setQuickReply(reply);
        createDialog.show();
    }
}
