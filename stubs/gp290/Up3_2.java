// Stand-in for a media library's subtitle: cues listed by event time.
package gp290;

import java.util.List;

public interface Up3_2 {

    int Up3();

    long uJ1(int index);

    int uZ0(long timeUs);

    List<uZ0_2> tO2(long timeUs);
}
