/*
 * Receives status reports as code, reason and text; by default the four-argument form drops the
 * call info and forwards.
 */
package app.voice.agora;

public interface AgoraStatusCallback {
    /**
     * 回报sdk的状态
     */
    void agoraStatus(int code, int intReason, String data);

    /**
     * 回报sdk的状态
     * @param callinfo 回报调用状态
     */
    default void agoraStatus(int code, int reason, String data, AgoraStatusInfo callinfo) { agoraStatus(code, reason, data); }
}
