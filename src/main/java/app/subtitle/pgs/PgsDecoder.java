/*
 * Decodes PGS subtitle data into bitmap cues. XG24 loads the input into bufferData, passes it
 * through inflateIfNeeded and resets the shared PgsState. It then calls readSegment repeatedly.
 * Presentation, object and palette segments fill PgsState, and an end segment turns it into a cue
 * through buildCue and resets it. Object pixels can span several object segments and are assembled
 * in objectData. The cues are returned in an unmodifiable list inside a PgsSubtitle.
 */
package app.subtitle.pgs;

import Dv301.oI18_2;
import Dv301.oQ32_2;

import android.graphics.Bitmap;

import gp290.GB5_2;
import gp290.Up3_2;
import gp290.uJ1_2;
import gp290.uZ0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;

/**
 * A {@link uJ1_2} for PGS subtitles.
 */
public final class PgsDecoder extends uJ1_2 {

    public final oI18_2 bufferData = new oI18_2();
    /**
     * Receives output from the shared inflater before it is copied back into bufferData.
     */
    public final oI18_2 inflatedData = new oI18_2();
    public final PgsState state = new PgsState();

    /**
     * Created on first need and reused by later calls.
     */
    public Inflater inflater;

    public PgsDecoder() {
        super("PgsDecoder");
    }

    /**
     * Returns a cue only for an end segment that buildCue accepts; every other case returns null.
     */
    public static uZ0_2 readSegment(oI18_2 buffer, PgsState state) {
        int limit = buffer.Up3();
        int type = buffer.XG24();
        int length = buffer.NQ30();
        int dataEnd = buffer.tO2() + length;

        uZ0_2 bitmap = null;

        if (dataEnd > limit) {
            // Not enough data to read: advance to the end without decoding.
            buffer.oY37(limit);
        } else {
            switch (type) {
                case PgsState.SEGMENT_TYPE_END:
                    // The cue is built before reset, so the next display set starts from empty
                    // state.
                    bitmap = state.buildCue();
                    state.reset();
                    break;
                case PgsState.SEGMENT_TYPE_OBJECT:
                    PgsState.parseObject(state, buffer, length);
                    break;
                case PgsState.SEGMENT_TYPE_PALETTE:
                    PgsState.parsePalette(state, buffer, length);
                    break;
                case PgsState.SEGMENT_TYPE_PRESENTATION:
                    PgsState.parsePresentation(state, buffer, length);
                    break;
                default:
                    // Do nothing.
                    break;
            }
            // Jumping to dataEnd keeps the next header aligned even when a parser returned early
            // or read less than length.
            buffer.oY37(dataEnd);
        }
        return bitmap;
    }

    @Override
    public Up3_2 XG24(byte[] data, int size, boolean reset) throws GB5_2 {
        bufferData.Ml35(data, size);
        inflateIfNeeded(bufferData);
        // Clears state left by an earlier call, so partial data from separate inputs is never
        // combined.
        state.reset();

        List<uZ0_2> cues = new ArrayList<>();
        // Stops once uZ0() reports fewer than 3.
        while (bufferData.uZ0() >= 3) {
            uZ0_2 cue = readSegment(bufferData, state);
            if (cue != null) {
                cues.add(cue);
            }
        }

        return new PgsSubtitle(Collections.unmodifiableList(cues));
    }

    public final void inflateIfNeeded(oI18_2 buffer) {
        // Only when uZ0() is positive and GB5() yields 0x78 is inflation tried.
        if (buffer.uZ0() > 0 && buffer.GB5() == 0x78) {
            if (inflater == null) {
                inflater = new Inflater();
            }
            // bufferData is replaced by the inflated bytes only when jI47 returns true; otherwise
            // the original input is parsed as is.
            if (oQ32_2.jI47(buffer, inflatedData, inflater)) {
                buffer.Ml35(inflatedData.uZ0, inflatedData.Up3());
            }
        }
    }

    /**
     * State of the PGS as it is parsed.
     */
    public static final class PgsState {

        /**
         * Segment type values that readSegment dispatches on; any other type is skipped.
         */
        public static final int SEGMENT_TYPE_PALETTE = 0x14;
        public static final int SEGMENT_TYPE_OBJECT = 0x15;
        public static final int SEGMENT_TYPE_PRESENTATION = 0x16;
        public static final int SEGMENT_TYPE_END = 0x80;

        public final oI18_2 objectData = new oI18_2();
        /**
         * ARGB colours indexed by palette entry id; entries not set by the last palette segment
         * are 0, which ARGB_8888 shows as fully transparent.
         */
        public final int[] palette = new int[256];

        public int videoWidth;
        public int videoHeight;
        public int objectX;
        public int objectY;
        public int objectWidth;
        public int objectHeight;

        public boolean hasPalette;

        public static void parsePresentation(PgsState state, oI18_2 buffer, int length) {
            state.readPresentation(buffer, length);
        }

        public static void parseObject(PgsState state, oI18_2 buffer, int length) {
            state.readObject(buffer, length);
        }

        public static void parsePalette(PgsState state, oI18_2 buffer, int length) {
            state.readPalette(buffer, length);
        }

        public void reset() {
            videoWidth = 0;
            videoHeight = 0;
            objectX = 0;
            objectY = 0;
            objectWidth = 0;
            objectHeight = 0;
            objectData.Ib33(0);
            hasPalette = false;
        }

