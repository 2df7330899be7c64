/*
 * Renders the presenter's current topics as rows. The list is read through the presenter on every
 * count and bind, so a reload there appears once the adapter is notified. A tap reports the row's
 * position back to the presenter's view.
 */
package chattopic;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Topic;
import com.chat.topicgroup.R;

import listener.NormalClickListener;

/**
 * One row per topic; a tap picks it.
 */
public class TopicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final TopicPresenter presenter;

    public TopicAdapter(TopicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getTopics().size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_quick_chat_topic;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        Topic topic = presenter.getTopic(position);
        // getTopic gives null for a position outside the list, and such a row is left unbound.
        if (topic == null) {
            return;
        }
        holder.setText(R.id.tv_content, topic.getContent());
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                ((TopicView) presenter.getIView()).onTopicClick(position);
            }
        });
    }
}
