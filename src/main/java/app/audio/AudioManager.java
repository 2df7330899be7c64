package app.audio;

import audio.AudioManager2;

/**
 * Plays the call sounds kept under assets (e.g. "audio/close.mp3") on the given stream type.
 */
public final class AudioManager {
    private static final AudioManager INSTANCE = new AudioManager();

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public void playSound(String asset, boolean loop, int streamType) {
        AudioManager2.getInstance().play(asset, loop, streamType);
    }

    public void stop() {
        AudioManager2.getInstance().stop();
    }
}
