/*
 * Renders a row of top-menu tiles from the presenter's TabMenu list, sized so three fit across the
 * screen. Each tile shows a background image and an SVGA animation or a static icon. A click sends
 * the tile's position, taken from the view tag, back to presenter.clickTabMenu. Tiles are rebound
 * when attached and their animation stops when detached. The adapter keeps the RecyclerView from
 * onAttachedToRecyclerView, so showMatchingState and resetTitles can rewrite the titles of visible
 * children directly without a rebind.
 */
package app.yuanfen.square;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import app.image.ImageLoader;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.TabMenu;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.sylevik.yuanfen.R;
import com.bravatro.kiwi.view.LoadingTextView;

public class SquareTopMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Supplies both the items and the item count.
     */
    public SquarePresenter presenter;
    public ImageLoader imageLoader;
    /**
     * Null until the adapter is attached, and in that case the title methods do nothing.
     */
    public RecyclerView recyclerView;

    public SquareTopMenuAdapter(SquarePresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_square_top_menu_hy;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        TabMenu item = presenter.getTabMenu(position);
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_sub_title, item.getSub_head());

        // For example, on a 1080 px wide screen at density 3, dp2px(55) is 165, so the width is
        // (1080 - 165 - 18) / 3 = 299 px.
        int itemWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(55) - 18) / 3;
        int itemHeight = DisplayHelper.dp2px(46);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        holder.itemView.setLayoutParams(layoutParams);

        // INVISIBLE rather than GONE keeps the tag's space in the layout.
        if (!TextUtils.isEmpty(item.getTag_url())) {
            holder.setVisibility(R.id.iv_tag, View.VISIBLE);
            holder.loadImageUrl(R.id.iv_tag, item.getTag_url());
        } else {
            holder.setVisibility(R.id.iv_tag, View.INVISIBLE);
        }
        // The color string must be a format that Color.parseColor accepts, such as "#RRGGBB", or
        // parsing throws.
        if (!TextUtils.isEmpty(item.getTitle_color())) {
            holder.setTextColor(R.id.tv_title, Color.parseColor(item.getTitle_color()));
        }

        AnsenImageView ivBg = (AnsenImageView) holder.getImageView(R.id.iv_bg);
        SVGAImageView svgaImageView = (SVGAImageView) holder.getImageView(R.id.svga);
        bindMenuItem(item, ivBg, svgaImageView);

        // menuClickListener later reads this position back from the view's tag, keyed by the
        // view's id.
        holder.setItemClickListener(menuClickListener, position);

    }

    public final void bindMenuItem(TabMenu item, ImageView ivBg, SVGAImageView svga) {
        // The width and height parsed from the icon url are treated as dp values. A 60x40 result
        // gives dp2px(60) by dp2px(40); with no size, the slot falls back to 43 dp square.
        Size imageSize = BaseUtil.getImageSizeByUrl(item.getIcon_url());
        int dp2px = DisplayHelper.dp2px(43);
        int dp2px2 = DisplayHelper.dp2px(43);
        if (imageSize != null) {
            dp2px = DisplayHelper.dp2px(imageSize.getWidth());
            dp2px2 = DisplayHelper.dp2px(imageSize.getHeight());
            MLog.d("menu_debug", "宽：" + imageSize.getWidth() + "高：" + imageSize.getHeight());
        }
        ViewGroup.LayoutParams svgaLayoutParams = svga.getLayoutParams();
        svgaLayoutParams.width = dp2px;
        svgaLayoutParams.height = dp2px2;
        svga.setLayoutParams(svgaLayoutParams);

        // Fast video and fast audio each get their own placeholder and default animation. Every
        // other item uses the group-chat pair.
        if (item.isFastVideo()) {
            imageLoader.loadImageWithPlaceholder(item.getBg_url(), ivBg,
                    R.mipmap.bg_video_speed_dating_hy);
            showSvgaOrImage(svga, item.getIcon_url(), "yuanfen_top_video_speed_dating_woman.svga");
        } else if (item.isFastAudio()) {
            imageLoader.loadImageWithPlaceholder(item.getBg_url(), ivBg,
                    R.mipmap.bg_aduio_speed_dating_hy);
            showSvgaOrImage(svga, item.getIcon_url(), "yuanfen_top_audio_speed_dating.svga");
        } else {
            imageLoader.loadImageWithPlaceholder(item.getBg_url(), ivBg,
                    R.mipmap.bg_group_chat_patty_hy);
            showSvgaOrImage(svga, item.getIcon_url(), "yuanfen_top_group_chat.svga");
        }
    }

    public void showSvgaOrImage(SVGAImageView svga, String url, String defaultAsset) {
        if (!TextUtils.isEmpty(url)) {
            // Any url containing ".svga" is played as an animation. Any other url loads as a
            // static image into the same view. An empty url plays the bundled default asset.
            if (url.contains(".svga")) {
                svga.loadSvgaUrl(url);
            } else {
                imageLoader.loadImageWithPlaceholder(url, svga, R.mipmap.bg_video_speed_dating_hy);
            }
        } else {
            svga.loadSvgaAsset(defaultAsset);
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getTabMenus().size();
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Rebinding on attach restarts the animation that onViewDetachedFromWindow stopped. The
        // position comes from the item view's tag keyed by its id.
        TabMenu item = presenter.getTabMenu((int) holder.itemView.getTag(holder.itemView.getId()));
        SVGAImageView svga = (SVGAImageView) holder.findView(R.id.svga);
        AnsenImageView iv_bg = (AnsenImageView) holder.findView(R.id.iv_bg);
        if (item != null && svga != null && iv_bg != null) {
            bindMenuItem(item, iv_bg, svga);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        SVGAImageView imageView = (SVGAImageView) holder.findView(R.id.svga);
        if (imageView != null) {
            imageView.stopAnimation();
        }
    }

    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must hold an Integer position, or the cast fails.
            int tag = (int) v.getTag(v.getId());
            TabMenu item = presenter.getTabMenu(tag);
            presenter.clickTabMenu(item);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void showMatchingState(String type) {
        if (recyclerView == null) {
            return;
        }
        // Resetting every title first ensures that at most the requested tile shows the loading
        // state.
        resetTitles();
        // Only children currently on screen are visited. Rows bound later get their plain title
        // from bindItem.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(childAt);
            TabMenu item = presenter.getTabMenu(childAdapterPosition);
            LoadingTextView tvTitle = (LoadingTextView) childAt.findViewById(R.id.tv_title);
            tvTitle.stopLoading();
            // "audio" selects the fast-audio tile, "video" the fast-video tile, and "throw_ball"
            // the tile whose title equals that literal. Any other type leaves every title reset.
            if (item.isFastAudio() && TextUtils.equals(type, "audio")) {
                tvTitle.setText("匹配中");
                tvTitle.startLoading();
            } else if (item.isFastVideo() && TextUtils.equals(type, "video")) {
                tvTitle.setText("匹配中");
                tvTitle.startLoading();
            } else if (item.getTitle().equals("抛绣球") && TextUtils.equals(type, "throw_ball")) {
                tvTitle.setText("匹配中");
                tvTitle.startLoading();
            }
        }
    }

    /**
     * Stops the loading animation and restores the item's own title for each visible child.
     */
    public void resetTitles() {
        if (recyclerView == null) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(childAt);
            TabMenu item = presenter.getTabMenu(childAdapterPosition);
            LoadingTextView tvTitle = (LoadingTextView) childAt.findViewById(R.id.tv_title);
            tvTitle.stopLoading();
            tvTitle.setText(item.getTitle());
        }
    }
}