        public uZ0_2 buildCue() {
            // No cue without both sizes, a palette and object data that is non-empty and
            // completely filled, meaning readObject's fragments have advanced tO2 to Up3.
            if (videoWidth == 0 || videoHeight == 0
                    || objectWidth == 0 || objectHeight == 0
                    || objectData.Up3() == 0
                    || objectData.tO2() != objectData.Up3()
                    || !hasPalette) {
                return null;
            }

            // Rewinds to read the assembled object data from its start.
            objectData.oY37(0);
            int[] argbBitmapData = new int[objectWidth * objectHeight];
            int argbBitmapDataIndex = 0;
            while (argbBitmapDataIndex < argbBitmapData.length) {
                int colorIndex = objectData.XG24();
                // A non-zero value is one pixel of that palette colour; zero introduces a run.
                if (colorIndex != 0) {
                    argbBitmapData[argbBitmapDataIndex++] = palette[colorIndex];
                } else {
                    int switchBits = objectData.XG24();
                    // A zero switch value adds no pixels.
                    if (switchBits != 0) {
                        // Bit 0x40 picks the length size: 0x05 gives a run of 5, while 0x45
                        // followed by 0x10 gives (5 << 8) | 16 = 1296.
                        int runLength = (switchBits & 0x40) == 0 ? (switchBits & 0x3F)
                                : (((switchBits & 0x3F) << 8) | objectData.XG24());
                        // Bit 0x80 clear means colour 0 (transparent); set means one more value is
                        // read as the palette index.
                        int color = ((switchBits & 0x80) == 0) ? 0 : palette[objectData.XG24()];
                        // Runs are cut at the end of the bitmap, so with 10 pixels left a 1296 run
                        // fills only 10.
                        runLength = Math.min(runLength, argbBitmapData.length - argbBitmapDataIndex);
                        Arrays.fill(argbBitmapData, argbBitmapDataIndex,
                                argbBitmapDataIndex + runLength, color);
                        argbBitmapDataIndex += runLength;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(argbBitmapData, objectWidth, objectHeight,
                    Bitmap.Config.ARGB_8888);

            // Build the bitmapSubtitle.
            return new uZ0_2(bitmap,
                    (float) objectX / videoWidth,
                    0,
                    (float) objectY / videoHeight,
                    0,
                    (float) objectWidth / videoWidth,
                    (float)objectHeight / videoHeight);
        }

        private void readPresentation(oI18_2 buffer, int length) {
            // Segments shorter than 19 leave the presentation fields untouched.
            if (length < 19) {
                return;
            }
            videoWidth = buffer.NQ30();
            videoHeight = buffer.NQ30();
            buffer.aE38(11); // Skip some data we don't care about
            objectX = buffer.NQ30();
            objectY = buffer.NQ30();
        }

        private void readPalette(oI18_2 buffer, int length) {
            // Valid lengths are 5n + 2: length 12 gives 2 entries and length 7 gives 1; anything
            // else keeps the old palette and hasPalette.
            if (length % 5 != 2) {
                return;
            }

            buffer.aE38(2);
            // Clears the palette, so entries missing from this segment become transparent.
            Arrays.fill(palette, 0);

            int entryCount = length / 5;
            for (int i = 0; i < entryCount; i++) {
                int paletteIndex = buffer.XG24();
                int y = buffer.XG24();
                int cr = buffer.XG24();
                int cb = buffer.XG24();
                int a = buffer.XG24();
                // Converts luma and chroma to RGB; y = 100 with cr = cb = 128 gives r = g = b =
                // 100.
                int r = (int) (y + 1.402 * (cr - 128));
                int g = (int) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
                int b = (int) (y + 1.772 * (cb - 128));
                // Packs alpha and the three channels into one ARGB int, as Bitmap.createBitmap
                // expects.
                palette[paletteIndex] =
                        (a << 24)
                | (oQ32_2.TJ13(r, 0, 255) << 16)
                | (oQ32_2.TJ13(g, 0, 255) << 8)
                | oQ32_2.TJ13(b, 0, 255);
            }
            hasPalette = true;
        }

        private void readObject(oI18_2 buffer, int length) {
            if (length < 4) {
                return;
            }
            buffer.aE38(3); // Skip object id = 2, object version number =1.

            int sequenceDescriptor = buffer.XG24();
            int firstInSequenceFlag = 0x80;
            // Only a segment with bit 0x80 set carries the size header; later fragments just
            // append pixel data.
            boolean isFirstInSequence = (sequenceDescriptor & firstInSequenceFlag) != 0;
            int dataLength = length - 4;

            if (isFirstInSequence) {
                // Needs 7 more bytes for the header fields read below.
                if (dataLength < 7) {
                    return;
                }
                int totalObjectDataLength = buffer.zY27();
                if (totalObjectDataLength < 4) {
                    return;
                }
                objectWidth = buffer.NQ30();
                objectHeight = buffer.NQ30();
                // The 4 subtracted bytes are the size fields: a total of 104 gives a 100-byte
                // object buffer, and a 111-byte segment then carries 100 pixel bytes.
                objectData.Ib33(totalObjectDataLength - 4);
                dataLength -= 7;
            }

            int position = objectData.tO2();
            int limit = objectData.Up3();
            if (position < limit && dataLength > 0) {
                // Data beyond the object buffer's limit is dropped, so extra fragments cannot
                // overflow it.
                int bytesToRead = Math.min(dataLength, limit - position);
                buffer.rT7(objectData.uZ0, position, bytesToRead);
                objectData.oY37(position + bytesToRead);
            }
        }

    }

}
