// Stand-in for a media library's simple subtitle decoder base: one sample in, one subtitle out.
package gp290;

public abstract class uJ1_2 {

    public final String name;

    protected uJ1_2(String name) {
        this.name = name;
    }

    public abstract Up3_2 XG24(byte[] data, int size, boolean reset) throws GB5_2;

    /** Decodes one whole sample, reporting any parse failure as a decoder exception. */
    public final Up3_2 decode(byte[] data) throws GB5_2 {
        try {
            return XG24(data, data.length, true);
        } catch (RuntimeException e) {
            throw new GB5_2(name + " failed to decode", e);
        }
    }
}
