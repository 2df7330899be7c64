/*
 * Offers one static entry point taking a listener, code, reason, message and call info.
 */
package app.voice.agora;

public final class AgoraStatusNotifier {

    public static void notifyStatus(AgoraStatusCallback listener, int code, int intReason, String message,
                                    AgoraStatusInfo callInfo){

    }

}
