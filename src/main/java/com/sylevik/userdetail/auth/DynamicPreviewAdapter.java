/*
 * Shows a user's feeds as a grid of square thumbnails, each the first preview image of a feed,
 * with a play badge on video feeds. The item count and each feed are read from the presenter
 * passed in, so the grid follows the presenter's feed list every time it is queried. Each holder
 * gets one click listener when it is created. bindItem stores the bound position as a tag on the
 * item view, and the listener reads that tag back to report the tapped position to the
 * ItemClickListener given to setListener.
 */
package com.sylevik.userdetail.auth;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.listener.NormalClickListener;
import app.userdetail.UserDetailPresenter;

import android.view.View;
import android.view.ViewGroup;

import com.app.model.protocol.bean.Dynamic;
import com.app.util.DisplayHelper;
import com.sylevik.userdetail.R;

public class DynamicPreviewAdapter extends BaseRecyclerAdapter {

    private UserDetailPresenter dataProvider;
    private ItemClickListener listener;

    public DynamicPreviewAdapter(UserDetailPresenter provider) {
        dataProvider = provider;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_au;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.findView(R.id.iv_image).setOnClickListener(new PreviewClickListener(holder));

    }

    @Override
    public int getItemCount() {
        // A null presenter, a null feed list and an empty list all give zero items, so bindItem is
        // never reached in those cases.
        if (null == dataProvider || dataProvider.getFeeds() == null
                || dataProvider.getFeeds().isEmpty()) {
            return 0;
        } else {
            return dataProvider.getFeeds().size();
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled holder reports the position it is
        // bound to now, not the one it first showed.
        holder.itemView.setTag(R.id.iv_image, position);
        View imageView = holder.findView(R.id.iv_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Six thumbnails share the screen width minus 75dp. For example, a 1080px screen at
        // density 3 gives (1080 - 225) / 6 = 142px per side, after integer division.
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(75))/6;
        params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(75))/6;
        imageView.setLayoutParams(params);
        Dynamic feed = dataProvider.getFeed(position);
        //加载第一张预览图

        String[] previewUrl = feed.getPreview_urls();
        // A feed with no preview URLs leaves the image view unchanged.
        if (previewUrl != null && previewUrl.length > 0) {
            holder.loadImageUrl(R.id.iv_image, previewUrl[0]);
        }
        //视频的动态显示播放按钮
        holder.setVisibleOrInvisible(R.id.iv_play, feed.isVideo());
    }

    private class PreviewClickListener extends NormalClickListener {

        private BaseViewHolder holder;

        public PreviewClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            // Reads back the position stored by bindItem. Until a bind has set an Integer tag, the
            // click does nothing.
            if (holder.itemView.getTag(R.id.iv_image) instanceof Integer) {
                int position = (int) holder.itemView.getTag(R.id.iv_image);
                listener.onItemClick(position);

            }
        }
    }
}
