/*
 * Fills a fixed row of four ranked slots for one side (ours or the other) from a list of users,
 * numbering them 1 to 4. The side flag picks the rank badge gradient and avatar frame, while mode
 * can replace both with the failed look and decides whether the first slot shows its badge icon.
 * Slots past the end of the list are drawn empty with a cleared avatar. Taps go through one
 * handler per holder, which looks up the user when clicked and passes it, possibly null, with the
 * side flag to the registered listener.
 */
package k.i.w.i.m.live.views;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;

import java.util.List;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

public class ContributionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Values for mode: only MODE_OUR shows the first-slot badge, and only MODE_FAILED replaces the
     * side colours and frame, so MODE_OTHER keeps the side colours with no badge.
     */
    public static int MODE_FAILED = 0;
    public static int MODE_OUR = 1;
    public static int MODE_OTHER = 2;
    /**
     * Set in the constructor; it picks colours and frame and is passed back with every click.
     */
    public boolean isOur = false;
    /**
     * May be null or shorter than four; the missing slots are drawn empty.
     */
    public List<User> users;
    public ImageLoader imageLoader = null;
    public ContributionClickListener clickListener;
    /**
     * Read on every bind, so callers change it and then call refresh to redraw the rows.
     */
    public int mode = MODE_OTHER;

    public ContributionAdapter(boolean isOur) {
        imageLoader = new ImageLoader(-1);
        this.isOur = isOur;
    }

    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setClickListener(ContributionClickListener contributionClickListener){
        this.clickListener = contributionClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pk_contribution_kiwi;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // The handler keeps the holder instead of a position, so it reads the current position at
        // click time.
        ContributionItemClickHandler clickHandler = new ContributionItemClickHandler(holder);
        holder.itemView.setOnClickListener(clickHandler);
        holder.setOnClickListener(R.id.container, clickHandler);
    }

    /**
     * Returns null instead of throwing when the list is null or i is outside 0..size-1; with two
     * users, slots 2 and 3 and the no-position value -1 all give null.
     */
    public final User getUserAt(int i) {
        if (users == null) {
            return null;
        }
        if (i < 0 || i > users.size()-1) {
            return null;
        }
        return users.get(i);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final User user = getUserAt(position);
        holder.itemView.setTag(holder);
        // Rank is position+1 and is set even for empty slots, so slot 0 reads 1 and slot 3 reads
        // 4.
        holder.setText(R.id.tv_contribution_num, "" + (position + 1));

        AnsenTextView ansenTextView = (AnsenTextView) holder.findView(R.id.tv_contribution_num);
        if(isOur){
            ansenTextView.setStartColor(0xffffb829);
            ansenTextView.setEndColor(0xffed5b1b);
        }else{
            ansenTextView.setStartColor(0xff337fe4);
            ansenTextView.setEndColor(0xff0a2c88);
        }


        int bgRes = 0;
        if(isOur){
            bgRes = R.mipmap.icon_our_contribution_avatar;
        }else{
            bgRes = R.mipmap.icon_other_contribution_avatar;
        }

        // Checked after the side choice, so the failed look overrides both sides.
        if(mode == MODE_FAILED){
            bgRes = R.mipmap.icon_fail_contribution_avatar;
            ansenTextView.setStartColor(0xff8c8c8c);
            ansenTextView.setEndColor(0xff6c6c6c);
        }

        ansenTextView.tO2();

        ImageView imageView = holder.getImageView(R.id.iv_pk_contribution_avatar);
        imageView.setBackgroundResource(bgRes);
        // Empty slot: clear any avatar left by a recycled row and hide the badge, keeping the
        // frame and rank.
        if (user == null) {
            imageView.setImageDrawable(null);
            holder.setVisibility(R.id.iv_mvp, View.INVISIBLE);
            return;
        }
        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), imageView, -1);
        // Only slot 0 in MODE_OUR shows the badge; every other branch hides it so a recycled row
        // does not keep it.
        if (position == 0) {
            if(mode == MODE_OUR){
                holder.setImageResource(R.id.iv_mvp, R.mipmap.icon_our_contribution_vip);
                holder.setVisibility(R.id.iv_mvp, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_mvp, View.INVISIBLE);
            }
        } else {
            holder.setVisibility(R.id.iv_mvp, View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Always four rows whatever the list size; getUserAt covers the gap.
        return 4;
    }

    public interface ContributionClickListener {
        void onContributionClick(View view, User user, boolean isOur);
    }

    public class ContributionItemClickHandler extends NormalClickListener {

        public BaseViewHolder holder;

        public ContributionItemClickHandler(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // For a row that was removed this is the RecyclerView no-position value, which
            // getUserAt turns into null.
            int position = holder.getAdapterPosition();
            User user = getUserAt(position);
            if(clickListener!= null){
                clickListener.onContributionClick(v, user, isOur);
            }
        }
    }
}
