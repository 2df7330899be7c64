/*
 * Runs gift features end to end against the test server from ServerTest. It covers sending a gift
 * from a user's page with and without diamonds, playing a gift animation under the user's effect
 * settings, and the air-drop dialog's levels, progress and rewards. Helpers create extra server
 * users, open an activity through the router, search a view tree by type, copy a server gift into
 * a Gift bean, and show an air-drop dialog whose send button posts a gift combo. Server state is
 * changed under its own lock, and UI results are polled with await.
 */
package com.bravatro.giftview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.bravatro.assemble.activity.ServerTest;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.api.ServiceLocator;
import dynamic.TopicPushRequest;
import k.i.w.i.m.airdrop.AirDropDialog;
import k.i.w.i.m.assemble.activity.KiwiTestActivity;
import k.i.w.i.m.assemble.activity.UserDynamicActivity;
import server.GiftState;

/** Gifts, wishes, red packets, air drops and share against the backend stand-in. */
public class GiftJobsTest extends ServerTest {
    /**
     * Creates a user without logging in as them, under the state's lock as ServerTest does, and
     * returns only the id.
     */
    static int user(String nickname) {
        synchronized (server.state) {
            return server.state.createUser(nickname, 0).get("id").getAsInt();
        }
    }

    /**
     * The router is asked to open the activity, and the intent it started is collected from the
     * shadow application. That intent is then used to build and start the activity, since
     * Robolectric only records started activities and does not run them.
     */
    static Activity open(Class<? extends Activity> type, Object param) {
        ServiceLocator.getRouter().openActivityWithParam(type, param);
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void aGiftIsSentOnlyWithABalanceOtherwiseTheRechargePromptShows() {
        // me is the server's own JSON for the logged-in user, so server-side diamond changes show
        // up in it directly.
        JsonObject me = server.state.users.get(logIn("小明").get("id").getAsInt());
        int her = user("小红");
        TopicPushRequest request = new TopicPushRequest();
        request.userid = her;
        Activity page = open(UserDynamicActivity.class, request);
        page.findViewById(R.id.ll_bottom_gift).performClick();
        GiftView panel = page.findViewById(R.id.giftview);
        GridView grid = panel.findViewById(R.id.gv_gifts);
        // The panel is ready once the grid shows the server's three gifts, and the balance starts
        // at 0.
        await(() -> grid.getAdapter().getCount() == 3);
        TextView diamonds = panel.findViewById(R.id.tv_diamond);
        assertEquals("0", diamonds.getText().toString());

        // The first send happens before any gift is chosen. Gift 1 is then selected and sent with
        // a zero balance, which must open the RechargeDialog and leave the server's sent list
        // empty.
        panel.findViewById(R.id.tv_send).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        panel.findViewById(R.id.tv_send).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertTrue(server.state.area(GiftState.class).sent.isEmpty());
        ViewGroup products = ShadowDialog.getLatestDialog().findViewById(com.bravatro.kiwi.R.id.ll_products);
        // The recharge dialog lists three products once loaded, and tapping one shows the unpaid
        // toast.
        await(() -> products.getChildCount() == 3);
        products.getChildAt(0).performClick();
        assertEquals(page.getString(com.bravatro.kiwi.R.string.recharge_unpaid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // With 100 diamonds added, the same send goes through: the shown balance falls to 48, a
        // charge of 52, and the recipient has one gift.
        synchronized (server.state) {
            server.state.addDiamonds(me, 100);
        }
        panel.findViewById(R.id.tv_send).performClick();
        await(() -> "48".equals(diamonds.getText().toString()));
        assertEquals(1, server.state.area(GiftState.class).received(her));
        assertEquals(48, me.getAsJsonObject("diamond_info").get("amount").getAsInt());
    }

    /**
     * Depth-first search for the first view of the given type: the view itself first, then its
     * children in order; returns null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a Gift from a deep copy of the server's gift 3, so adding sender, receiver and from
     * leaves the server's catalogue unchanged. Each call creates a new receiving user.
     */
    static Gift gift(JsonObject sender, String from) {
        JsonObject json = server.state.area(GiftState.class).gifts.get("3").deepCopy();
        json.add("sender", sender);
        json.add("receiver", server.state.users.get(user("小红")));
        json.addProperty("from", from);
        return new Gson().fromJson(json, Gift.class);
    }

    @Test
    public void aGiftPlaysItsAnimationAsTheUserSetEffectsAndRoomGiftsOnlyAsSpecialGifts() {
        JsonObject me = logIn("小明");
        // Animations are on and the effect type is dim; the user is stored again so the app sees
        // these flags, and the router's giftAnimController is cleared before the page is built.
        me.addProperty("gift_svga_status", 1);
        me.addProperty("special_effects_type", "dim");
        BaseRuntimeData.getInstance().setUser(new Gson().fromJson(me, User.class));
        ((app.lantaren.RoomPresenter) ServiceLocator.getRouter()).giftAnimController = null;
        Activity page = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
        ServiceLocator.getRouter().showGift(gift(me, "chat"));
        View content = await(() -> page.findViewById(com.bravatro.kiwi.R.id.rl_gift_container));
        SVGAImageView played = await(() -> find(content, SVGAImageView.class));
        // The dim effect shows up as a dim=50 query on the played source.
        assertEquals("gift_3.svga?dim=50", played.getVideoEntity().getSource());
        assertEquals("小明 送 小红 跑车 ×1", find(content, TextView.class).getText().toString());

        // With animations off, a live gift shows nothing even after 5 seconds of main-looper time.
        // The same gift sent through showSpecialGift shows its text but no SVGA view.
        me.addProperty("gift_svga_status", 0);
        BaseRuntimeData.getInstance().setUser(new Gson().fromJson(me, User.class));
        ServiceLocator.getRouter().showGift(gift(me, "live"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, find(content, TextView.class));
        ServiceLocator.getRouter().showSpecialGift(gift(me, "live"));
        await(() -> find(content, TextView.class));
        assertEquals(null, find(content, SVGAImageView.class));
    }

    /**
     * Shows the dialog for room 12; its send listener sends one of the given gift to the receiver
     * through the gift API and ignores the reply, so the tests watch the server's counts instead.
     */
    static AirDropDialog airDrop(Activity page, int receiver, String giftId) {
        AirDropDialog dialog = new AirDropDialog(page);
        dialog.setSendGiftListener(() -> ServiceLocator.getGiftApi().sendGiftCombo("room", "12", String.valueOf(receiver), giftId, 1, "", "",
                new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift gift) {
                    }
                }));
        dialog.show();
        dialog.loadAirDropActivities("room", "12", new AirDropActivities());
        return dialog;
    }

    /**
     * The progress bar's fill width in pixels, read from its layout params.
     */
    static int progressWidth(AirDropDialog dialog) {
        return dialog.findViewById(k.i.w.i.m.airdrop.R.id.iv_pb).getLayoutParams().width;
    }

    @Test
    public void anAirDropShowsItsLevelsProgressAndRewardsAndGiftsSentInItsRoomSetItOff() {
        // Diamonds are added so that the two sends below can be paid for.
        JsonObject me = server.state.users.get(logIn("小明").get("id").getAsInt());
        int her = user("小红");
        synchronized (server.state) {
            server.state.addDiamonds(me, 1400);
        }
        Activity page = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
        AirDropDialog drop = airDrop(page, her, "2");
        await(() -> "×1".equals(((TextView) drop.findViewById(k.i.w.i.m.airdrop.R.id.tv_iv_big_gift_tip)).getText().toString()));
        // A fresh air drop starts at level 1 with the bar at its 1 dp minimum, shows its first
        // reward's title, and plays gift 3 in the special slot.
        assertEquals(DisplayHelper.dp2px(1), progressWidth(drop));
        assertEquals("玫瑰", ((TextView) drop.findViewById(k.i.w.i.m.airdrop.R.id.tv_iv_big_gift_title)).getText().toString());
        SVGAImageView special = drop.findViewById(k.i.w.i.m.airdrop.R.id.iv_small_gift_02);
        assertEquals("gift_3.svga", special.getVideoEntity().getSource());

        // Sending closes the dialog, after which the server counts one gift for her.
        drop.findViewById(k.i.w.i.m.airdrop.R.id.tv_send_gift).performClick();
        assertTrue(!drop.isShowing());
        await(() -> server.state.area(GiftState.class).received(her) == 1);
        // A new dialog shown after that send has its bar at 176 dp.
        AirDropDialog again = airDrop(page, her, "3");
        await(() -> progressWidth(again) == DisplayHelper.dp2px(176));

        // After a second send the air drop has gone off: the winners list holds one user, its
        // container is shown and the progress schedule is hidden.
        again.findViewById(k.i.w.i.m.airdrop.R.id.tv_send_gift).performClick();
        await(() -> server.state.area(GiftState.class).received(her) == 2);
        AirDropDialog boomed = airDrop(page, her, "1");
        RecyclerView winners = boomed.findViewById(k.i.w.i.m.airdrop.R.id.rv_users);
        await(() -> winners.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, boomed.findViewById(k.i.w.i.m.airdrop.R.id.cl_uses_container).getVisibility());
        assertEquals(View.GONE, boomed.findViewById(k.i.w.i.m.airdrop.R.id.rl_pb_schedule).getVisibility());

        // Tapping level 2 shows that level's tip, ×2, with the bar back at 1 dp, while the
        // server's air drop for room 12 stands at level 2.
        boomed.findViewById(k.i.w.i.m.airdrop.R.id.iv_level_02).performClick();
        TextView tip = boomed.findViewById(k.i.w.i.m.airdrop.R.id.tv_iv_big_gift_tip);
        await(() -> "×2".equals(tip.getText().toString()));
        assertEquals(DisplayHelper.dp2px(1), progressWidth(boomed));
        assertEquals(2, server.state.area(GiftState.class).airDrop("room", "12").get("level").getAsInt());
    }

    @Test
    public void anAirDropRewardWithATextButNoColourStillShowsItsText() {
        logIn("小明");
        Activity page = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
        AirDropDialog drop = airDrop(page, user("小红"), "2");
        TextView tip = drop.findViewById(k.i.w.i.m.airdrop.R.id.tv_iv_big_gift_tip);
        await(() -> "×1".equals(tip.getText().toString()));
        // The reward has reward_text but no colour field, and the tip must still show ×5; Gson's
        // lenient parsing accepts the single quotes.
        drop.updateAirDropList(new Gson().fromJson("{'level':1,'progress_bar':10,'rewards':[{'name':'玫瑰','image_url':'rose.png','reward_text':'×5'}]}", AirDropListP.class));
        assertEquals("×5", tip.getText().toString());
    }
}
