/*
 * Shows the end-of-broadcast screen for a room, with the host's avatar, nickname, levels, noble
 * badge, nameplate and a follow toggle. bindRoom keeps the Room and wires the follow button, and
 * the click handlers later read that same Room to pick which LiveCloseCallback method to call.
 * Follow state lives on the Room: the owner calls setFollowState after its follow or unfollow
 * request so both the button and the next tap's choice change together.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Room;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import isWebActivityShowing.NormalClickListener;

import k.i.w.i.m.live.R;

public class LiveCloseViewKiwi extends RelativeLayout {
    /**
     * Avatar taps go to openUserProfile, back-home taps to finish, and follow-button taps to
     * follow or unfollow, chosen from the bound room's current follow flag.
     */
    public interface LiveCloseCallback {
        void unfollow(int userId);
        void follow(int userId);
        void openUserProfile(int userId);
        void finish();
    }

    public ImageView avatarView = null;
    public TextView followButton = null;
    public TextView nicknameView = null;
    public TextView backHomeButton = null;
    public LevelView fortuneLevel = null;
    public LevelView liveLevel = null;
    public ImageView nobleIcon = null;
    public SVGAImageView nameplateView;

    public ImageLoader imageLoader = null;
    public LiveCloseCallback callback = null;
    /**
     * Only show and hide change this flag, so setting visibility directly leaves isShowing out of
     * step.
     */
    public boolean shown = false;
    /**
     * Set by bindRoom and read again on avatar and follow clicks, so those clicks act on the most
     * recently bound room.
     */
    public Room room = null;

    public LiveCloseViewKiwi(Context context) {
        this(context, null);
    }

    public LiveCloseViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_close_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        avatarView = findViewById(R.id.iv_avatar);
        followButton = findViewById(R.id.tv_follow);
        nicknameView = findViewById(R.id.tv_nickname);
        backHomeButton = findViewById(R.id.tv_backhome);
        liveLevel = findViewById(R.id.live_level);
        fortuneLevel = findViewById(R.id.fortune_level);
        nobleIcon = findViewById(R.id.iv_noble);
        nameplateView = findViewById(R.id.svga_nameplate_tag);
        avatarView.setOnClickListener(clickListener);
        backHomeButton.setOnClickListener(clickListener);
        // The root's listener makes it clickable, so it consumes touches while matching none of
        // the handled ids.
        findViewById(R.id.rl_root).setOnClickListener(clickListener);
    }

    public void setCallBack(LiveCloseCallback callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return shown;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        shown = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        shown = false;
    }

    public NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_backhome) {
                if (callback != null) {
                    callback.finish();
                }
            } else if (id == R.id.iv_avatar) {
                if (callback != null) {
                    callback.openUserProfile(room.getUser_id());
                }
            }
        }
    };

    /**
     * Updating the room is what makes the next follow tap call the opposite action. For example,
     * with following true a tap calls unfollow, the owner then calls setFollowState(false), the
     * button is deselected, and the next tap calls follow.
     */
    public void setFollowState(boolean isFollow) {
        if (room != null) {
            room.setFollowing(isFollow);
        }
        followButton.setSelected(isFollow);
    }

    public void bindRoom(Room room) {
        // A null room is ignored, keeping the previously bound room and its views.
        if (room == null) {
            return;
        }

        this.room = room;
        imageLoader.loadImageWithPlaceholder(room.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        nicknameView.setText(this.room.getNickname());
        followButton.setSelected(this.room.isFollowing());
        // The listener is replaced on each bind and reads isFollowing at click time, not bind
        // time, so setFollowState changes its choice without rebinding.
        followButton.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (callback != null) {
                    if (room.isFollowing()) {
                        callback.unfollow(room.getUser_id());
                    } else {
                        callback.follow(room.getUser_id());
                    }
                }
            }
        });
        liveLevel.setLevel(room.getLive_level_info());
        fortuneLevel.setLevel(room.getFortune_level_info());
        // A null or empty noble URL hides the badge, so it doesn't carry over from an earlier
        // room.
        if (!TextUtils.isEmpty(this.room.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.loadImageFromUrl(this.room.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
        loadNameplate(nameplateView, this.room.getNameplate_url());
    }

    /**
     * Stops any running animation before rebinding. A null or empty URL hides the view, a URL
     * containing ".svga" plays as an animation, and any other URL loads as a still image.
     */
    public final void loadNameplate(SVGAImageView svgaImageView, String nameplateUrl) {
        if (svgaImageView == null) {
            return;
        }
        svgaImageView.stopAnimation(true);
        if (TextUtils.isEmpty(nameplateUrl)) {
            svgaImageView.setVisibility(GONE);
        } else {
            svgaImageView.setVisibility(VISIBLE);
            if (nameplateUrl.contains(".svga")) {
                // SVGA animations are played by the view itself, other images go through the loader
                svgaImageView.loadSvga(nameplateUrl);
            } else {
                imageLoader.loadImageFromUrl(nameplateUrl, svgaImageView);
            }
        }
    }
}
