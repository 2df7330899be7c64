/*
 * Builds a full-screen bottom dialog with a four-column grid of live-room menu items, chosen by
 * menuType and PK state in updateMenus. updateMenus refills the shared menus list and hands it to
 * MoreMenuAdapter, whose taps come back through menuListener. menuListener then opens a reusable
 * MABDialogKiwi list or forwards the tap to MoreMenuCallback, and closes this dialog. A one-time
 * guide overlay points at the PK entrance icon when that cell binds; tapping the overlay moves it
 * to the wish icon. Per-user flags in SPManager record which guides have been used. Menus should
 * be set before show, and the callback before taps arrive.
 */
package k.i.w.i.m.live.dialog;

import app.adapter.BaseViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AppApi;

import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Menu;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.guideview.GuideHelper;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.managerandbannder.MABDialogKiwi;

import isWebActivityShowing.NormalClickListener;

public class MoreMenuDialogKiwi extends BaseDialog {

    /**
     * Shared with the adapter by reference; updateMenus clears and refills this same list, then
     * passes it back through setMenus.
     */
    public List<Menu> menus = new ArrayList<>();
    public GuideHelper guideView;
    public RecyclerView menuRecycler;
    public MABDialogKiwi managerDialog;
    public MABDialogKiwi bandedDialog;
    public GridLayoutManager layoutManager;
    public MoreMenuAdapter adapter;
    public ViewGroup guideContainer;
    public ViewGroup rootView;
    public String roomId;
    /**
     * 0 builds the longest item set, 1 a three-item set, any other value a two-item set; it is
     * also forwarded to each MABDialogKiwi.
     */
    public int menuType;
    /**
     * Only compared with 1: that value picks the close-PK title and icon and makes onPkEntrance
     * receive true; bindMenus always passes 1.
     */
    public int pkState;
    public MoreMenuCallback callback;

