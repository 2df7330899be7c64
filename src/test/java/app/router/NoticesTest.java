/*
 * Checks notices raised on the main screen after login. Each test logs in and opens MainActivity
 * through AppStartTest, then drives the server or the router and waits for the resulting UI. The
 * tests cover a chat tip banner for an incoming private message, the dialog class chosen by a
 * TipPopup's style, a system red packet credited only on its first opening, and an upgrade popup
 * pushed over the event channel. Server state is read and changed only while synchronized on
 * server.state.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.activity.AppStartTest;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.ServerTest;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.TopTipView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ServiceLocator;
import app.popup.FastDialog;
import app.popup.PopupDialog;
import app.popup.SystemRedPacketDialog;
import server.ChatState;

/** In-app notices on the main screen of a logged-in user, from the launcher on. */
public class NoticesTest extends ServerTest {
    /**
     * Gson's fromJson is lenient, which lets the tests write their JSON literals with single
     * quotes.
     */
    private static final Gson GSON = new Gson();
    private JsonObject user;
    private MainActivity main;

    @Before
    public void openMainScreen() {
        user = AppStartTest.logIn("小明");
        main = AppStartTest.openMain();
    }

    @Test
    public void aPrivateMessageArrivingShowsItsChatTip() {
        // Delivery starts only once the server reports an open event channel for this user.
        await(() -> server.hasEventChannel(user.get("id").getAsInt()));
        synchronized (server.state) {
            server.state.area(ChatState.class).deliver(server, server.state.createUser("小红", 0), user.get("id").getAsInt(), 0, "你好");
        }
        ViewGroup content = main.findViewById(android.R.id.content);
        // The banner is added as the last child of the content view, so the wait polls that child
        // until it is a TopTipView. Its title must show the sender's name.
        TopTipView banner = await(() -> content.getChildAt(content.getChildCount() - 1) instanceof TopTipView
                ? (TopTipView) content.getChildAt(content.getChildCount() - 1) : null);
        assertTrue(banner.isShowing());
        assertEquals("小红", ((android.widget.TextView) banner.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aTipPopupOpensTheDialogOfItsStyle() {
        // The JSON is left open at style, so each call appends its own style value and the closing
        // brace: fast_dialog_limit must open a FastDialog and normal a PopupDialog.
        String popup = "{'title':'提示','content':'内容','buttons':[{'content':'知道了'}],'style':";
        ServiceLocator.getRouter().showPopup(GSON.fromJson(popup + "'fast_dialog_limit'}", TipPopup.class));
        assertTrue(await(ShadowDialog::getLatestDialog) instanceof FastDialog);
        ServiceLocator.getRouter().showPopup(GSON.fromJson(popup + "'normal'}", TipPopup.class));
        assertTrue(await(ShadowDialog::getLatestDialog) instanceof PopupDialog);
    }

    @Test
    public void aSystemRedPacketOpensAndIsCreditedOnce() {
        JsonObject packet;
        synchronized (server.state) {
            packet = server.state.addRedPacket(user.get("id").getAsInt(), 30, "钻石");
        }
        ServiceLocator.getRouter().showRedPacket(GSON.fromJson(packet, RedPacket.class));
        Dialog first = await(() -> ShadowDialog.getLatestDialog() instanceof SystemRedPacketDialog ? ShadowDialog.getLatestDialog() : null);
        first.findViewById(R.id.iv_open).performClick();
        // Opening credits 30 on the server, and the local runtime user must then show the same
        // amount.
        await(() -> diamondsOnServer() == 30);
        assertEquals(30, BaseRuntimeData.getInstance().getUser().getDiamond_info().getAmount());

        // Showing the same packet again creates a new dialog. Opening it only shows a toast, and
        // neither the server amount nor the local amount changes.
        ServiceLocator.getRouter().showRedPacket(GSON.fromJson(packet, RedPacket.class));
        // Comparing against the first dialog keeps the wait from returning that dialog again.
        Dialog second = await(() -> ShadowDialog.getLatestDialog() != first ? ShadowDialog.getLatestDialog() : null);
        second.findViewById(R.id.iv_open).performClick();
        assertEquals("红包已领取", await(ShadowToast::getTextOfLatestToast));
        assertEquals(30, diamondsOnServer());
        assertEquals(30, BaseRuntimeData.getInstance().getUser().getDiamond_info().getAmount());
    }

    @Test
    public void anUpgradeOverTheEventChannelShowsItsPopup() {
        // Marks the session as logged in and starts both trackers so the event channel opens. The
        // pushed fortune_upgrade_popup action must then open a FortuneOrCharmUpgradeDialog.
        com.app.model.RuntimeData.getInstance().isLogin = true;
        tracker.AppEventTracker.getInstance().onLogin();
        app.event.AppEventTracker.getInstance().start();
        await(() -> server.hasEventChannel(user.get("id").getAsInt()));
        server.push(user.get("id").getAsInt(), "interaction", GSON.fromJson("[{'action':'fortune_upgrade_popup','upgrade_info':{'level_info':{'describe':'LV3'}}}]", com.google.gson.JsonArray.class));
        await(() -> ShadowDialog.getLatestDialog() instanceof k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog);
    }

    /**
     * Reads the server-side amount under the state lock so it does not race with request handling.
     */
    private int diamondsOnServer() {
        synchronized (server.state) {
            return server.state.users.get(user.get("id").getAsInt()).getAsJsonObject("diamond_info").get("amount").getAsInt();
        }
    }
}
