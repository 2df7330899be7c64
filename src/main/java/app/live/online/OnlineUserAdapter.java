/*
 * Binds the presenter's list of online users into rows, each showing a nickname, avatar, level,
 * age badge, contribution value, noble icon and nameplate. Row count and row data are read from
 * the presenter's list on every call, so the rows follow whatever the presenter has loaded once
 * the adapter is notified. Tapping a row opens a user info dialog for that user, which loads the
 * user's details with the presenter's room id and the liveMode flag.
 */
package app.live.online;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import dialog.UserInfoDialog;
import app.image.ImageLoader;
import listener.NormalClickListener;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

public class OnlineUserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    public OnlineUserPresenter presenter;
    public ImageLoader imageLoader;
    /**
     * Read on each tap and passed to the dialog, so setLiveMode only affects dialogs opened after
     * it is called.
     */
    public boolean liveMode;
    /**
     * Holds only the most recently opened dialog; each tap replaces it with a new instance.
     */
    public UserInfoDialog userDialog;


    public OnlineUserAdapter(OnlineUserPresenter presenter) {
        this.presenter = presenter;
        // Used only for nameplates that are not SVGA animations.
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_online_user_kiwi;
    }
    public void setLiveMode(boolean live_mode) {
        this.liveMode = live_mode;
    }

    @Override
    public int getItemCount() {
        // The adapter keeps no copy of the list, so changes to the presenter's list become visible
        // once the adapter is notified.
        return presenter.getUsers().size();
    }


    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUsers().get(position);
        // A null entry binds nothing and returns early.
        if (user == null) {
            return;
        }
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        LevelView levelView = (LevelView) holder.findView(R.id.lv_user_level);
        levelView.setLevel(user.getFortune_level_info());
        AnsenTextView genderLayout = (AnsenTextView) holder.findView(R.id.tv_age);
        genderLayout.TE6(user.getSex() == 1, true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        holder.setTextOrHide(R.id.tv_contribution_diamond, user.getRank_value_text());
        // The position is stored on the view so the click listener can read it back with the
        // view's id as the tag key.
        holder.setItemClickListener(itemClickListener, position);
        if (TextUtils.isEmpty(user.getNoble_icon_url()))
            holder.setVisibility(R.id.iv_noble, View.GONE);
        else holder.loadImageUrl(R.id.iv_noble, user.getNoble_icon_url());

        SVGAImageView nameplateView = (SVGAImageView) holder.findView(R.id.svga_nameplate_tag);
        loadNameplate(nameplateView, user.getNameplate_url());
    }

    // SVGA nameplates are played as animations, any other url is loaded as a plain image
    public final void loadNameplate(SVGAImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // Matches ".svga" anywhere in the url, so a url like "a.svga?v=2" is still played as an
        // animation.
        if (url.contains(".svga")) {
            imageView.loadSvga(url);
        } else {
            // Stops any animation left over from a recycled row before a static image is loaded
            // into the same view.
            imageView.stopAnimation(true);
            imageLoader.loadImageFromUrl(url, imageView);
        }
    }

    public NormalClickListener itemClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The tag holds the position stored during binding; getUser bounds-checks it and
            // returns null when the list has shrunk, so the tap is ignored.
            int position = (int) view.getTag(view.getId());
            User user = presenter.getUser(position);
            if (null == user) {
                return;
            }
            // The dialog is attached to whichever activity RuntimeData reports as current at tap
            // time.
            userDialog = new UserInfoDialog(RuntimeData.getInstance().getCurrentActivity(), user);
            userDialog.loadUserInfo(user.getId(), presenter.getRoomId(), liveMode);
            userDialog.show();
        }
    };
}
