/*
 * A panel view that lists one scene's gifts in a grid and sends the chosen one. GiftPresenter is
 * built around this view as its ui.GiftView and holds the gift list the adapter shows. init sets
 * the user and scene; show or refresh fill the list, first from a static per-scene cache and then
 * through the presenter, and make the panel visible. Tapping a gift marks it selected, and the
 * send button either hands it to the host or asks the presenter to send it. Results go to
 * whichever of the five listener kinds are set, and release silences them.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.widget.GridView;

import app.api.ServiceLocator;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Balance;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.User;
import com.bravatro.giftview.R;

import gift.GiftPresenter;
import k.i.w.i.lantaren.giftview.GiftAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift panel: the gifts of a scene (live, chat, groupchat, familychat...) in a grid, loaded and
 * sent through GiftPresenter, with the diamond balance. The chosen gift is either handed to the host
 * to send (selectOnly, as a live room does) or sent here to the user, the chosen member or all
 * members, and the host is told it was sent. Without enough diamonds the server's answer opens the
 * recharge prompt (the presenter's callback check).
 */
public class GiftView extends FrameLayout implements ui.GiftView {
    public interface GiftCallback {
        default void onGiftSelected(Gift gift) {
        }

        default void onGiftSelected(Gift gift, String freeGiftId) {
        }

        default void onGiftSent(Gift gift) {
        }

        default void onGiftSent(Gift gift, String result) {
        }

        default void onGiftPanelOpen() {
        }

        default void onGiftPanelClose() {
        }

        default void onGiftListShown() {
        }
    }

    public interface Callback {
        void onGiftSent(Gift gift);
    }

    public interface GiftListener {
        void onGiftSent(Gift gift, String optionUserIds);
    }

    public interface GiftPanelListener {
        void onSendGift(Gift gift);

        default void onGiftPanelClosed() {
        }

        default void onGiftPanelShown() {
        }
    }

    public interface GiftAnimController {
        default void onGiftSent(Gift gift) {
        }

        default void onGiftPanelOpen() {
        }

        default void onGiftPanelClosed() {
        }

        default void onGiftSend(Gift gift, String type) {
        }

        default void onGiftPanelRefresh() {
        }
    }

    /**
     * Shared by every panel in the process and keyed by scene. It is filled by preload and by each
     * gift-list update, so a panel can show gifts before the server answers.
     */
    private static final Map<String, List<Gift>> cache = new HashMap<>();

