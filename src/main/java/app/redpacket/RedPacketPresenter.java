/*
 * Fetches red packet data for the packet id stored by setPacketId. It shows the result through
 * RedPacketView and passes null when the request fails. It can also fetch a protocol for the same
 * id, but that response is ignored.
 */
package app.redpacket;

import app.api.ApiService;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.RedPacket;

public class RedPacketPresenter extends BaseUserActivity {

    public ApiService redPacketModel;
    public RedPacketView view;
    /**
     * Must be set before either load method runs; otherwise the requests are sent with a null id.
     */
    public String packetId;

    public RedPacketPresenter(RedPacketView view){
        this.redPacketModel= ServiceLocator.getApiService();
        this.view=view;
    }

    public void setPacketId(String packetId){
        this.packetId=packetId;
    }


    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadProtocol(){
        // The response is received and dropped; nothing reaches the view.
        redPacketModel.fetchProtocol(packetId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol redPacket) {

            }
        });
    }


    public void requestRedPacket(){
        redPacketModel.fetchRedPacketInfo(packetId, new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket redPacket) {
                // A null packet and a failed packet both reach the view as null, so the view must
                // handle null.
                if(null!=redPacket && redPacket.isSuccess()){
                    view.showRedPacket(redPacket);
                }else{
                    view.showRedPacket(null);
                }
            }
        });
    }


}
