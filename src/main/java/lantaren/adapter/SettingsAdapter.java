/*
 * Renders a sectioned settings list where each SettingItem is either a title row or an icon row,
 * choosing the view type and layout from isTitle. Taps are passed on to an optional four-argument
 * binder.
 */
package lantaren.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.adapter.BaseSectionAdapter;
import app.adapter.BaseViewHolder;

import com.module.hy.voiceroom.R;

import kotlin.jvm.functions.Function4;

import model.SettingItem;

public final class SettingsAdapter extends BaseSectionAdapter<SettingItem, BaseViewHolder> {

    /**
     * Stays at its default of 0 unless assigned, and it must differ from normalViewType (1), or
     * title and normal rows share one layout.
     */
    public int titleViewType;
    public final int normalViewType = 1;
    private Function4 itemBinder;

    @Override
    public int getItemLayoutId(int viewType) {
        // Only the title type is tested, so every other type, including a fallback from
        // super.getItemViewType, gets the normal setting layout.
        if (viewType ==  titleViewType) {
            return R.layout.item_lantaren_detail_setting_title_hy;
        } else {
            return R.layout.item_lantaren_detail_setting_hy;
        }
    }

    @Override
    public void onItemClick(BaseViewHolder holder, SettingItem item, int position, View view) {
        super.onItemClick(holder, item, position, view);
        // Runs after the base click handling and receives the holder, item, position and clicked
        // view in that order; its return value is ignored.
        if (itemBinder != null) {
            itemBinder.invoke(holder, item, position, view);
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, SettingItem item, int position) {
        holder.setText(R.id.tv_name, item.getTitle());
        // Title rows get only their name; other rows also switch between the selected and normal
        // icon and center their root container.
        if (!item.isTitle()) {
            holder.setImageResource(R.id.iv_img, item.isSelected() ? item.getSelectedIcon() : item.getIcon());
            applyRootStyle(holder, R.id.root_container);
        }
    }

    @Override
    public int getItemViewType(int position) {
        SettingItem item = getItem(position);
        if (item != null) {
            return item.isTitle() ? titleViewType : normalViewType;
        } else {
            return super.getItemViewType(position);
        }

    }

    public void setItemBinder(Function4 itemBinder) {
        this.itemBinder = itemBinder;
    }

    private void applyRootStyle(BaseViewHolder holder, int rootId) {
        View root = holder.findView(rootId);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
