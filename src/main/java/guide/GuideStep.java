package guide;

/** One guide picture (a layout) pointed at its target by the view anchorId. */
public class GuideStep extends GuideComponent {
    public GuideStep(int layoutId, int anchorId) {
        super(layoutId, anchorId);
    }
}
