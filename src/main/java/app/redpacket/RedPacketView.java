/*
 * View contract for red packet results; showRedPacket receives null when loading fails.
 */
package app.redpacket;

import app.view.BaseView;

import com.app.model.protocol.bean.RedPacket;

public interface RedPacketView extends BaseView {

    void showRedPacket(RedPacket redPacket);
}
