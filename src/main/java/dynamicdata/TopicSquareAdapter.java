/*
 * Draws the notices list straight from DynamicNotifyPresenter, which owns the rows, and sends taps
 * back to it by position. Each row shows the acting user, the comment text or a like notice, the
 * time, and either a cover picture or the text of the dynamic concerned. One listener per holder
 * picks the action by the id of the tapped view: reply, greet, open the user, or open the dynamic
 * for any other tap on the row.
 */
package dynamicdata;

import android.content.Context;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.views.FrameAvatarView;
import com.sylevik.m.dynamiclist_auth.R;

import listener.NormalClickListener;

/**
 * Rows of the dynamic notices: who acted, what they wrote (or that they liked), when, and the
 * dynamic it concerns, with reply and accost buttons.
 */
public class TopicSquareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final DynamicNotifyPresenter presenter;

    public TopicSquareAdapter(Context context, DynamicNotifyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_notify_hy_auth;
    }

    @Override
    public int getItemCount() {
        return presenter.getNotices().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        NormalClickListener listener = new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The position is read at tap time, not at bind time, so moved rows act on their
                // current notice; a -1 position finds no notice in the presenter, and nothing
                // happens.
                int position = holder.getAdapterPosition();
                int id = v.getId();
                if (id == R.id.tv_reply) {
                    presenter.startReply(position);
                } else if (id == R.id.tv_svga_container) {
                    presenter.accost(position);
                } else if (id == R.id.iv_avatar) {
                    presenter.openUserProfile(position);
                } else {
                    presenter.openDynamic(position);
                }
            }
        };
        holder.setOnClickListener(R.id.tv_reply, listener);
        holder.setOnClickListener(R.id.tv_svga_container, listener);
        holder.setOnClickListener(R.id.iv_avatar, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Dynamic notice = presenter.getNotice(position);
        if (notice == null) {
            return;
        }
        User user = notice.getUser();
        if (user != null) {
            holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
            FrameAvatarView avatar = holder.findView(R.id.iv_avatar);
            avatar.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), "");
            holder.setText(R.id.tv_nickname, user.getNickname());
        } else {
            // INVISIBLE keeps the avatar's space in the row. The nickname is blanked because a
            // reused holder would otherwise still show the previous row's name.
            holder.setVisibility(R.id.iv_avatar, View.INVISIBLE);
            holder.setText(R.id.tv_nickname, "");
        }
        // A notice with a comment shows the comment text and the reply button; one without a
        // comment shows the like text. This matches startReply, which ignores notices that have no
        // comment.
        boolean comment = notice.getComment() != null;
        holder.setText(R.id.tv_notice, comment ? notice.getComment().getContent() : getString3(R.string.dynamic_notice_like));
        holder.setVisibility(R.id.tv_reply, comment ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_time, notice.getShow_at_text());
        // The cover is the video preview for a video dynamic, else the first preview picture; with
        // no pictures it is null.
        String cover = notice.isVideo() ? notice.getVideoPreviewUrl()
                : notice.getPreview_urls() == null || notice.getPreview_urls().length == 0 ? null : notice.getPreview_urls()[0];
        // Each branch sets both the picture and the text view, so a reused holder keeps nothing
        // from its previous row.
        if (cover == null) {
            holder.setVisibility(R.id.iv_dynamic, View.GONE);
            holder.setTextOrHide(R.id.tv_dynamic_content, notice.getContent());
        } else {
            holder.setVisibility(R.id.tv_dynamic_content, View.GONE);
            holder.setVisibility(R.id.iv_dynamic, View.VISIBLE);
            holder.loadImageWithPlaceholder(R.id.iv_dynamic, cover, R.mipmap.icon_home_default);
        }
        // Selected marks a notice already greeted; accost sets that flag on success.
        holder.setSelected(R.id.tv_svga_container, notice.isIs_ringed());
    }
}
