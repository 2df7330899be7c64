/*
 * Shows a full-screen overlay telling the viewer they can no longer watch a room, filled from a
 * Room by bindRoom and toggled with show and hide. The back-home button forwards to the
 * FinishCallback set by the owner. Taps on the root layout go to the same listener but match no
 * id, so they do nothing except stop touches from reaching views underneath.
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

public class ExitRoomLiveView extends RelativeLayout {

    public interface FinishCallback {
        void finish();
    }

    public ImageView avatarView = null;
    public ImageView nobleIcon = null;
    public TextView nicknameView = null;
    public LevelView fortuneLevel = null;
    public LevelView liveLevel = null;
    public TextView statusText = null;
    /**
     * Each view field is null until initView fills it from the inflated layout, which both
     * constructors do before returning.
     */
    public TextView backHomeButton = null;

    public ImageLoader imageLoader = null;
    public FinishCallback callback = null;
    /**
     * Only show and hide change this flag, so calling setVisibility directly leaves isShowing out
     * of step with what is on screen.
     */
    public boolean shown = false;
    public ImageView tipView;
    public SVGAImageView nameplateView;


    public ExitRoomLiveView(Context context) {
        this(context, null);
    }

    public ExitRoomLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_exit_room_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        avatarView = findViewById(R.id.iv_avatar);
        nobleIcon = findViewById(R.id.iv_noble);
        nicknameView = findViewById(R.id.tv_nickname);
        fortuneLevel = findViewById(R.id.fortune_level);
        liveLevel = findViewById(R.id.live_level);
        nameplateView = findViewById(R.id.svga_nameplate_tag);
        tipView= findViewById(R.id.iv_tip);
        statusText = findViewById(R.id.textView);
        backHomeButton = findViewById(R.id.tv_backhome);
        backHomeButton.setOnClickListener(clickListener);
        // A click listener makes the root clickable, so it consumes touches even though the shared
        // listener ignores its id.
        findViewById(R.id.rl_root).setOnClickListener(clickListener);
    }

    public void setCallBack(FinishCallback callback) {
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

    /**
     * Shared by the back-home button and the root; only the back-home id acts, and a null callback
     * makes it a no-op.
     */
    public NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_backhome) {
                if (callback != null) {
                    callback.finish();
                }
            }
        }
    };

    /**
     * The caller must pass a non-null room, since every field is read from it without a check.
     */
    public void bindRoom(Room room) {
        nicknameView.setText(room.getNickname());
        fortuneLevel.setLevel(room.getFortune_level_info());
        liveLevel.setLevel(room.getLive_level_info());
        // The noble badge is hidden for a null or empty URL, so a room without one clears a badge
        // left by an earlier bind.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.loadImageFromUrl(room.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
        imageLoader.loadImageWithPlaceholder(room.getAvatar_url(), avatarView, R.mipmap.icon_home_default);
        loadNameplate(nameplateView, room.getNameplate_url());
        // Only watch status 1 or 2 sets the tip icon and message; any other value leaves whatever
        // tip and text the layout or a previous bind left.
        if (room.getWatch_status() == 1) {
            tipView.setImageResource(R.mipmap.icon_see_live_black_tip);
            statusText.setText("您已被对方拉黑");
        } else if (room.getWatch_status() == 2) {
            statusText.setText("您已被踢出直播间");
            tipView.setImageResource(R.mipmap.icon_see_live_kick_out_tip);

        }
    }

    /**
     * Stops any running animation first so a nameplate from an earlier bind can't keep playing
     * over the new one.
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
            // The check matches ".svga" anywhere in the URL, including in a query string.
            if (nameplateUrl.contains(".svga")) {
                // SVGA animations are played by the view itself, other images go through the loader
                svgaImageView.loadSvga(nameplateUrl);
            } else {
                imageLoader.loadImageFromUrl(nameplateUrl, svgaImageView);
            }
        }
    }

}
