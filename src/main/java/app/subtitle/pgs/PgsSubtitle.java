/*
 * Holds the decoded cues and returns that same list for any time passed to tO2; Up3, uJ1 and uZ0
 * return the constants 1, 0 and -1.
 */
package app.subtitle.pgs;

import gp290.Up3_2;
import gp290.uZ0_2;

import java.util.List;

public final class PgsSubtitle implements Up3_2 {

    public final List<uZ0_2> cues;

    public PgsSubtitle(List<uZ0_2> cues) {
        this.cues = cues;
    }

    @Override
    public int Up3() {
        return 1;
    }

    @Override
    public long uJ1(int i) {
        return 0;
    }

    @Override
    public int uZ0(long j) {
        return -1;
    }

    @Override
    public List<uZ0_2> tO2(long j) {
        return cues;
    }
}
