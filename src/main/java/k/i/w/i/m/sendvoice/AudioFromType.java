package k.i.w.i.m.sendvoice;

/**
 * Which chat a voice clip is recorded for; its key picks the listener that receives the clip. The
 * chat kinds are the enums under the names screens use: SendVoiceType, VoiceFromType and
 * kiwi.module.sendvoice.SendVoiceScene.
 */
public interface AudioFromType {
    int KEY_NORMAL_CHAT = 1;
    int KEY_FAMILY = 2;
    int KEY_GROUP = 3;
    int KEY_SERVICE = 4;

    AudioFromType SERVICE = VoiceFromType.SERVICE;

    int getKey();
}
