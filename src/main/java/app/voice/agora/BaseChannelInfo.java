/*
 * Holds channel flags and a role; ChannelInfo extends it.
 */
package app.voice.agora;

public class BaseChannelInfo {
    public boolean active = true;
    public boolean enabled;
    public int role;
    public boolean isSubscribeAudio = true;
    public boolean isHasCamera = true;
}
