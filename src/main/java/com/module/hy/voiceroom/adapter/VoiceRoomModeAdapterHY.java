/*
 * Keeps the entries of one tab and the id of the selected entry. The selected id outlives setData
 * calls that carry no selected entry. setData replaces the entries and takes the selected id from
 * the entry flagged as selected. All clicks go through one listener, which reads the item position
 * from the clicked view's tag and acts on the view id: preview, apply or select.
 */
package com.module.hy.voiceroom.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.RoomMode;
import com.module.hy.voiceroom.R;

import java.util.ArrayList;
import java.util.List;

import listener.NormalClickListener;

/**
 * Two-column grid of room backgrounds. Every entry can be previewed. On the "available" tab (the
 * backgrounds the room owns) an entry is picked by tapping it; on the other tabs it has an apply
 * button.
 */
public class VoiceRoomModeAdapterHY extends BaseRecyclerAdapter<BaseViewHolder> {
    public static final String TAB_AVAILABLE = "available";

    public interface OnModeListener {
        void onApply(RoomMode roomMode);

        void onPreview(RoomMode roomMode);

        void onSelect(RoomMode roomMode);
    }

    private final List<RoomMode> modes = new ArrayList<>();
    private String tabType;
    /**
     * -1 until an entry flagged as selected is seen, or one is tapped on the available tab.
     */
    private int selectedId = -1;
    private OnModeListener modeListener;

    public VoiceRoomModeAdapterHY(Activity activity) {
        // Stored in the base adapter's context field.
        this.context = activity;
    }

    public void setModeListener(OnModeListener modeListener) {
        this.modeListener = modeListener;
    }

    public void setData(List<RoomMode> data, String tabType) {
        this.tabType = tabType;
        modes.clear();
        if (data != null) {
            modes.addAll(data);
        }
        // If several entries are flagged, the last one wins.
        for (RoomMode mode : modes) {
            if (mode.isIs_selected()) {
                selectedId = mode.getId();
            }
        }
        notifyDataSetChanged();
    }

    private boolean isAvailableTab() {
        return TextUtils.equals(TAB_AVAILABLE, tabType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_room_mode_hy;
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        RoomMode mode = modes.get(position);
        holder.loadImageUrl(R.id.iv_mode, mode.getImage_url());
        // The apply button is hidden on the available tab. The check mark appears only there, on
        // the entry matching selectedId.
        holder.setVisible(R.id.tv_apply, !isAvailableTab());
        holder.setVisible(R.id.iv_selected, isAvailableTab() && mode.getId() == selectedId);
        // Each clickable view carries its item position as a tag keyed by its own id.
        holder.setClickListenerWithTag(R.id.tv_preview, clickListener, position);
        holder.setClickListenerWithTag(R.id.tv_apply, clickListener, position);
        holder.setClickListenerWithTag(R.id.iv_mode, clickListener, position);
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The tag is read under the clicked view's own id. The bounds check skips positions
            // left over from before the data was replaced.
            int position = (int) view.getTag(view.getId());
            if (modeListener == null || position < 0 || position >= modes.size()) {
                return;
            }
            RoomMode mode = modes.get(position);
            if (view.getId() == R.id.tv_preview) {
                modeListener.onPreview(mode);
            } else if (view.getId() == R.id.tv_apply) {
                modeListener.onApply(mode);
            } else if (isAvailableTab()) {
                // Only the stored id changes here; the check mark moves when items are next bound.
                selectedId = mode.getId();
                modeListener.onSelect(mode);
            }
        }
    };

    public static class ModeHolder extends BaseViewHolder {
        public ModeHolder(View itemView) {
            super(itemView);
        }
    }
}
