/*
 * Shows each topic of a DynamicDataSource as a row and opens it on tap. Row count and contents are
 * read from the presenter's list on each call, so the rows follow that list once the adapter is
 * told it changed.
 */
package topic;

import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.TopicSquare;
import com.sylevik.m.dynamiclist.R;

import listener.NormalClickListener;

/**
 * Rows of the topic square list: picture, name and subtitle; a tap opens the topic.
 */
public class TopicSquareItemAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final DynamicDataSource presenter;

    public TopicSquareItemAdapter(DynamicDataSource presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_square_list_hy;
    }

    @Override
    public int getItemCount() {
        return presenter.getTopics().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // The position is read when the row is tapped, not when it is bound, so the one listener
        // per holder stays correct after rows move. A stale -1 makes getTopic return null, and
        // openTopic then does nothing.
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                presenter.openTopic(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        TopicSquare topic = presenter.getTopic(position);
        if (topic == null) {
            return;
        }
        // bg_url is preferred; bg_image is used when bg_url is empty.
        String image = !TextUtils.isEmpty(topic.getBg_url()) ? topic.getBg_url() : topic.getBg_image();
        holder.loadImageUrl(R.id.iv_img, image);
        holder.setText(R.id.tv_title, topic.getName());
        holder.setText(R.id.tv_descriptions, topic.getSub_title());
    }
}
