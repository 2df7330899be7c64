/*
 * Audio clip with a duration and a URL. The duration and quick_reply_id can be set locally, while
 * the URL is read-only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Audio implements Serializable {
    private int duration;
    private String audio_url;
    private int quick_reply_id;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setQuick_reply_id(int quick_reply_id) {
        this.quick_reply_id = quick_reply_id;
    }
}
