/*
 * Shows love stories from a StoryPresenter as a row of image tiles that open a story's click URL
 * when tapped. With more than four stories the item count is Integer.MAX_VALUE and every position
 * is wrapped modulo the story count, so the row scrolls endlessly; otherwise there is one tile per
 * story. Tile size depends on the count: four tiles per screen width above three stories, three
 * otherwise.
 */
package app.topic.square;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import listener.NormalClickListener;
import lovestory.StoryPresenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.LoveStory;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

public class StoryCarouselAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public StoryPresenter dataSource;

    public StoryCarouselAdapter(StoryPresenter dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_auto_recycleview;
    }

    @Override
    public int getItemCount() {
        // More than four stories scroll as an endless loop
        return dataSource.getStoryCount() > 4 ? Integer.MAX_VALUE : dataSource.getStoryCount() ;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.getWidth();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // With no stories nothing is bound, which also keeps the modulo below from dividing by
        // zero.
        if(dataSource.getStoryCount() <= 0) return;
        View contraintLayout = holder.findView(R.id.cl_container);
        ViewGroup.LayoutParams layoutParams = contraintLayout.getLayoutParams();
        if(dataSource.getStoryCount() > 3) {
            // Example: a 1080 px screen where dp2px(24) is 72 gives (1080-72)/4 = 252 px wide and
            // 252*57/83 = 173 px high, using integer division.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(24)) / 4;
            layoutParams.height = layoutParams.width * 57/83;
        }else {
            // The same width, less 24dp, is split in three, and the height uses a 32:55 ratio.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(24)) / 3;
            layoutParams.height = layoutParams.width * 32/55;
        }
        contraintLayout.setLayoutParams(layoutParams);
        LoveStory story = dataSource.getStory(position % dataSource.getStoryCount());
        if(story != null) {
            holder.loadImageUrl(R.id.iv_img, story.getPreview_url());
        }
        // The raw position is attached, not the wrapped index; the click listener reads it back
        // and applies the same modulo.
        holder.setItemClickListener(clickListener,position);
    }
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int position = (int)view.getTag(view.getId());
            LoveStory story = dataSource.getStory(position % dataSource.getStoryCount());
            if(story == null) return;
            // A story without a click URL does nothing on tap.
            if(!TextUtils.isEmpty(story.getClick_url())) {
                dataSource.openWeex(story.getClick_url());
            }

        }
    };
}
