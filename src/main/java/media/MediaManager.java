package media;

import com.app.svga.SVGAImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The animations screens started in views they don't otherwise track (nameplates and the like),
 * so that a screen going away can stop them all.
 */
public class MediaManager {
    private static MediaManager instance;
    private final List<WeakReference<SVGAImageView>> playing = new ArrayList<>();

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    public synchronized void add(SVGAImageView view) {
        for (WeakReference<SVGAImageView> ref : playing) {
            if (ref.get() == view) {
                return;
            }
        }
        playing.add(new WeakReference<>(view));
    }

    public synchronized void release() {
        for (WeakReference<SVGAImageView> ref : playing) {
            SVGAImageView view = ref.get();
            if (view != null) {
                view.stopAnimation(true);
            }
        }
        playing.clear();
    }
}
