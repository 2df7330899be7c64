/*
 * AudioFromType kinds for normal and family chats. getKey, getType and getValue all return the
 * same key constant.
 */
package k.i.w.i.m.sendvoice;

public enum SendVoiceType implements AudioFromType {
    NORMAL_CHAT(KEY_NORMAL_CHAT),
    FAMILY(KEY_FAMILY);

    private final int key;

    SendVoiceType(int key) {
        this.key = key;
    }

    @Override
    public int getKey() {
        return key;
    }

    public int getType() {
        return key;
    }

    public int getValue() {
        return key;
    }
}
