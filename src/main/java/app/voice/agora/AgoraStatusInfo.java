package app.voice.agora;

/** Details of a call that come with some engine statuses (AgoraStatusCallback's second form). */
public class AgoraStatusInfo {
}
