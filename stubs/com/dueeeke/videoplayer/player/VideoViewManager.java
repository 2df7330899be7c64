// Stand-in for the DK video player (com.dueeeke.videoplayer): the players of the app by tag, and whether they may play on mobile data.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {

    private static VideoViewManager instance;

    private final Map<String, VideoView> videoViews = new HashMap<>();
    private boolean playOnMobileNetwork;

    public static synchronized VideoViewManager instance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return playOnMobileNetwork;
    }

    /** Registers the player under the tag; a player already there under that tag is released first. */
    public void add(VideoView videoView, String tag) {
        VideoView old = videoViews.put(tag, videoView);
        if (old != null && old != videoView) {
            old.release();
        }
    }

    public VideoView get(String tag) {
        return videoViews.get(tag);
    }
}
