/*
 * Holds only the SERVICE kind. getKey and getType both return KEY_SERVICE, which is 4.
 */
package k.i.w.i.m.sendvoice;

public enum VoiceFromType implements AudioFromType {
    SERVICE(KEY_SERVICE);

    private final int key;

    VoiceFromType(int key) {
        this.key = key;
    }

    @Override
    public int getKey() {
        return key;
    }

    public int getType() {
        return key;
    }
}
