package app.redpacket;

import static org.junit.Assert.assertEquals;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ServiceLocator;
import server.GiftState;

/** Red packets: a user's packet is grabbed into the wallet once, and its details load. */
public class GiftJobsTest extends ServerTest {
    @Test
    public void aUsersRedPacketIsGrabbedOnceIntoTheWalletAndItsDetailsLoad() {
        JsonObject me = server.state.users.get(logIn("小明").get("id").getAsInt());
        JsonObject packet;
        synchronized (server.state) {
            packet = server.state.area(GiftState.class).addUserRedPacket(server.state, me.get("id").getAsInt(),
                    server.state.createUser("小红", 0), 88);
        }
        AtomicReference<Object> shown = new AtomicReference<>();
        RequestDataCallback<RedPacket> grab = new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket answer) {
                shown.set(answer.isSuccess() ? answer.getAmount() : answer.getError_reason());
            }
        };
        ServiceLocator.getFeedApi().grabRedPacket(packet.get("id").getAsString(), grab);
        assertEquals("88", await(shown::get));
        assertEquals(88, me.getAsJsonObject("diamond_info").get("amount").getAsInt());
        shown.set(null);
        ServiceLocator.getFeedApi().grabRedPacket(packet.get("id").getAsString(), grab);
        assertEquals("红包已被领取", await(shown::get));
        shown.set(null);
        RedPacketPresenter presenter = new RedPacketPresenter(p -> shown.set(p == null ? "none" : p));
        presenter.setPacketId(packet.get("id").getAsString());
        presenter.requestRedPacket();
        assertEquals(1, ((RedPacket) await(shown::get)).getStatus());
        assertEquals(88, me.getAsJsonObject("diamond_info").get("amount").getAsInt());
        shown.set(null);
        presenter.setPacketId("1");
        presenter.requestRedPacket();
        assertEquals("none", await(shown::get));
    }
}
