/*
 * The GROUP chat kind, declared outside the sendvoice package. getKey and getSceneId both return
 * KEY_GROUP, which is 3.
 */
package kiwi.module.sendvoice;

import k.i.w.i.m.sendvoice.AudioFromType;

public enum SendVoiceScene implements AudioFromType {
    GROUP(KEY_GROUP);

    private final int sceneId;

    SendVoiceScene(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public int getKey() {
        return sceneId;
    }

    public int getSceneId() {
        return sceneId;
    }
}
