package app.api;

import app.base.Anchor;

/**
 * Holds the camera anchor that the RTC layer registers while a video call or broadcast runs.
 */
public final class AnchorApi {
    private static final AnchorApi INSTANCE = new AnchorApi();
    private volatile Anchor anchor;

    public static AnchorApi getInstance() {
        return INSTANCE;
    }

    public Anchor getAnchorImp() {
        return anchor;
    }

    public void setAnchorImp(Anchor anchor) {
        this.anchor = anchor;
    }
}
