/*
 * Holds three like counts, two as ints and audio_like_num as a String, each exposed only through a
 * getter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Like extends BaseProtocol {
    private int like_num;
    private int avatar_like_num;
    private String audio_like_num;

    public int getLike_num() {
        return like_num;
    }

    public int getAvatar_like_num() {
        return avatar_like_num;
    }

    public String getAudio_like_num() {
        return audio_like_num;
    }
}
