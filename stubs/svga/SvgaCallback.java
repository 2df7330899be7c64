// Stand-in for the SVGA player library's animation callback (SVGACallback), under the name the app calls it by.
package svga;

public interface SvgaCallback {
    default void onStart() {
    }

    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }

    default void onStop() {
    }

    default void onFrame(int frame, double percentage) {
    }
}
