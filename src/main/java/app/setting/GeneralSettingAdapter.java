/*
 * Feeds the presenter's menu list to a list view. Each row's menu type picks a layout, and that
 * layout id is used directly as the view type. Switch rows and mode-button rows hand user changes
 * to the presenter, which updates the row's status, sends the change to the server and later
 * refreshes the row. A status of 0 means the switch is checked or the HD mode is selected, and any
 * other value means unchecked or the smooth mode.
 */
package app.setting;

import android.view.View;
import android.widget.CompoundButton;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.listener.NormalClickListener;
import com.app.model.protocol.bean.GeneralMenu;
import com.sylevik.mysetting.R;
import com.kyleduo.switchbutton.SwitchButton;

public class GeneralSettingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public GeneralSettingPresenter presenter;
    /**
     * One listener serves every row; the row comes from the position tag that bindItem attaches.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position is read as an Integer tag stored under the view's own id as key. Clicks
            // on any view other than the two mode buttons are ignored.
            int tag = ((Integer) v.getTag(v.getId())).intValue();
            if (v.getId() == R.id.tv_hd_mode) {
                GeneralSettingAdapter.this.presenter.updateEffectType(tag, "vivid");
            } else if (v.getId() == R.id.tv_smooth_mode) {
                GeneralSettingAdapter.this.presenter.updateEffectType(tag, "dim");
            }
        }
    };

    public GeneralSettingAdapter(GeneralSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return this.presenter.getMenuCount();
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        GeneralMenu menu = this.presenter.getMenu(position);
        // Types 0 to 3 each get their own layout, and any other type falls back to the content
        // layout.
        if (menu.getType() == 0) {
            return R.layout.item_general_setting_hy;
        }
        if (menu.getType() == 1) {
            return R.layout.item_general_setting_content_hy;
        }
        if (menu.getType() == 2) {
            return R.layout.item_general_setting_bottom_hy;
        }
        return menu.getType() == 3 ? R.layout.item_general_setting_cupid_hy : R.layout.item_general_setting_content_hy;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_general_setting_content_hy;
    }

    @Override
    public int getLayoutResource(int type) {
        // Returns the view type unchanged, because getItemViewType already returns a layout id.
        return type;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        GeneralMenu menu = this.presenter.getMenu(position);
        holder.setText((int) R.id.tv_title, menu.getTitle());
        // Only layouts that contain sb_status get switch binding. The state is set with the
        // no-event setter before the new listener is attached, so binding a row is not taken as a
        // user toggle.
        if (holder.findView(R.id.sb_status) != null) {
            ((SwitchButton) holder.findView(R.id.sb_status)).setCheckedImmediatelyNoEvent(menu.getStatus() == 0);
            ((SwitchButton) holder.findView(R.id.sb_status)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is captured at bind time, so the presenter lookup guards
                    // against a list that has since shrunk.
                    if (GeneralSettingAdapter.this.presenter.getMenu(position) != null) {
                        GeneralSettingAdapter.this.presenter.updateSwitch(position, isChecked);
                    }
                }
            });
        }
        // Exactly one of the two mode buttons is selected: status 0 selects HD, and any other
        // status selects smooth.
        holder.setSelected(R.id.tv_smooth_mode, menu.getStatus() != 0).setSelected(R.id.tv_hd_mode, menu.getStatus() == 0);
        holder.setClickListenerWithTag(R.id.tv_smooth_mode, this.clickListener, Integer.valueOf(position));
        holder.setClickListenerWithTag(R.id.tv_hd_mode, this.clickListener, Integer.valueOf(position));
    }
}
