package live;

/**
 * Whether the live stream of the room the user watches is playing. It is stopped when the user
 * goes where the audio is needed (a family chat, a call) and started again when a voice room
 * shares the engine with it.
 */
public class LiveManager {
    private static LiveManager instance;

    private boolean living;

    public static synchronized LiveManager getInstance() {
        if (instance == null) {
            instance = new LiveManager();
        }
        return instance;
    }

    public synchronized boolean isLiving() {
        return living;
    }

    public synchronized void start() {
        living = true;
    }

    public synchronized void stop() {
        living = false;
    }

    /** Stops the stream for good, as when the user leaves the room. */
    public void release() {
        stop();
    }

    /** Forgets the live state, as after logout. */
    public void clear() {
        release();
    }
}
