/*
 * Declares one lookup that passes a RedPacket bean to its callback.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketApi {

    void getRedPacket(String courseId, RequestDataCallback<RedPacket> cb);

}
