/*
 * Renders topic squares from a TopicSquarePresenter as cards 64dp high, each with an image or
 * gradient background, a title and a subtitle. Each bound TopicSquare is stored as a tag on the
 * item view under R.id.iv_img. The per-holder SquareClickListener reads that tag back on tap and
 * opens the topic's click URL through the presenter's router, or the topic itself when the URL is
 * empty. Card width is half the screen less a margin that depends on the topic count.
 */
package app.topic.square;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import listener.NormalClickListener;
import dynamicui.TopicSquarePresenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.braletia.shape.AnsenConstraintLayout;
import com.app.model.protocol.bean.TopicSquare;
import com.app.util.DisplayHelper;
import com.sylevik.m.dynamiclist.R;

public class TopicSquareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public TopicSquarePresenter listener;

    public TopicSquareAdapter(TopicSquarePresenter listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_square_hy;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener is set per holder at creation. It reads the topic from the tag, so
        // rebinding the holder to another position needs no new listener.
        holder.itemView.setOnClickListener(new SquareClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return listener.getTopics().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        TopicSquare topic = listener.getTopic(position);
        // A null topic leaves the holder untouched, including any tag left from an earlier
        // binding.
        if(topic == null) return;
        AnsenConstraintLayout acl = (AnsenConstraintLayout) holder.findView(R.id.cl_container);
        ViewGroup.LayoutParams layoutParams = acl.getLayoutParams();
        if(listener.getTopics().size() > 2){
            // Example: if dp2px(80) is 240 on a 1080 px screen, more than two topics give
            // (1080-240)/2 = 420 px; with two or fewer, dp2px(30) = 90 gives (1080-90)/2 = 495 px.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(80)) / 2;
        }else {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
        }
        layoutParams.height = DisplayHelper.dp2px(64);
        acl.setLayoutParams(layoutParams);
        // Background priority is bg_url, then bg_image, then a gradient. The gradient branch
        // hides iv_img.
        if(!TextUtils.isEmpty(topic.getBg_url())) {
            holder.setVisibility(R.id.iv_img, View.VISIBLE);
            holder.loadImageUrl(R.id.iv_img,topic.getBg_url());
        }else if(!TextUtils.isEmpty(topic.getBg_image())) {
            holder.setVisibility(R.id.iv_img,View.VISIBLE);
            holder.loadImageUrl(R.id.iv_img,topic.getBg_image());
        }else if(!TextUtils.isEmpty(topic.getStart_bg_color()) && !TextUtils.isEmpty(topic.getEnd_bg_color())){
            holder.setVisibility(R.id.iv_img,View.GONE);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            acl.setStartColor(Color.parseColor(topic.getStart_bg_color()));
            acl.setEndColor(Color.parseColor(topic.getEnd_bg_color()));
        }else {
            holder.setVisibility(R.id.iv_img,View.GONE);
        }

        acl.zY27();
        holder.itemView.setTag(R.id.iv_img, topic);
        holder.setText(R.id.tv_title, topic.getName());
        holder.setText(R.id.tv_descriptions, topic.getSub_title());
    }

    public class SquareClickListener extends NormalClickListener{

        public BaseViewHolder holder;

        public SquareClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            TopicSquare topic = (TopicSquare)holder.itemView.getTag(R.id.iv_img);
            if(topic == null) return;
            if(!TextUtils.isEmpty(topic.getClick_url())){
                listener.getRouter().openUrl(topic.getClick_url());
            }else {
                listener.getRouter().openTopic(topic);
            }
        }
    }
}
