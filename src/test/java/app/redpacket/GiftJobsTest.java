/*
 * Exercises red packets end to end against the server that ServerTest provides. In the first test,
 * a user's packet is grabbed through the API service and then reloaded through RedPacketPresenter.
 * In the second, a packet sent from a chat passes amount validation, creates an order, and reaches
 * its receiver only after billing reports payment. In the third, a system red packet dialog opened
 * shortly before its auto-close stays visible to show the credit. Server state is changed only
 * inside blocks synchronized on server.state, and asynchronous results are polled with await.
 */
package app.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.assemble.activity.ServerTest;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ServiceLocator;
import app.popup.SystemRedPacketDialog;
import app.popup.UserRedPacketDialog;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiTestActivity;
import server.ChatState;
import server.GiftState;

/** Red packets: a user's packet is grabbed into the wallet once, and its details load; sending one is a purchase. */
public class GiftJobsTest extends ServerTest {
    @Test
    public void aUsersRedPacketIsGrabbedOnceIntoTheWalletAndItsDetailsLoad() {
        // Takes the server-side user object, whose diamond_info is updated in place by the grab.
        JsonObject me = server.state.users.get(logIn("小明").get("id").getAsInt());
        JsonObject packet;
        // Holds the state lock while creating a second user and an 88 packet between that user and
        // the logged-in one, because request handling may touch the same state.
        synchronized (server.state) {
            packet = server.state.area(GiftState.class).addUserRedPacket(server.state, me.get("id").getAsInt(),
                    server.state.createUser("小红", 0), 88);
        }
        AtomicReference<Object> shown = new AtomicReference<>();
        // One callback serves every grab. On success it records the amount as a string; otherwise
        // it records the server's error reason, so each await returns whichever one arrived.
        RequestDataCallback<RedPacket> grab = new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket answer) {
                shown.set(answer.isSuccess() ? answer.getAmount() : answer.getError_reason());
            }
        };
        ServiceLocator.getApiService().grabRedPacket(packet.get("id").getAsString(), grab);
        assertEquals("88", await(shown::get));
        assertEquals(88, me.getAsJsonObject("diamond_info").get("amount").getAsInt());
        // Clearing the slot before each request keeps await from returning the previous answer.
        shown.set(null);
        // A second grab of the same packet must come back with an error reason and leave the
        // wallet at 88.
        ServiceLocator.getApiService().grabRedPacket(packet.get("id").getAsString(), grab);
        assertEquals("红包已被领取", await(shown::get));
        shown.set(null);
        // The presenter's callback stores the loaded packet, or "none" when it delivers null.
        RedPacketPresenter presenter = new RedPacketPresenter(p -> shown.set(p == null ? "none" : p));
        presenter.setPacketId(packet.get("id").getAsString());
        presenter.requestRedPacket();
        // After the grab the packet reports status 1, and loading its details does not credit the
        // wallet a second time.
        assertEquals(1, ((RedPacket) await(shown::get)).getStatus());
        assertEquals(88, me.getAsJsonObject("diamond_info").get("amount").getAsInt());
        shown.set(null);
        // Id 1 has no packet behind it, so the presenter delivers null.
        presenter.setPacketId("1");
        presenter.requestRedPacket();
        assertEquals("none", await(shown::get));
    }

    @Test
    public void aRedPacketSentFromAChatStaysUnpaidUntilPaidAndThenReachesItsReceiver() {
        JsonObject me = server.state.users.get(logIn("小明").get("id").getAsInt());
        int her;
        synchronized (server.state) {
            her = server.state.createUser("小红", 0).get("id").getAsInt();
        }
        // Routing to the added user starts the chat screen. The started intent is captured and
        // used to build that activity.
        ServiceLocator.getRouter().showAddUser(new UserForm(her, "", ""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<KiwiChatActivity> screen = Robolectric.buildActivity(KiwiChatActivity.class, next).setup();
        KiwiChatActivity chat = screen.get();
        chat.findViewById(com.braletia.chatinput.R.id.iv_send_redpacket).performClick();
        Dialog form = await(() -> ShadowDialog.getLatestDialog() instanceof UserRedPacketDialog ? ShadowDialog.getLatestDialog() : null);
        GiftState gifts = server.state.area(GiftState.class);

        // An empty amount is rejected at once with a resource toast. A zero amount is rejected
        // asynchronously, which is why that toast is awaited, and in both cases no order is
        // recorded.
        form.findViewById(R.id.tv_send).performClick();
        assertEquals(chat.getString(R.string.red_packet_amount_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_amount)).setText("0");
        form.findViewById(R.id.tv_send).performClick();
        await(() -> "红包金额无效".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(gifts.redPacketOrders.isEmpty());

        ((EditText) form.findViewById(R.id.et_amount)).setText("88");
        ((EditText) form.findViewById(R.id.et_message)).setText("新年快乐");
        // A valid amount and message create an order, close the form and open a RechargeDialog
        // that lists a single product.
        form.findViewById(R.id.tv_send).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertFalse(form.isShowing());
        JsonObject order = gifts.redPacketOrders.get(0);
        assertEquals(88, order.get("amount").getAsInt());
        assertEquals("新年快乐", order.get("message").getAsString());
        ViewGroup products = ShadowDialog.getLatestDialog().findViewById(R.id.ll_products);
        assertEquals(1, products.getChildCount());
        assertEquals("¥8.8", ((TextView) products.getChildAt(0).findViewById(R.id.tv_product_price)).getText().toString());
        // While billing is unpaid, picking the product only shows the unpaid toast: the order
        // stays unpaid, no packet exists and the wallet is still at zero.
        products.getChildAt(0).performClick();
        assertEquals(chat.getString(R.string.recharge_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(order.get("paid").getAsBoolean());
        assertTrue(server.state.redPackets.isEmpty());
        assertEquals(0, me.getAsJsonObject("diamond_info").get("amount").getAsInt());

        // Billing's paid flag is static, so it is reset in finally to keep later tests from seeing
        // a paid billing.
        billing.Billing.setPaid(true);
        try {
            products.getChildAt(0).performClick();
            // Payment produces a chat message of type 7. Both that message and the created packet
            // must name the receiver.
            JsonObject packet = await(() -> server.state.area(ChatState.class).messages.stream().filter(m -> m.get("type").getAsInt() == 7).findFirst().orElse(null));
            assertEquals(her, packet.get("receiver_id").getAsInt());
            assertEquals(her, server.state.redPackets.values().iterator().next().get("user_id").getAsInt());
            assertTrue(order.get("paid").getAsBoolean());
        } finally {
            billing.Billing.setPaid(false);
        }
        // Runs the chat activity through pause, stop and destroy so that it does not outlive the
        // test.
        screen.pause().stop().destroy();
    }

    @Test
    public void aSystemRedPacketOpenedJustBeforeItsAutoCloseStaysUpToShowWhatWasWon() throws Exception {
        JsonObject me = server.state.users.get(logIn("小明").get("id").getAsInt());
        JsonObject packet;
        synchronized (server.state) {
            // With show_seconds at 2, the dialog is opened at 1.5 s. At 2.5 s, past the 2 s
            // window, it must still be showing its opened layout, and 4 s later it must have
            // closed.
            packet = server.state.addRedPacket(me.get("id").getAsInt(), 30, "钻石");
            packet.addProperty("show_seconds", 2);
        }
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        ServiceLocator.getRouter().showRedPacket(new Gson().fromJson(packet, RedPacket.class));
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof SystemRedPacketDialog ? ShadowDialog.getLatestDialog() : null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        dialog.findViewById(R.id.iv_open).performClick();
        // Waits for the grab request to finish before advancing the clock, so the credited amount
        // is in place when it is checked.
        awaitRequestsInFlight();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30, BaseRuntimeData.getInstance().getUser().getDiamond_info().getAmount());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_open).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
    }
}
