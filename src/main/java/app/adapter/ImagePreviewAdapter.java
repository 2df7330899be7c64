/*
 * Shows the large image of each chat message in a list. Both the item count and each message come
 * from an ImagePreviewPresenter, and the message's big image URL is loaded into iv_img of a single
 * layout. Because the type argument is BaseViewHolder itself, the reflective lookup builds a plain
 * BaseViewHolder.
 */
package app.adapter;

import com.app.base.R;
import com.app.model.dao.bean.ChatMsgDM;

import app.image.ImagePreviewPresenter;

public final class ImagePreviewAdapter extends BaseRecyclerAdapter < BaseViewHolder > {
    public final ImagePreviewPresenter presenter;

    @Override
    public int getItemCount() {
        return this.presenter.getMessageCount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_item_image_preview;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        ChatMsgDM chatMsgDM = this.presenter.getMessage(position);
        // The adapter position is used directly as the presenter index, since there are no
        // headers. Null messages are skipped.
        if (chatMsgDM != null && holder != null) {
            holder.loadImageUrl(R.id.iv_img, chatMsgDM.getImage().getBig_url());
        }
    }

    public ImagePreviewAdapter(ImagePreviewPresenter imagePreviewPresenter) {
        super();
        this.presenter = imagePreviewPresenter;
    }
}
