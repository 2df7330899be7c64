package animation.buffer;

import com.github.penfeizhou.animation.io.Up3_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Little-endian ByteBuffer sink; writes beyond capacity throw BufferOverflowException instead of
 * growing.
 */
public class ByteBufferOutputStream implements Up3_2 {
    public ByteBuffer buffer;

    /**
     * Starts with a 10240-byte buffer.
     */
    public ByteBufferOutputStream() {
        Up3(10240);
    }

    /**
     * Returns the whole backing array, including bytes past the current position.
     */
    public byte[] GB5() {
        return buffer.array();
    }

    // Reallocates only when the requested capacity exceeds the current one, then rewinds.
    public void Up3(int capacity) {
        if (buffer == null || capacity > buffer.capacity()) {
            buffer = ByteBuffer.allocate(capacity);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        ((Buffer) buffer).clear();
    }

    /**
     * Skips byteCount bytes without writing them.
     */
    public void eC4(int byteCount) {
        ((Buffer) buffer).position(byteCount + uZ0());
    }

    public void tO2(byte[] data) {
        buffer.put(data);
    }

    public void uJ1(byte data) {
        buffer.put(data);
    }

    public int uZ0() {
        return buffer.position();
    }

    @Override
    public void close() {
    }
}
