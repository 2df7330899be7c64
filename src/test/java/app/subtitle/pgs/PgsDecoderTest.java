/*
 * Builds a small PGS display set in memory and checks that PgsDecoder turns it into a single
 * bitmap cue. The plain bytes go through decode, and a Deflater-compressed copy goes through XG24.
 * Both results are checked by assertCue, so the two paths must agree on bitmap size, pixels and
 * placement.
 */
package app.subtitle.pgs;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import gp290.Up3_2;
import gp290.uZ0_2;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PgsDecoderTest {

    /**
     * Writes one segment: the type byte, then the body length as two big-endian bytes, then the
     * body. ByteArrayOutputStream.write keeps only the low eight bits of each int, so the length
     * is split across two bytes and each body value stays within one byte.
     */
    private static void segment(ByteArrayOutputStream out, int type, int... body) {
        out.write(type);
        out.write(body.length >> 8);
        out.write(body.length);
        for (int b : body) {
            out.write(b);
        }
    }

    private static byte[] displaySet() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Video 100x50, 11 skipped bytes, object at (10, 20).
        segment(out, 0x16, 0, 100, 0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 20);
        // Palette entry 1: Y=82 Cr=240 Cb=90 A=255.
        segment(out, 0x14, 0, 0, 1, 82, 240, 90, 255);
        // Object 4x2: run of 4 palette-1 pixels, end of line, one pixel, transparent run of 3.
        segment(out, 0x15, 0, 0, 0, 0xC0, 0, 0, 14, 0, 4, 0, 2,
                0x00, 0x84, 0x01, 0x00, 0x00, 0x01, 0x00, 0x03, 0x00, 0x00);
        segment(out, 0x80);
        segment(out, 0x80);
        return out.toByteArray();
    }

    private static void assertCue(Up3_2 subtitle) {
        List<uZ0_2> cues = subtitle.tO2(0);
        assertEquals(1, cues.size());
        uZ0_2 cue = cues.get(0);
        Bitmap bitmap = cue.bitmap;
        // The 4x2 object has a full first row and a second row with one filled pixel followed by
        // three transparent ones. So pixels (3,0) and (0,1) carry the palette colour, and (1,1) is
        // zero.
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        assertEquals(0xFFEF0F0E, bitmap.getPixel(3, 0));
        assertEquals(0xFFEF0F0E, bitmap.getPixel(0, 1));
        assertEquals(0, bitmap.getPixel(1, 1));
        // Placement is relative to the 100x50 video: position is 10/100 = 0.1, line is 20/50 =
        // 0.4, size is 4/100 = 0.04 and bitmap height is 2/50 = 0.04.
        assertEquals(0.1f, cue.position, 1e-6);
        assertEquals(0.4f, cue.line, 1e-6);
        assertEquals(0.04f, cue.size, 1e-6);
        assertEquals(0.04f, cue.bitmapHeight, 1e-6);
    }

    @Test
    public void decodesPlainAndDeflatedDisplaySetToBitmapCue() throws Exception {
        byte[] plain = displaySet();
        PgsDecoder decoder = new PgsDecoder();
        assertCue(decoder.decode(plain));

        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        // The buffer holds the compressed output of this small set. size is the number of bytes
        // deflate actually wrote, and only that many are handed to XG24.
        byte[] packed = new byte[1024];
        int size = deflater.deflate(packed);
        assertCue(decoder.XG24(packed, size, true));
    }
}
