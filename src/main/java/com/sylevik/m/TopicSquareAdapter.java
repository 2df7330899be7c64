/*
 * Shows topic names in a recycler list and reports which topic the user tapped. setTopics copies
 * the given list into topics and refreshes the rows. bindItem writes each row's name and stores
 * the row's position as a tag on the row view. onViewHolderCreated attaches one ItemClickHandler
 * per holder; the handler reads that tag back and, if it is in range, passes the matching topic to
 * the listener set through setListener.
 */
package com.sylevik.m;

import android.view.View;
import android.widget.TextView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.TopicSquare;
import com.sylevik.m.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

import listener.NormalClickListener;

public class TopicSquareAdapter
        extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<TopicSquare> topics = new ArrayList<>();
    public OnTopicClickListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_dialog_hy;
    }

    /**
     * Copies into a fresh list, so later changes to the caller's list do not alter the rows; null
     * gives an empty list and zero rows.
     */
    public void setTopics(List<TopicSquare> topics) {
        this.topics = new ArrayList<>();
        if (topics != null) {
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public void setListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder,
                        int position) {
        TopicSquare topic = topics.get(position);
        // The tag is keyed by the text view's id and rewritten on every bind, so a recycled holder
        // always reports its current position.
        holder.itemView.setTag(R.id.tv_topic, position);
        TextView tvTopic = (TextView) holder.findView(R.id.tv_topic);
        tvTopic.setText(topic.getName());
    }

    public interface OnTopicClickListener {
        void onTopicSelected(TopicSquare topic);
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new ItemClickHandler(holder));
    }

    public class ItemClickHandler extends NormalClickListener {
        public BaseViewHolder holder;

        public ItemClickHandler(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int position = (int) holder.itemView.getTag(R.id.tv_topic);
            // Ignores a stale tag, e.g. a tag of 5 when topics now holds only 3 items.
            if (position < topics.size() && position >= 0) {
                listener.onTopicSelected(topics.get(position));
            }
        }
    }
}