    public MoreMenuAdapter.MenuActionListener menuListener = new MoreMenuAdapter.MenuActionListener() {
        @Override
        public void onMenuClick(int position, String type) {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            if (menus == null) {
                return;
            }
            if (TextUtils.equals("banded", type)) {
                if (bandedDialog == null) {
                    bandedDialog = new MABDialogKiwi(activity);
                }
                // The list dialog is created once and reused; this branch passes the fixed key
                // "banned", while the manager branch passes the incoming type string.
                bandedDialog.setListParams(roomId, "banned", menuType);
                bandedDialog.show();
                dismiss();
            } else if (TextUtils.equals("manger", type)) {
                if (managerDialog == null) {
                    managerDialog = new MABDialogKiwi(activity);
                }
                managerDialog.setListParams(roomId, type, menuType);
                managerDialog.show();
                dismiss();
            } else if (TextUtils.equals("report", type)) {
                if (callback != null) {
                    callback.onReport();
                }
                dismiss();
            } else if (TextUtils.equals("beauty", type)) {
                if (callback != null) {
                    callback.onBeauty();
                }
                dismiss();
            } else if (TextUtils.equals("pk_record", type)) {
                if (callback != null) {
                    callback.onPkRecord();
                }
                dismiss();
            } else if (TextUtils.equals("pk_entrance", type)) {
                if (callback != null) {
                    callback.onPkEntrance(pkState == 1);
                }
                dismiss();
            } else if (TextUtils.equals("special_manager", type)) {
                if (callback != null) {
                    callback.onSpecialManager();
                }
                dismiss();
            } else if (TextUtils.equals("wish", type)) {
                if (callback != null) {
                    callback.onWish();
                }
                dismiss();
            }
        }

        @Override
        public void onPkEntranceShown(ImageView icon) {
            // Called by the adapter on every bind of the PK cell; showGuide lets the
            // LIVE_CLOSE_PK_01 guide through only while its flag is still unused.
            showGuide(icon, "LIVE_CLOSE_PK_01", R.mipmap.icon_live_close_guide_message, R.mipmap.icon_live_close_guide);
        }
    };

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            if (id == R.id.cl_guide_container) {
                // A tap on the overlay while it is missing, gone or invisible closes the whole
                // dialog instead of advancing the guide.
                if (guideContainer == null || guideContainer.getVisibility() == View.GONE || guideContainer.getVisibility() == View.INVISIBLE) {
                    MoreMenuDialogKiwi.this.dismiss();
                    return;
                }
                // Move on from the current guide to the wish entry guide
                int wishPos = -1;
                for (int i = 0; i < menus.size(); i++) {
                    if (TextUtils.equals(menus.get(i).getType(), "wish")) {
                        wishPos = i;
                        break;
                    }
                }
                // Example: wish at index 6 with first visible index 0 gives 6 and continues; with
                // no wish entry wishPos stays -1, which is negative for any first visible index of
                // 0 or more.
                int visiblePos = wishPos - layoutManager.findFirstVisibleItemPosition();
                if (visiblePos < 0) {
                    return;
                }
                // Null when the wish cell is not currently laid out, for instance when it is
                // scrolled out of view.
                View child = layoutManager.findViewByPosition(wishPos);
                if (child == null) {
                    return;
                }
                BaseViewHolder holder = (BaseViewHolder) menuRecycler.getChildViewHolder(child);
                if (holder == null) {
                    return;
                }
                // If the wish flag was already used, showGuide hides the overlay instead of moving
                // it.
                showGuide(holder.getImageView(R.id.menu_icon), "LIVE_WISH", R.mipmap.icon_live_wish_guide_message, R.mipmap.icon_live_wish_guide);
            } else if (id == R.id.root_view) {
                // The window fills the screen, so taps outside the grid land on the root view and
                // close the dialog.
                MoreMenuDialogKiwi.this.dismiss();
            }
        }
    };

    public MoreMenuDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_more_menu_kiwi);
        Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        // Full screen with bottom gravity and no dim, so the layout places the menu panel itself
        // and the guide overlay can span the screen.
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0f; //去背景遮盖
        window.setAttributes(params);

        setCancelable(true);//点击外部可关闭弹窗
        setCanceledOnTouchOutside(true);

        menuRecycler = findViewById(R.id.rv_menu);
        guideContainer = findViewById(R.id.cl_guide_container);
        rootView = findViewById(R.id.root_view);
        bindClickListener(guideContainer, clickListener);
        bindClickListener(rootView, clickListener);
        // Four columns: the seven-item host set fills one row of four and a second row of three.
        layoutManager = new GridLayoutManager(context, 4);
        menuRecycler.setLayoutManager(layoutManager);
        adapter = new MoreMenuAdapter(context, menuListener);
        menuRecycler.setAdapter(adapter);
    }

    public void bindMenus(String roomId, int menuType) {
        // Always starts with pkState 1; call updateMenus directly to pass another PK state.
        updateMenus(roomId, menuType, 1);
    }

    @Override
    public synchronized void show() {
        super.show();
    }

    public void updateMenus(String roomId, int menuType, int pkState) {
        this.roomId = roomId;
        this.menuType = menuType;
        this.pkState = pkState;
        if (menus == null) {
            menus = new ArrayList<>();
        }
        if (!menus.isEmpty()) {
            menus.clear();
        }
        if (menuType == 0) {
            // Beauty is optional, so later items shift by one position; lookups by type, as in the
            // wish guide, are unaffected.
            if (AppApi.getRouter().isBeautyEnabled()) {
                menus.add(new Menu("beauty", "美颜", R.mipmap.icon_beauty));
            }
            menus.add(new Menu("pk_entrance", (pkState == 1) ? "关闭PK" : "开启PK",
                    (pkState == 1) ? R.mipmap.icon_room_close_pk : R.mipmap.icon_room_open_pk));
            menus.add(new Menu("pk_record", "PK战绩", R.mipmap.icon_room_pk_record));
            menus.add(new Menu("manger", "场控列表", R.mipmap.icon_manger));
            menus.add(new Menu("banded", "禁言列表", R.mipmap.icon_banded));
            menus.add(new Menu("special_manager", "特效管理", R.mipmap.icon_effects));
            menus.add(new Menu("wish", "去许愿", R.mipmap.icon_wish_entrance));
        } else if (menuType == 1) {
            menus.add(new Menu("banded", "禁言列表", R.mipmap.icon_banded));
            menus.add(new Menu("special_manager", "特效管理", R.mipmap.icon_effects));
            menus.add(new Menu("report", "举报", R.mipmap.icon_report));
        } else {
            menus.add(new Menu("special_manager", "特效管理", R.mipmap.icon_effects));
            menus.add(new Menu("report", "举报", R.mipmap.icon_report));
        }
        // Rebinding every cell also fires onPkEntranceShown again for the pk_entrance cell.
        adapter.setMenus(menus);
    }

    public void setCallback(MoreMenuCallback callback) {
        this.callback = callback;
    }

    public final void showGuide(ImageView icon, String guideKey, int messageResId, int pointResId) {
        // isGuideShown returns true until markGuideShown stores false for the key, so a true
        // result here means the guide has not yet been used and is displayed now.
        if (isGuideShown(guideKey)) {
            if (icon == null || icon.getVisibility() == View.GONE) {
                return;
            }
            // The flag is stored before positioning, so the guide appears only once per key even
            // if the posted runnable never runs.
            markGuideShown(guideKey);
            ImageView ivTip = findViewById(R.id.iv_tip);
            ImageView ivFinger = findViewById(R.id.iv_finger);
            ivTip.setImageResource(messageResId);
            setViewVisibility(guideContainer, View.VISIBLE);
            ImageView ivPoint = findViewById(R.id.iv_point);
            // Translations are reset first so ivPoint's window location below is its untranslated
            // layout position; a previous guide's offset would otherwise skew the new one.
            ivPoint.setTranslationX(0);
            ivPoint.setTranslationY(0);
            ivTip.setTranslationX(0);
            ivTip.setTranslationY(0);
            ivFinger.setTranslationX(0);
            ivFinger.setTranslationY(0);
            ivPoint.setImageResource(pointResId);
            // After layout, shift the guide images onto the target icon's position
            icon.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    icon.getLocationInWindow(location);
                    int[] location2 = new int[2];
                    ivPoint.getLocationInWindow(location2);
                    // One offset moves all three guide images together. Example: icon at window
                    // (300, 900) and ivPoint at (40, 600) give tx 260 and ty 300, which places
                    // ivPoint's top-left corner on the icon's.
                    float tx = location[0] - location2[0];
                    float ty = location[1] - location2[1];
                    ivTip.setTranslationX(tx);
                    ivTip.setTranslationY(ty);
                    ivFinger.setTranslationX(tx);
                    ivFinger.setTranslationY(ty);
                    ivPoint.setTranslationX(tx);
                    ivPoint.setTranslationY(ty);
                }
            });
        } else {
            // A used key hides the overlay, so a guide left from an earlier key does not stay on
            // screen.
            setViewVisibility(guideContainer, View.GONE);
        }
    }

    @Override
    public synchronized void dismiss() {
        // The guide helper is closed and dropped before the dialog itself goes away.
        if (guideView != null) {
            guideView.dismiss();
            guideView = null;
        }
        super.dismiss();
    }

    public boolean isGuideShown(String key) {
        // Per-user flag read through SPManager, defaulting to true for a key that was never
        // written.
        return SPManager.getInstance().getUserIdBoolean(key, true);
    }

    public void markGuideShown(String key) {
        SPManager.getInstance().putUserIdBoolean(key, false);
    }

    public interface MoreMenuCallback {
        /**
         * The only callback with a default body, so implementers may skip report handling; the
         * report item then just closes the dialog.
         */
        default void onReport() { }

        void onWish();

        void onBeauty();

        void onPkRecord();

        void onPkEntrance(boolean isPkOpen);

        void onSpecialManager();
    }
}
