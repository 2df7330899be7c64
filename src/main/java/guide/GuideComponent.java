package guide;

import com.app.views.guideview.Component;

/** A guide overlay's tip: its layout and the view in it that points at the target. */
public class GuideComponent implements Component {
    private final int layoutId;
    private final int anchorId;

    public GuideComponent(int layoutId, int anchorId) {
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
