// Stand-in for a parsable byte buffer: big-endian reads from a byte array between a position and a limit.
package Dv301;

public final class oI18_2 {

    public byte[] uZ0 = new byte[0];
    private int position;
    private int limit;

    public void Ml35(byte[] data, int limit) {
        this.uZ0 = data;
        this.limit = limit;
        position = 0;
    }

    public void Ib33(int limit) {
        Ml35(uZ0.length < limit ? new byte[limit] : uZ0, limit);
    }

    public int uZ0() {
        return limit - position;
    }

    public int Up3() {
        return limit;
    }

    public int tO2() {
        return position;
    }

    public void oY37(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
        }
        this.position = position;
    }

    public void aE38(int count) {
        oY37(position + count);
    }

    public int GB5() {
        return uZ0[position] & 0xFF;
    }

    public int XG24() {
        return uZ0[position++] & 0xFF;
    }

    public int NQ30() {
        return (XG24() << 8) | XG24();
    }

    public int zY27() {
        return (NQ30() << 8) | XG24();
    }

    public void rT7(byte[] buffer, int offset, int length) {
        System.arraycopy(uZ0, position, buffer, offset, length);
        position += length;
    }
}
