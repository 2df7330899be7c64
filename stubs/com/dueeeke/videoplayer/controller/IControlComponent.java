// Stand-in for the DK video player (com.dueeeke.videoplayer): a view a controller shows over the video and tells of state changes.
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {
    View getView();

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);
}
