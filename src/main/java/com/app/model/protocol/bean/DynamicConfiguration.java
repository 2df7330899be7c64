/*
 * Holds two minimum durations, one for audio and one for video, as ints with no unit stated here;
 * both are zero unless populated.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DynamicConfiguration extends BaseProtocol {
    private int min_audio_duration;
    private int min_video_duration;

    public int getMin_audio_duration() {
        return min_audio_duration;
    }

    public int getMin_video_duration() {
        return min_video_duration;
    }
}
