/*
 * Renders each user in the presenter's list as one full-page item of a looping pager, loading
 * cover, avatar and badge images and filling text fields from the User bean. Every bind also tags
 * the clickable child views with the bound position and points them at one shared listener. The
 * listener reads that tag back and forwards the position to the matching presenter method. The
 * presenter then wraps the position onto its list through getUserAt.
 */
package app.garvavex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.preload.CoverPreloader;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.sylevik.garvavex.R;
import com.sh.commonviews.recyclerview.LoopPageRecyclerView;

/**
 * Looping pager adapter: bound positions are mapped back into the user list by getUserAt, so a
 * position may be larger than the list.
 */
public class GarvaVexAdapter extends LoopPageRecyclerView.LoopAdapter<GarvaVexAdapter.UserViewHolder> {
    public GarvaVexPresenter presenter;
    public ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * One listener instance serves every bound view of every holder; it tells clicks apart only by
     * the view's id and the position tag.
     */
    public ItemClickListener clickListener = new ItemClickListener();

    public GarvaVexAdapter(GarvaVexPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the item view to the RecyclerView
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_transition_hy, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder viewHolder, int position) {
        // getUserAt wraps the position by the list size, so positions past the end start again from
        // the first user.
        User user = presenter.getUserAt(position);

        // Users without a cover URL are not preloaded.
        if (!TextUtils.isEmpty(user.getCover_url())) {
            // The bound position is handed to the preloader together with the URL.
            CoverPreloader
                    .get(viewHolder.itemView.getContext())
                    .preload(user.getCover_url(), position);
        }

        // Video covers show their preview image as the still; other covers load the cover URL
        // directly. Both fall back to the default home image while loading.
        if (user.isVideoCover()) {
            imageLoader.loadImageWithPlaceholder(user.getCover_preview_url(), viewHolder.coverImage, R.mipmap.icon_home_default);
        } else {
            imageLoader.loadImageWithPlaceholder(user.getCover_url(), viewHolder.coverImage, R.mipmap.icon_home_default);
        }
        // The avatar placeholder depends on the user's sex, through BaseUtil.getDefaultAvatar.
        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), viewHolder.avatarImage, BaseUtil.getDefaultAvatar(user.getSex()));
        viewHolder.nicknameText.setText(user.getNickname());
        viewHolder.ageText.setText(user.getAge());
        // INVISIBLE keeps the monologue's space in the layout. The price line below uses GONE, so
        // its space collapses.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            viewHolder.monologueText.setText(user.getMonologue());
            viewHolder.monologueText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.monologueText.setVisibility(View.INVISIBLE);
        }
        // The follow icon shows only for users not already followed, so a followed user's item has
        // no follow target.
        viewHolder.followIcon.setVisibility(user.isFollowing() ? View.GONE : View.VISIBLE);
        viewHolder.authIcon.setVisibility(user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        imageLoader.loadImageFromUrl(user.getNoble_icon_url(), viewHolder.nobleIcon);
        if (!TextUtils.isEmpty(user.getVideo_price_text())) {
            // The price text is inserted into the formatted string resource rather than shown raw.
            viewHolder.diamondPriceText.setText(viewHolder.itemView.getContext().getString(R.string.after_connection_diamonds_minute, user.getVideo_price_text()));
            viewHolder.diamondPriceText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.diamondPriceText.setVisibility(View.GONE);
        }
        // This is reset on every bind so a recycled holder never carries a visible guide animation
        // into another user's item.
        viewHolder.guideAnimation.setVisibility(View.GONE);

        // Each tag is the boxed Integer position, which is what the listener's instanceof check
        // requires. The back button is tagged too, so it passes that check even though its action
        // ignores the position.
        bindClickTag(viewHolder.backButton, position);
        bindClickTag(viewHolder.privateMessageButton, position);
        bindClickTag(viewHolder.avatarImage, position);
        bindClickTag(viewHolder.followIcon, position);
        bindClickTag(viewHolder.inviteLayout, position);

        // The holder is stored under the default tag and the user under R.id.tiktok_view, so code
        // holding only the item view can reach both.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setTag(R.id.tiktok_view, user);
    }

    // Stores the tag under the view's own id so the click listener can read it back.
    public final void bindClickTag(View view, Object tag) {
        if (view != null) {
            view.setTag(view.getId(), tag);
            view.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        // This is the real list size; getUserAt maps any larger position back into range with a
        // modulo.
        return presenter.getUsers().size();
    }

    /**
     * All child views are looked up once per inflated item and reused on every rebind of this
     * holder.
     */
    public class UserViewHolder extends LoopPageRecyclerView.LoopViewHolder {
        public ImageView coverImage;
        public ImageView avatarImage;
        public TextView nicknameText;
        public AnsenTextView ageText;
        public TextView monologueText;
        public SVGAImageView followIcon;
        public AnsenImageView authIcon;
        public AnsenImageView nobleIcon;
        public TextView diamondPriceText;
        public SVGAImageView guideAnimation;
        public ImageView backButton;
        public TextView privateMessageButton;
        public AnsenRelativeLayout inviteLayout;

        public UserViewHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.iv_thumb);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            ageText = itemView.findViewById(R.id.tv_age);
            monologueText = itemView.findViewById(R.id.tv_monologue);
            followIcon = itemView.findViewById(R.id.iv_follow);
            authIcon = itemView.findViewById(R.id.iv_auth);
            nobleIcon = itemView.findViewById(R.id.iv_noble);
            diamondPriceText = itemView.findViewById(R.id.tv_after_connection_diamonds_minute);
            guideAnimation = itemView.findViewById(R.id.svga_guide);
            backButton = itemView.findViewById(R.id.iv_title_back);
            privateMessageButton = itemView.findViewById(R.id.iv_private_message);
            inviteLayout = itemView.findViewById(R.id.rl_immediate_invitation);
        }
    }

    /**
     * Suppose five users are loaded and the invite layout bound at position 7 is clicked. The
     * presenter receives 7, and getUserAt(7) picks index 7 % 5 = 2.
     */
    public class ItemClickListener extends isWebActivityShowing.NormalClickListener {
        @Override
        public void onNormalClick(View view) {
            // Views whose tag is missing or not an Integer are ignored, so a click that arrives
            // before any bind does nothing.
            if (!(view.getTag(view.getId()) instanceof Integer)) {
                return;
            }
            int position = (int) view.getTag(view.getId());
            // An id that matches none of these branches falls through with no action.
            if (view.getId() == R.id.iv_title_back) {
                presenter.onBackClick();
            } else if (view.getId() == R.id.iv_private_message) {
                presenter.onPrivateMessageClick(position);
            } else if (view.getId() == R.id.iv_avatar) {
                presenter.onAvatarClick(position);
            } else if (view.getId() == R.id.rl_immediate_invitation) {
                presenter.onInviteClick(position);
            } else if (view.getId() == R.id.iv_follow) {
                presenter.onFollowClick(position);
            }
        }
    }
}
