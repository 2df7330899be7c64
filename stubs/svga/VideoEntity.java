// Stand-in for the SVGA player library's parsed animation (SVGAVideoEntity), under the name the app calls it by.
package svga;

public class VideoEntity {
    private final String source;

    public VideoEntity(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
