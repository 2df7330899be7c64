// Stand-in for a media library's utility class: value clamping and zlib inflation between byte buffers.
package Dv301;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class oQ32_2 {

    private oQ32_2() {
    }

    public static int TJ13(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Inflates the bytes left in input into output; false when they are not a complete zlib stream. */
    public static boolean jI47(oI18_2 input, oI18_2 output, Inflater inflater) {
        if (input.uZ0() <= 0) {
            return false;
        }
        byte[] out = output.uZ0.length < input.uZ0() ? new byte[2 * input.uZ0()] : output.uZ0;
        inflater.setInput(input.uZ0, input.tO2(), input.uZ0());
        try {
            int size = 0;
            while (true) {
                size += inflater.inflate(out, size, out.length - size);
                if (inflater.finished()) {
                    output.Ml35(out, size);
                    return true;
                }
                if (inflater.needsDictionary() || inflater.needsInput()) {
                    return false;
                }
                if (size == out.length) {
                    out = Arrays.copyOf(out, out.length * 2);
                }
            }
        } catch (DataFormatException e) {
            return false;
        } finally {
            inflater.reset();
        }
    }
}
