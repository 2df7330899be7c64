/*
 * Writes bytes into a reused little-endian heap ByteBuffer that starts at 10240 bytes. Callers
 * call reset with the size they need, then put or skip bytes, and read the result through
 * toByteArray together with position().
 */
package animation.buffer;

import com.github.penfeizhou.animation.io.Writer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferOutputStream implements Writer {
    public ByteBuffer buffer;

    public ByteBufferOutputStream() {
        reset(10240);
    }

    public byte[] toByteArray() {
        // Returns the whole backing array, whose length is the capacity, so bytes past position()
        // hold zeros or data from an earlier use.
        return buffer.array();
    }

    // Reallocates only when the requested capacity exceeds the current one, then rewinds.
    public void reset(int capacity) {
        if (buffer == null || capacity > buffer.capacity()) {
            buffer = ByteBuffer.allocate(capacity);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        ((Buffer) buffer).clear();
    }

    public void skip(int byteCount) {
        ((Buffer) buffer).position(byteCount + position());
    }

    public void putBytes(byte[] data) {
        buffer.put(data);
    }

    public void putByte(byte data) {
        buffer.put(data);
    }

    public int position() {
        return buffer.position();
    }

    @Override
    public void close() {
    }
}
