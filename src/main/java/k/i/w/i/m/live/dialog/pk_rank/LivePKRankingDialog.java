/*
 * Shows a PK contribution ranking for either side of a fight in a centred dialog. Two tabs switch
 * PkRankPresenter between the user's own side and the opponent's side and reload the list. The
 * caller passes phase, fight and side through loadRanking, and show then loads the list and syncs
 * the tabs. showEmpty refreshes the list and re-evaluates a send-gift prompt. That prompt closes
 * the dialog and hands off to SendGiftListener. showUser opens a UserInfoDialog over the current
 * activity for a chosen user.
 */
package k.i.w.i.m.live.dialog.pk_rank;

import dialog.UserInfoDialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;

import fight.FightPhase;

import k.i.w.i.m.live.R;

import live.pk.rank.PkRankAdapter;
import live.pk.rank.PkRankPresenter;
import live.pk.rank.PkRankView;

import app.image.BasePresenter;

public class LivePKRankingDialog extends BaseDialog implements PkRankView {

    public AnsenTextView myRankTab;
    public AnsenTextView otherRankTab;
    public RecyclerView rankList;
    public AnsenTextView sendGiftButton;
    public PkRankAdapter adapter;
    public PkRankPresenter presenter;
    public TextView emptyView;
    public AnsenTextView tipView;
    public ImageView closeButton;
    public SendGiftListener sendGiftListener;
    public UserInfoDialog userActionDialog;
    /**
     * Set through loadRanking. It hides the send-gift prompt and is passed on to the user info
     * dialog.
     */
    public boolean readOnly = false;

    public LivePKRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_ranking);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        myRankTab = findViewById(R.id.tv_my_rank);
        otherRankTab = findViewById(R.id.tv_other_rank);
        rankList = findViewById(R.id.rv_rank);
        rankList.setLayoutManager(new WLinearLayoutManager(context));
        adapter = new PkRankAdapter(presenter);
        rankList.setAdapter(adapter);
        rankList.setItemAnimator(null);
        rankList.setHasFixedSize(true);
        emptyView = findViewById(R.id.tv_empty);
        tipView = findViewById(R.id.tv_tip);
        sendGiftButton = findViewById(R.id.tv_send_gift);
        closeButton = findViewById(R.id.iv_close);

        bindClicks();
    }

    public final void bindClicks() {
        myRankTab.setOnClickListener(clickListener);
        otherRankTab.setOnClickListener(clickListener);
        sendGiftButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        View rootView = findViewById(R.id.rl_root);
        rootView.setOnClickListener(clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new PkRankPresenter(this);
        }
        return presenter;
    }

    @Override
    public synchronized void show() {
        super.show();
        // The presenter must already exist, because this calls it directly. loadRanking should
        // have run so the presenter knows which fight and side to load.
        presenter.loadRankList();
        updateTabs();
    }

    public void refreshRanking() {
        presenter.loadRankList();
    }

    @Override
    public void showUser(User currentUser) {
        // A UserInfoDialog is opened only when the current activity is usable. Otherwise the
        // request is dropped.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        userActionDialog = new UserInfoDialog(activity, currentUser);
        LiveFight fight = presenter.getFight();
        // The opponent-anchor flag is set only with a fight present, an active presenter and a
        // positive user id equal to the fight's other user id. A user id of 0 is never flagged,
        // even if the fight's other user id is also 0.
        if (null != fight && presenter.isActive()
                && currentUser.getId() > 0 && currentUser.getId() == fight.getOther_user_id()) {
            userActionDialog.setOpponentAnchor(true);
        }
        // The info dialog gets the current side and the read-only flag, so any actions it offers
        // match how this ranking was opened.
        userActionDialog.setSelfSide(presenter.isSelfSide());
        userActionDialog.loadUserInfo(currentUser.getId(), presenter.getRoomId(),
                readOnly, false);
        userActionDialog.show();
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        updateTabs();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tab highlight follows the presenter's side each time this runs, which is on show and on
     * every showEmpty.
     */
    public final void updateTabs() {
        myRankTab.setSelected(presenter.isSelfSide());
        otherRankTab.setSelected(!presenter.isSelfSide());
        // The prompt shows only when all four hold: no ranked users, the user's own side, not
        // read-only, and the fight ended. For example, own side, ended, 0 users and not read-only
        // shows it, while the same with 3 users hides it.
        if (presenter.getUserCount() > 0 || !presenter.isSelfSide()
                || readOnly || !presenter.isEnded()) {
            sendGiftButton.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        } else {
            sendGiftButton.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This only configures the presenter and loads nothing. show or refreshRanking performs the
     * load.
     */
    public void loadRanking(FightPhase phase, LiveFight fight, boolean isSelfSide, boolean readOnly) {
        this.readOnly = readOnly;
        presenter.setPhase(phase);
        presenter.setFightData(fight, isSelfSide);
    }

    /**
     * This hides the prompt and redraws from whatever data the presenter currently holds, without
     * re-evaluating the tabs.
     */
    public void resetList() {
        sendGiftButton.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // The side changes at once, but the tab highlight changes only when updateTabs runs,
            // which happens via showEmpty after the reload.
            if (id == R.id.tv_my_rank) {
                presenter.setSelfSide(true);
                presenter.loadRankList();
            } else if (id == R.id.tv_other_rank) {
                presenter.setSelfSide(false);
                presenter.loadRankList();
            } else if (id == R.id.tv_send_gift) {
                // The ranking closes before the callback, so the gift flow opens without this
                // dialog on top.
                dismiss();
                if (sendGiftListener != null) {
                    sendGiftListener.onSendGift();
                }
            } else if (id == R.id.iv_close) {
                dismiss();
            }
        }
    };

    /**
     * Called at most once per tap on the send-gift prompt, after this dialog has been dismissed.
     */
    public interface SendGiftListener {
        void onSendGift();
    }

    public void setSendGiftListener(SendGiftListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }
}
