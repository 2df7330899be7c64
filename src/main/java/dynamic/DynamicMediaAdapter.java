/*
 * Lays out the create-dynamic media grid from the presenter's selection, which it reads on every
 * count and bind instead of keeping a copy. The item count is the selection size plus one add cell
 * while canAddMore allows it. A null from getMedia is drawn as that add cell. Taps go back to the
 * presenter: the delete button removes the media at the tapped position, and any other tap on the
 * cell goes to onMediaItemClick.
 */
package dynamic;

import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.luck.picture.lib.entity.LocalMedia;
import com.sylevik.m.dynamiclist.R;

import listener.NormalClickListener;

/**
 * The media grid of the create-dynamic screen: the chosen pictures or video, then an add cell
 * while more may be chosen.
 */
public class DynamicMediaAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final CreateDynamicPresenter presenter;

    public DynamicMediaAdapter(CreateDynamicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_media_hy;
    }

    /**
     * More may be added while the count is under the presenter's maximum and the first chosen
     * media is not a video. With a maximum of 9 and 3 pictures the grid has 4 cells; with one
     * video it has 1 cell and no add cell.
     */
    private boolean canAddMore() {
        int count = presenter.getSelectList().size();
        return count < presenter.getMaxImageCount() && !(count > 0 && isVideo(presenter.getMedia(0)));
    }

    private static boolean isVideo(LocalMedia media) {
        return media != null && media.getMimeType() != null && media.getMimeType().startsWith("video");
    }

    @Override
    public int getItemCount() {
        return presenter.getSelectList().size() + (canAddMore() ? 1 : 0);
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        NormalClickListener listener = new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                int position = holder.getAdapterPosition();
                // RecyclerView gives -1 for a holder whose position is not known, for example
                // while it is being removed, so such taps are dropped.
                if (position < 0) {
                    return;
                }
                if (v.getId() == R.id.iv_delete) {
                    presenter.removeMedia(position);
                } else {
                    presenter.onMediaItemClick(position);
                }
            }
        };
        holder.setOnClickListener(R.id.iv_delete, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        LocalMedia media = presenter.getMedia(position);
        if (media == null) {
            holder.setImageResource(R.id.iv_image, R.mipmap.icon_add_dynamic_media);
            holder.setVisibility(R.id.iv_delete, View.GONE);
            holder.setVisibility(R.id.iv_video_tag, View.GONE);
            return;
        }
        // The compressed copy is shown when it exists; otherwise the original path is used.
        String path = !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
        holder.loadImageUrl(R.id.iv_image, path);
        holder.setVisibility(R.id.iv_delete, View.VISIBLE);
        holder.setVisibility(R.id.iv_video_tag, isVideo(media) ? View.VISIBLE : View.GONE);
    }
}
