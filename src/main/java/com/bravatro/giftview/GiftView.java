package com.bravatro.giftview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.api.ServiceLocator;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.User;
import com.bravatro.giftview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift panel: the gifts of a scene (live, chat, groupchat, familychat...) in a grid. The
 * chosen gift is either handed to the host to send (selectOnly, as a live room does) or sent here
 * to the user, the chosen member or all members, and the host is told it was sent.
 */
public class GiftView extends FrameLayout {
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

    private static final Map<String, List<Gift>> cache = new HashMap<>();

    private final List<Gift> gifts = new ArrayList<>();
    private final TextView sendView;
    private final Adapter adapter = new Adapter();
    private GiftCallback giftCallback;
    private Callback callback;
    private GiftListener giftListener;
    private GiftPanelListener panelListener;
    private GiftAnimController animController;
    private String scene = "normal";
    private boolean selectOnly;
    private int userId = -1;
    private String optionId = "";
    private String optionType = "";
    private String fr = "";
    private String familyId = "";
    private boolean all;
    private User singleUser;
    private Gift selected;
    private boolean released;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_gift_panel, this, true);
        RecyclerView list = findViewById(R.id.rv_gifts);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        list.setAdapter(adapter);
        sendView = findViewById(R.id.tv_send);
        sendView.setOnClickListener(new OnClickListener() {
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
        setVisibility(GONE);
    }

    /** The gifts of scene (null for a private one), for user userId; selectOnly leaves the sending to the host. */
    public void init(Context context, int userId, String scene, boolean selectOnly) {
        this.userId = userId;
        this.scene = TextUtils.isEmpty(scene) ? "normal" : scene;
        this.selectOnly = selectOnly;
        released = false;
    }

    public void initGiftView(Context context, int userId, String scene, boolean selectOnly) {
        init(context, userId, scene, selectOnly);
    }

    /** Loads the gifts of scene into the cache the panels open with. */
    public static void preload(final String scene) {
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

    public void setFr(String fr) {
        this.fr = fr == null ? "" : fr;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        singleUser = null;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setSingleUser(User user) {
        singleUser = user;
        if (user != null) {
            userId = user.getId();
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
        show();
        loadData();
    }

    public void refreshGifts() {
        loadData();
    }

    public void loadData() {
        List<Gift> cached = cache.get(scene);
        if (cached != null) {
            setGifts(cached);
        }
        ServiceLocator.getGiftApi().fetchGiftListByName(scene, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP result) {
                if (released || result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    ServiceLocator.getLiveApi().showToast(result.getError_reason());
                    return;
                }
                List<Gift> loaded = giftsOf(result);
                cache.put(scene, loaded);
                setGifts(loaded);
                if (giftCallback != null) {
                    giftCallback.onGiftListShown();
                }
                if (animController != null) {
                    animController.onGiftPanelRefresh();
                }
            }
        });
    }

    public void show() {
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
        selected = null;
        adapter.notifyDataSetChanged();
    }

    public void resetState() {
        reset();
    }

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
        gifts.clear();
    }

    private void setGifts(List<Gift> list) {
        gifts.clear();
        gifts.addAll(list);
        if (selected != null && !gifts.contains(selected)) {
            selected = null;
        }
        adapter.notifyDataSetChanged();
    }

    private static List<Gift> giftsOf(GiftListP result) {
        List<Gift> list = new ArrayList<>();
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
            ServiceLocator.getLiveApi().showToast("请选择礼物");
            return;
        }
        if (selectOnly) {
            if (giftCallback != null) {
                giftCallback.onGiftSelected(gift);
            }
            return;
        }
        final String receivers = all ? "all" : String.valueOf(userId);
        String target = TextUtils.isEmpty(familyId) ? optionId : familyId;
        ServiceLocator.getGiftApi().sendGiftCombo(scene, target, receivers, gift.getId(), Math.max(gift.getNum(), 1),
                optionType, fr, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        if (released || result == null) {
                            return;
                        }
                        if (!result.isSuccess()) {
                            ServiceLocator.getLiveApi().showToast(result.getError_reason());
                            return;
                        }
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
                });
    }

    private class Adapter extends BaseRecyclerAdapter<BaseViewHolder> {
        @Override
        public int getLayoutId() {
            return R.layout.item_gift_panel;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            final Gift gift = gifts.get(position);
            holder.loadImageUrl(R.id.iv_gift, gift.getImage_url());
            holder.setText(R.id.tv_gift_name, gift.getName());
            holder.setText(R.id.tv_gift_price, gift.getPrice());
            holder.itemView.setSelected(gift == selected);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = gift;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }
}
