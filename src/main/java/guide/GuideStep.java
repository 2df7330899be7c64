package guide;

import com.app.views.guideview.Component;

/** One guide picture (a layout) pointed at its target by the view anchorId. */
public class GuideStep implements Component {
    private final int layoutId;
    private final int anchorId;

    public GuideStep(int layoutId, int anchorId) {
        this.layoutId = layoutId;
        this.anchorId = anchorId;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getAnchorId() {
        return anchorId;
    }
}
