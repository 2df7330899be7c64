// Stand-in for the app's video player view built on the IJK/DK player: plays only when its callback allows, inside the page it is given.
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.app.player.ikj.IjkVideoView;

public class MyVideoView extends IjkVideoView {

    public interface PlayerCallback {
        boolean canPlay();
    }

    private PlayerCallback callback;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /** Moves the player into the page's view group, under the page's other views. */
    public void setRootView(ViewGroup root) {
        setContainer(root, true);
    }

    @Override
    public void start() {
        if (callback != null && !callback.canPlay()) {
            return;
        }
        super.start();
    }
}