    private final GiftPresenter presenter = new GiftPresenter(this);
    private final GiftAdapter adapter;
    private final TextView diamondView;
    private GiftCallback giftCallback;
    private Callback callback;
    private GiftListener giftListener;
    private GiftPanelListener panelListener;
    private GiftAnimController animController;
    /**
     * When true, send only reports the choice through GiftCallback.onGiftSelected and never calls
     * the presenter.
     */
    private boolean selectOnly;
    private String optionId = "";
    private String optionType = "";
    /**
     * When it is non-empty, it takes precedence over optionId as the presenter's option id.
     */
    private String familyId = "";
    /**
     * When true, gifts go to "all" instead of the presenter's user id.
     */
    private boolean all;
    private Gift selected;
    /**
     * Set by release and cleared by init; while it is set, updateDiamondAmount and onGiftSent
     * return without touching views or listeners.
     */
    private boolean released;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_gift_panel, this, true);
        // The adapter is built on the presenter's own gift list, so changes to that list appear
        // after notifyDataSetChanged.
        adapter = new GiftAdapter(context, presenter.getGifts(), false, presenter, false);
        adapter.setClickListener(new GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(int position, Gift gift, GiftAdapter.ViewHolder view) {
                select(gift);
            }
        });
        ((GridView) findViewById(R.id.gv_gifts)).setAdapter(adapter);
        diamondView = findViewById(R.id.tv_diamond);
        findViewById(R.id.tv_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        findViewById(R.id.view_outside).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });
        // Stays hidden until show.
        setVisibility(GONE);
    }

    /** The gifts of scene (null for a private one), for user userId; selectOnly leaves the sending to the host. */
    public void init(Context context, int userId, String scene, boolean selectOnly) {
        // An empty or null scene becomes "normal". Clearing released here lets a released panel be
        // set up again.
        presenter.setUserId(userId);
        presenter.setScene(TextUtils.isEmpty(scene) ? "normal" : scene);
        this.selectOnly = selectOnly;
        released = false;
    }

    public void initGiftView(Context context, int userId, String scene, boolean selectOnly) {
        init(context, userId, scene, selectOnly);
    }

    /** Loads the gifts of scene into the cache the panels open with. */
    public static void preload(final String scene) {
        // The result is kept only on success, flattened from its rank packs; nothing is displayed.
        ServiceLocator.getGiftApi().fetchGiftListByName(scene, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP result) {
                if (result != null && result.isSuccess()) {
                    cache.put(scene, giftsOf(result));
                }
            }
        });
    }

    public void setCallback(GiftCallback callback) {
        giftCallback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCallback(GiftListener listener) {
        giftListener = listener;
    }

    public void setCallback(GiftPanelListener listener) {
        panelListener = listener;
    }

    public void setCallback(GiftAnimController controller) {
        animController = controller;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId == null ? "" : optionId;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType == null ? "" : optionType;
    }

    public String getOptionType() {
        return optionType;
    }

    /**
     * Null becomes an empty string before it reaches the presenter's source.
     */
    public void setFr(String fr) {
        presenter.setSource(fr == null ? "" : fr);
    }

    public void setUserId(int userId) {
        presenter.setUserId(userId);
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setSingleUser(User user) {
        if (user != null) {
            presenter.setUser(user);
        }
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId == null ? "" : familyId;
    }

    public void setFamilyId(int familyId) {
        setFamilyId(String.valueOf(familyId));
    }

    /** Shows the panel with the scene's gifts, loaded again. */
    public void refresh() {
        // Emptying the list first makes show load the gifts again.
        presenter.getGifts().clear();
        show();
    }

    public void refreshGifts() {
        loadData();
    }

    public void loadData() {
        // The cached list is copied in only when the panel holds no gifts, and the previous
        // selection is then reapplied. The server request follows either way.
        List<Gift> cached = cache.get(presenter.scene);
        if (cached != null && presenter.getGifts().isEmpty()) {
            presenter.getGifts().addAll(cached);
            select(selected);
        }
        // familyId wins over optionId when it is set.
        presenter.setOptionId(TextUtils.isEmpty(familyId) ? optionId : familyId);
        presenter.loadGifts("");
    }

    @Override
    public void updateDiamondAmount(int diamondAmount) {
        if (released) {
            return;
        }
        diamondView.setText(String.valueOf(diamondAmount));
        // Uses the first gift pack, or none when the presenter has no packs.
        List<GiftP> packs = presenter.getGiftPacks();
        presenter.setGiftPack(packs.isEmpty() ? null : packs.get(0));
        // A selection that is no longer in the list (contains compares by equals) is dropped, so
        // send then asks for a choice.
        if (selected != null && !presenter.getGifts().contains(selected)) {
            selected = null;
        }
        adapter.notifyDataSetChanged();
        // Refreshes the shared cache for the current scene with the latest list.
        if (presenter.giftList != null) {
            cache.put(presenter.scene, giftsOf(presenter.giftList));
        }
        if (giftCallback != null) {
            giftCallback.onGiftListShown();
        }
        if (animController != null) {
            animController.onGiftPanelRefresh();
        }
    }

    @Override
    public void showBalance(Balance balance) {
        loadData();
    }

    @Override
    public void showToast(String message) {
        ServiceLocator.getRouter().showToast(message);
    }

    /** Shows the panel, loading the gifts when it has none yet. */
    public void show() {
        // A panel that already has gifts shows its current list without a request.
        if (presenter.getGifts().isEmpty()) {
            loadData();
        }
        setVisibility(VISIBLE);
        if (giftCallback != null) {
            giftCallback.onGiftPanelOpen();
        }
        if (panelListener != null) {
            panelListener.onGiftPanelShown();
        }
        if (animController != null) {
            animController.onGiftPanelOpen();
        }
    }

    public void showPanel() {
        show();
    }

    public void closePanel() {
        // Closing a hidden panel does nothing, so repeated closes notify the listeners only once.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (giftCallback != null) {
            giftCallback.onGiftPanelClose();
        }
        if (panelListener != null) {
            panelListener.onGiftPanelClosed();
        }
        if (animController != null) {
            animController.onGiftPanelClosed();
        }
    }

    /** Forgets the chosen gift. */
    public void reset() {
        select(null);
    }

    public void resetState() {
        reset();
    }

    /**
     * Drops every listener; the presenter lives on until destroy.
     */
    public void release() {
        released = true;
        giftCallback = null;
        callback = null;
        giftListener = null;
        panelListener = null;
        animController = null;
    }

    public void destroy() {
        release();
        presenter.onDestroy();
    }

    private void select(Gift gift) {
        selected = gift;
        // Compares by identity, so only that exact instance is marked; select(null) clears every
        // mark.
        for (Gift g : presenter.getGifts()) {
            g.setSelect(g == gift);
        }
        adapter.notifyDataSetChanged();
    }

    private static List<Gift> giftsOf(GiftListP result) {
        List<Gift> list = new ArrayList<>();
        // Collects the gifts of each pack in order; null ranks, or packs whose gifts are null, add
        // nothing.
        if (result.getRanks() != null) {
            for (GiftP pack : result.getRanks()) {
                if (pack.getGifts() != null) {
                    list.addAll(pack.getGifts());
                }
            }
        }
        return list;
    }

    private void send() {
        final Gift gift = selected;
        if (gift == null) {
            // With no selection, only a toast is shown.
            showToast("请选择礼物");
            return;
        }
        if (selectOnly) {
            if (giftCallback != null) {
                giftCallback.onGiftSelected(gift);
            }
            return;
        }
        presenter.setOptionId(TextUtils.isEmpty(familyId) ? optionId : familyId);
        // The count is at least 1, so a num of 0 sends 1; the receivers are "all" or the user id
        // as text.
        presenter.sendGift(gift, Math.max(gift.getNum(), 1), all ? "all" : String.valueOf(presenter.getUserId()), optionType);
    }

    @Override
    public void onGiftSent(Gift result) {
        if (released) {
            return;
        }
        // Receivers come from the current all flag, which may have changed since send.
        String receivers = all ? "all" : String.valueOf(presenter.getUserId());
        // Reloads the gift list after each sent gift.
        presenter.loadGifts("");
        // Each listener kind that is set is told; GiftCallback and GiftAnimController each get
        // both of their overloads.
        if (giftCallback != null) {
            giftCallback.onGiftSent(result);
            giftCallback.onGiftSent(result, receivers);
        }
        if (callback != null) {
            callback.onGiftSent(result);
        }
        if (giftListener != null) {
            giftListener.onGiftSent(result, receivers);
        }
        if (panelListener != null) {
            panelListener.onSendGift(result);
        }
        if (animController != null) {
            animController.onGiftSent(result);
            animController.onGiftSend(result, optionType);
        }
    }
}
