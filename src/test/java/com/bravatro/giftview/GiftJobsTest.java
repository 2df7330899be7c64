package com.bravatro.giftview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bravatro.assemble.activity.ServerTest;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.ServiceLocator;
import dynamic.TopicPushRequest;
import k.i.w.i.m.assemble.activity.UserDynamicActivity;
import server.GiftState;

/** Gifts, wishes, red packets, air drops and share against the backend stand-in. */
public class GiftJobsTest extends ServerTest {
    static int user(String nickname) {
        synchronized (server.state) {
            return server.state.createUser(nickname, 0).get("id").getAsInt();
        }
    }

    static Activity open(Class<? extends Activity> type, Object param) {
        ServiceLocator.getLiveApi().openActivityWithParam(type, param);
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void aGiftIsSentOnlyWithABalanceOtherwiseTheRechargePromptShows() {
        JsonObject me = server.state.users.get(logIn("小明").get("id").getAsInt());
        int her = user("小红");
        TopicPushRequest request = new TopicPushRequest();
        request.userid = her;
        Activity page = open(UserDynamicActivity.class, request);
        page.findViewById(R.id.ll_bottom_gift).performClick();
        GiftView panel = page.findViewById(R.id.giftview);
        GridView grid = panel.findViewById(R.id.gv_gifts);
        await(() -> grid.getAdapter().getCount() == 3);
        TextView diamonds = panel.findViewById(R.id.tv_diamond);
        assertEquals("0", diamonds.getText().toString());

        panel.findViewById(R.id.tv_send).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        panel.findViewById(R.id.tv_send).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertTrue(server.state.area(GiftState.class).sent.isEmpty());

        synchronized (server.state) {
            server.state.addDiamonds(me, 100);
        }
        panel.findViewById(R.id.tv_send).performClick();
        await(() -> "48".equals(diamonds.getText().toString()));
        assertEquals(1, server.state.area(GiftState.class).received(her));
        assertEquals(48, me.getAsJsonObject("diamond_info").get("amount").getAsInt());
    }
}
