/*
 * Describes a channel to join: name, token, uid and encryption settings, plus speaker and mute
 * state the engine records.
 */
package app.voice.agora;

public class ChannelInfo extends BaseChannelInfo {
    public boolean speakerOn;
    public String channelName = "";
    public String token;
    public int uid;
    public boolean localMuted = false;
    public boolean encryptionEnabled = false;
    public String encryptionKey;
}
