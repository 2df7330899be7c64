/*
 * Binds the rows of a RecyclerView to the Family objects held by FamilyListPresenter. It reads the
 * count, the items and the rank mode from the presenter when each row is bound, and keeps no copy
 * of its own. bindItem fills in the avatar, the texts, an optional rank badge, the level, a tag
 * image, a voice-room icon and the action button. The button's look comes from the server's
 * button_info or, without it, from the family's join, tourist and voice flags through
 * applyButtonStyle. One ItemClickListener per holder handles both the action button and the whole
 * row, and routes through the presenter's router.
 */
package app.family;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;
import app.listener.NormalClickListener;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.sylevik.family.R;

public class FamilyListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Source of all list data, shared with the click listener, which calls back into it for
     * lookups and routing.
     */
    public FamilyListPresenter presenter;
    public ImageLoader tagLoader;

    public FamilyListAdapter(FamilyListPresenter presenter){
        this.presenter = presenter;
        tagLoader = new ImageLoader();
    }
    @Override
    public int getLayoutId() {
        // The layout follows the presenter's current rank flag, which stays false until a list
        // with is_show_rank has arrived.
        if(presenter.isShowRank()) {
            return R.layout.item_family_recommend_rank_adapter;
        }
        return R.layout.item_family_recommend_adapter;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener serves both the button and the row. It keeps the holder rather than a
        // position, so each click resolves the item bound at click time.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.tv_join, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The count is the presenter's live list size, so the adapter holds no copy of the rows.
        return presenter.getFamilies2().size();
    }

    /**
     * Sets the colours and label for the join, chat and voice actions; chat and voice share
     * colours and differ only in text. Any other action leaves the view unchanged, but tO2 still
     * runs.
     */
    public void applyButtonStyle(AnsenTextView tv, String action) {
        if (TextUtils.equals("join", action)) {
            tv.setTextColor(Color.parseColor("#EE43FE"));
            tv.setStartColor(Color.parseColor("#17FF8C8C"));
            tv.setEndColor(Color.parseColor("#17EF319D"));
            tv.setText("申请加入");
        } else if (TextUtils.equals("chat", action)) {
            tv.setTextColor(Color.parseColor("#994BFE"));
            tv.setStartColor(Color.parseColor("#176D8AFC"));
            tv.setEndColor(Color.parseColor("#17A722FF"));
            tv.setText("进入聊天");
        } else if (TextUtils.equals("voice", action)) {
            tv.setTextColor(Color.parseColor("#994BFE"));
            tv.setStartColor(Color.parseColor("#176D8AFC"));
            tv.setEndColor(Color.parseColor("#17A722FF"));
            tv.setText("进入语音");
        }
        tv.tO2();

    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Family family = presenter.getFamily(position);
        // Rows with no family are hidden rather than removed, and the next bind of a valid family
        // makes them visible again.
        if(family == null){
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        FrameAvatarView frameAvatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        frameAvatarView.loadAvatar(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_url());
        holder.setText(R.id.tv_name, family.getName());
        holder.setText(R.id.tv_member_num, family.getUser_num() + "人");
        holder.setText(R.id.tv_active_num, family.getActive_score_text());
        holder.setText(R.id.tv_active, family.getRank_text());
        holder.setText(R.id.tv_detail, family.getDescriptions());
        // The rank badge appears only in rank mode and only for the first ten rows. For example,
        // position 4 shows 5 in grey, and position 10 hides the badge.
        if (presenter.isShowRank() && position < 10) {
            holder.setVisibility(R.id.tv_rank, View.VISIBLE);
            int rank = position + 1;
            holder.setText(R.id.tv_rank, String.valueOf(rank));
            // gold, silver and bronze for the top three, grey for the rest
            if(position == 0){
                holder.setTextColor(R.id.tv_rank, 0xFFFFC05B);
            }else if(position == 1){
                holder.setTextColor(R.id.tv_rank, 0xFF99AED3);
            }else if(position == 2){
                holder.setTextColor(R.id.tv_rank, 0xFFCD9F6B);
            }else{
                holder.setTextColor(R.id.tv_rank, 0xFFB8B8B8);
            }
        }else {
            holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
        }

        holder.itemView.setTag(family);
        LevelView levelView = holder.getLevelView(R.id.levelView);
        // The level is set only when the holder finds a level view in this layout.
        if (levelView != null) {
            levelView.setLevel(family.getLevel_info());
        }

        AutoSvgaImageView iv_tag = (AutoSvgaImageView) holder.findView(R.id.svga_tag);
        TagInfo tag = family.getTag();
        if (tag != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            // SVGA tags animate through the view itself, while other tags load as plain images
            // through tagLoader.
            if (tag.isSvga()) {
                iv_tag.loadSvga(tag.getTag_url());
            } else {
                tagLoader.loadImageFromUrl(tag.getTag_url(), iv_tag);
            }
        } else {
            holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
            iv_tag.stopAnimation();
            iv_tag.setImageDrawable(null);
        }
        Button button_info = family.getButton_info();

        // Status 1 marks an open voice room and shows its icon; any other value hides the icon.
        if (family.getVoice_room_status() == 1) {
            holder.setVisible(R.id.iv_voice_room_status,true);
            holder.loadCircleImage(R.id.iv_voice_room_status,R.mipmap.iocn_voice_room_status);
        } else {
            holder.setVisible(R.id.iv_voice_room_status,false);
        }
        AnsenTextView tv_join = (AnsenTextView) holder.findView(R.id.tv_join);
        // Server button_info wins here. Each non-empty colour overrides the current one, while
        // empty fields leave whatever the recycled view already shows, and a stroke colour also
        // sets a 0.5dp stroke.
        if(button_info != null){
            if(!TextUtils.isEmpty(button_info.getText_color())) {
                tv_join.setTextColor(Color.parseColor(button_info.getText_color()));
            }
            if(!TextUtils.isEmpty(button_info.getStart_color())) {
                tv_join.setStartColor(Color.parseColor(button_info.getStart_color()));
            }
            if(!TextUtils.isEmpty(button_info.getEnd_color())) {
                tv_join.setEndColor(Color.parseColor(button_info.getEnd_color()));
            }
            if(!TextUtils.isEmpty(button_info.getStroke_color())) {
                tv_join.setStrokeColor(Color.parseColor(button_info.getStroke_color()));
                tv_join.setStrokeWidth(DisplayHelper.dp2px(0.5F));
            }
            tv_join.setText(button_info.getContent());
            tv_join.tO2();
        } else if (family.isIs_join()) {
            applyButtonStyle(tv_join, "chat");
        } else if (family.isIs_supported_tourist()) {
            applyButtonStyle(tv_join, "chat");
        }else if (family.getVoice_room_status() == 1 && family.getVisitor_pattern_status() == 1) {
            applyButtonStyle(tv_join, "voice");
        } else {
            applyButtonStyle(tv_join, "join");
        }
    }

    public class ItemClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // getFamily returns null for a holder that is no longer bound (position -1), so such
            // clicks do nothing.
            Family family = presenter.getFamily(holder.getAdapterPosition());
            if (family == null) {
                return;
            }
            Button button_info = family.getButton_info();
            // The join button opens the client URL from button_info when present; any other click,
            // or a join click without button_info, opens the family detail by id.
            if (v.getId() == R.id.tv_join && button_info != null) {
                presenter.getRouter().openClientUrl(button_info.getClient_url());
            }else {
                presenter.getRouter().showFamilyDetail(String.valueOf(family.getId()));
            }
        }
    }
}
