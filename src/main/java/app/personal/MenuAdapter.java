package app.personal;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;
import app.listener.NormalClickListener;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AppMenu;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;

import java.util.HashMap;

import k.i.w.i.m.person_hy.R;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public ImageLoader imageLoader;
    public PersonalHomePresenter presenter;
    public String menuType = "top";

    public MenuAdapter(PersonalHomePresenter presenter, String menuType) {
        this.presenter = presenter;
        this.menuType = menuType;
        this.imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_personal_top_menu_hy;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    @Override
    public int getItemCount() {
        if (menuType.equals("top")) {
            return presenter.getTopMenus().size();
        } else if (menuType.equals("common")) {
            return presenter.getMenus().size();
        }
        return presenter.getOtherMenus().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        AppMenu menu = null;
        if (menuType.equals("top")) {
            menu = presenter.getTopMenu(position);
        } else if (menuType.equals("common")) {
            menu = presenter.getMenu(position);
        } else if (menuType.equals("other")) {
            menu = presenter.getOtherMenu(position);
        }
        if (menu == null) {
            return;
        }
        holder.itemView.setTag(R.id.menu_title, menu);

        SVGAImageView iv_menu_icon = holder.findView(R.id.menu_icon);
        ViewGroup.LayoutParams layoutParams = iv_menu_icon.getLayoutParams();
        if (menuType.equals("top")) {
            layoutParams.width = DisplayHelper.dp2px(40);
            layoutParams.height = DisplayHelper.dp2px(40);
        } else if (menuType.equals("common")) {
            layoutParams.width = DisplayHelper.dp2px(35);
            layoutParams.height = DisplayHelper.dp2px(35);
        } else if (menuType.equals("other")) {
            layoutParams.width = DisplayHelper.dp2px(30);
            layoutParams.height = DisplayHelper.dp2px(30);
        }
        iv_menu_icon.setLayoutParams(layoutParams);
        if (menu.getIcon_url().contains(".svga")){
            iv_menu_icon.loadSvga(menu.getIcon_url());
        }else {
            imageLoader.loadImageFromUrl(menu.getIcon_url(), holder.getImageView(R.id.menu_icon));
        }
        holder.setText(R.id.menu_title, menu.getTitle());
        holder.setTextOrHide(R.id.tv_sub_head, Html.fromHtml(menu.getSub_head()));
        if (TextUtils.equals("url://m/products/bills", menu.getUrl())) {
            if (presenter.hasClickedBills()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else if (TextUtils.equals("url://m/invitation", menu.getUrl())) {
            if (presenter.hasSeenInvitation()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else if (TextUtils.equals(menu.getUrl(), "url://m/tasks?refresh=1")) {
            if (presenter.hasSeenRedpacketGuide()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.tv_unread_count, menu.getWarning_status() == 1 ? View.VISIBLE : View.GONE);
        }
        holder.setTextOrHide(R.id.tv_description, menu.getDescription());
        if (position == presenter.getMenus().size() - 1) {
            holder.setVisibility(R.id.view_bottom_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_bottom_line, View.VISIBLE);
        }
    }

    public class MenuClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            AppMenu menu = (AppMenu) holder.itemView.getTag(R.id.menu_title);
            if (TextUtils.equals(menu.getUrl(), "url://m/products/bills")) {
                SPManager.getInstance().putBoolean("m_products_bills_hasclick" + presenter.getCurrentUser().getId(), true);
            } else if (TextUtils.equals(menu.getUrl(), "url://m/invitation")) {
                SPManager.getInstance().putBoolean("m_invitation" + presenter.getCurrentUser().getId(), true);
            } else if (TextUtils.equals(menu.getUrl(), "url://m/tasks?refresh=1")) {
                SPManager.getInstance().putLong("last_show_redpacket_guide_time" + presenter.getCurrentUser().getId(), System.currentTimeMillis());
            }
            if (TextUtils.isEmpty(menu.getUrl())) {
                if (!TextUtils.isEmpty(menu.getTip())) {
                    presenter.getIView().showToast(menu.getTip());
                }
            } else {
                trackUrl(menu.getUrl());
                presenter.openWeex(menu.getUrl());
            }
        }
    }

    // Reports a manual recharge event when the menu opens the diamond store
    public final void trackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(url.contains("url://m/products/diamond")) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("recharge_id", RuntimeData.getInstance().getUserId());
            RuntimeData.getInstance().addStatisticalEvent("manual_recharge", properties);
        }
    }
}
