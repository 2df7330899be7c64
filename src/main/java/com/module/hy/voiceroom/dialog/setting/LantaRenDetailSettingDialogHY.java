/*
 * Bottom-sheet dialog that shows voice-room setting tiles in a four-column grid. updateUser picks
 * one of three builders by the user's family rank: patriarch, elder, or anyone else as a guest.
 * Each builder clears and refills the items list, then the adapter is told to redraw.
 * onCreateContent sets up the grid and adapter over that list. A click goes from the adapter's
 * item binder to itemClickListener. muted and musicEnabled are read only while a builder runs, so
 * setMuted and setMusicEnabled take effect at the next updateUser.
 */
package com.module.hy.voiceroom.dialog.setting;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function1;

import app.adapter.BaseViewHolder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Lambda;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.module.hy.voiceroom.R;

import lantaren.adapter.SettingsAdapter;

import model.SettingItem;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public final class LantaRenDetailSettingDialogHY extends BaseDialog {
    public RecyclerView recyclerView;
    /**
     * Starts as the shared no-op callback, so clicks that arrive before setItemClickListener are
     * ignored rather than failing on null.
     */
    public Function1<? super SettingItem, Unit> itemClickListener = LantaRenDetailSettingDialogHY$NoOpItemCallback.INSTANCE;
    public SettingsAdapter adapter;
    public boolean muted;
    public boolean musicEnabled;
    /**
     * Builders refill this one list instead of replacing it. The span lookup reads it by adapter
     * position, so its order must match what the adapter shows.
     */
    public List<SettingItem> items = new ArrayList();
    public User user;

    public final void setItemClickListener(Function1<? super SettingItem, Unit> function1) {
        // A null listener throws, with the exception naming the parameter "mCallback".
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "mCallback");
        this.itemClickListener = function1;
    }

    /**
     * Stored only. It sets the "voice" tile's state the next time a builder runs.
     */
    public final void setMuted(boolean value) {
        this.muted = value;
    }

    public final void updateUser(User user) {
        // Any exception is printed and swallowed. A null family makes the check below throw before
        // any builder runs, which leaves items as they were.
        try {
            this.user = user;
            // A null user is stored, but the list and the adapter are left untouched.
            if (user != null) {
                User it = user;
                MLog.d("dev_user", "role = " + it.getRole());
                MLog.d("dev_user", "voice_room_role = " + it.getVoice_room_role());
                Family family = it.getFamily();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(family, "it.family");
                MLog.d("dev_user", "role = " + family.getRole());
                // Patriarch is tested first, so a user who is both patriarch and elder gets the
                // patriarch tiles.
                if (it.isPatriarch()) {
                    buildPatriarchItems(it);
                } else if (it.isElder()) {
                    buildElderItems(it);
                } else {
                    buildGuestItems(it);
                }
                // Before onCreateContent has run the adapter is null, so the list is rebuilt now
                // and redrawn later by onCreateContent's own notify.
                RecyclerView.Adapter<?> currentAdapter = this.adapter;
                if (currentAdapter != null) {
                    currentAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setMusicEnabled(boolean enabled) {
        this.musicEnabled = enabled;
    }

    public LantaRenDetailSettingDialogHY(Context context) {
        super(context, R.style.bottom_dialog, 80, -1, -2);
    }

    @Override
    public int layoutId() {
        return R.layout.diloag_voice_room_setting_hy;
    }

    @Override
    public void onCreateContent() {
        super.onCreateContent();
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_container);
        RecyclerView rv = this.recyclerView;
        if (rv != null) {
            LantaRenDetailSettingDialogHY owner = this;
            RecyclerView target = rv;
            Context context = getContext();
            GridLayoutManager lm = new GridLayoutManager(context, 4);
            // Reads items by position. A full-span item fills all four columns and so takes its
            // own row; other tiles take one column each, four to a row.
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // full-span items take the whole row of four columns
                    return ((SettingItem) access$getItems$p(LantaRenDetailSettingDialogHY.this).get(position))
                            .isFullSpan() ? 4 : 1;
                }
            });
            Unit unit = Unit.INSTANCE;
            target.setLayoutManager(lm);
            SettingsAdapter settingsAdapter = new SettingsAdapter();
            settingsAdapter.setItems(items);
            // forwards each clicked item to the click listener
            final class ItemClickBinder extends Lambda implements Function4 {
                @Override
                public Object invoke(Object holder, Object item, Object position, Object view) {
                    onItemClick((BaseViewHolder) holder, (SettingItem) item, ((Number) position).intValue(), (View) view);
                    return Unit.INSTANCE;
                }

                public final void onItemClick(BaseViewHolder holder, SettingItem item, int position, View view) {
                    // The listener is looked up at click time, so one set after onCreateContent
                    // still receives clicks.
                    access$getItemClickListener$p(LantaRenDetailSettingDialogHY.this).invoke(item);
                }

                public ItemClickBinder() {
                    super(4);
                }
            }
            settingsAdapter.setItemBinder(new ItemClickBinder());
            owner.adapter = settingsAdapter;
            target.setAdapter(settingsAdapter);
        }
        // Redraws in case updateUser filled items before the view existed.
        RecyclerView.Adapter<?> current = this.adapter;
        if (current != null) {
            current.notifyDataSetChanged();
        }
    }

    /**
     * Produces the title, six room-management tiles, "mic" unless the user is a listener, "voice",
     * then the common block. For a non-listener with music enabled that is 1 + 6 + 1 + 1 + 5 = 14
     * items.
     */
    public final List<SettingItem> buildPatriarchItems(User user) {
        items.clear();
        List<SettingItem> list = items;
        list.add(new SettingItem("设置", 0, 0, false, "title", 14, null));
        list.add(new SettingItem("游客模式", R.mipmap.icon_tourists_vdc, 0, false, "tourists_model", 12, null));
        list.add(new SettingItem("房间管理", R.mipmap.icon_room_management_vdc, 0, false, "room_manage", 12, null));
        list.add(new SettingItem("房间模式", R.mipmap.icon_room_model_vdc, 0, false, "room_model", 12, null));
        list.add(new SettingItem("房间背景", R.mipmap.icon_room_bg_vdc, 0, false, "room_bg", 12, null));
        list.add(new SettingItem("公告", R.mipmap.icon_announcement_vdc, 0, false, "announcement", 12, null));
        list.add(new SettingItem("上麦模式", R.mipmap.icon_mic_model_vdc, 0, false, "mic_model", 12, null));
        if (!user.isLantaRenListener()) {
            // The mic tile's on/off state comes from user.isMicOpen() at build time. Later mic
            // changes need another updateUser to show.
            list.add(new SettingItem("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), "mic"));
        }
        list.add(new SettingItem("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.muted, "voice"));
        list.addAll(buildCommonItems());
        return items;
    }

    /**
     * Like the patriarch set, but with only the tourist-mode and room-management tiles. For a
     * non-listener with music enabled that gives 1 + 2 + 1 + 1 + 5 = 10 items.
     */
    public final List<SettingItem> buildElderItems(User user) {
        items.clear();
        List<SettingItem> list = items;
        list.add(new SettingItem("设置", 0, 0, false, "title", 14, null));
        list.add(new SettingItem("游客模式", R.mipmap.icon_tourists_vdc, 0, false, "tourists_model", 12, null));
        list.add(new SettingItem("房间管理", R.mipmap.icon_room_management_vdc, 0, false, "room_manage", 12, null));
        if (!user.isLantaRenListener()) {
            list.add(new SettingItem("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), "mic"));
        }
        list.add(new SettingItem("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.muted, "voice"));
        list.addAll(buildCommonItems());
        return items;
    }

    /**
     * Title, optional mic and voice, then the common block. A listener with music disabled gets 1
     * + 1 + 4 = 6 items.
     */
    public final List<SettingItem> buildGuestItems(User user) {
        items.clear();
        List<SettingItem> list = items;
        list.add(new SettingItem("设置", 0, 0, false, "title", 14, null));
        if (!user.isLantaRenListener()) {
            list.add(new SettingItem("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), "mic"));
        }
        list.add(new SettingItem("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.muted, "voice"));
        list.addAll(buildCommonItems());
        return items;
    }

    /**
     * Returns a new list each call, which the builders append to items. The "music" tile appears
     * only while musicEnabled is true, giving five items or four.
     */
    public final List<SettingItem> buildCommonItems() {
        List<SettingItem> list = new ArrayList();
        list.add(new SettingItem("常用功能", 0, 0, false, "title", 14, null));
        list.add(new SettingItem("红包", R.mipmap.icon_red_package_vdc, 0, false, "red_package", 12, null));
        list.add(new SettingItem("特效管理", R.mipmap.icon_effects_vdc, 0, false, "effects", 12, null));
        if (this.musicEnabled) {
            list.add(new SettingItem("音乐", R.mipmap.icon_music_vdc, 0, false, "music", 12, null));
        }
        list.add(new SettingItem("分享", R.mipmap.icon_share_vdc, 0, false, "share", 12, null));
        return list;
    }

    /**
     * Static accessors through which the span lookup and the click binder reach the dialog's
     * fields.
     */
    public static final List access$getItems$p(LantaRenDetailSettingDialogHY dialog) {
        return dialog.items;
    }

    public static final Function1 access$getItemClickListener$p(LantaRenDetailSettingDialogHY dialog) {
        return dialog.itemClickListener;
    }
}
