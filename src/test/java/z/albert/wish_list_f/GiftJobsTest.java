/*
 * Exercises the wish features against the test server's GiftState. Wishes are seeded with
 * gifts.wish under the server.state lock and dialogs are found by scanning all shown dialogs. Each
 * step waits with await until the server state and the dialog's list agree. The second test reuses
 * helpers from the live room tests to open the signed-in user's own room and send a wish gift
 * there.
 */
package z.albert.wish_list_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.bravatro.assemble.activity.ServerTest;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import app.api.ServiceLocator;
import app.wish.dialog.GiftSendWishDialog;
import app.wish.list.WishDialog;
import k.i.w.i.m.assemble.activity.KiwiTestActivity;
import k.i.w.i.m.live.live.LiveRoomJobsTest;
import k.i.w.i.m.live.tab.LiveListJobsTest;
import server.GiftState;
import server.LiveEndpoints;
import wish.gift.WishGiftDialog;
import z.albert.wish_list_f.manage.WishManageDialog;

/** Wishes: the manage dialog lists own and template wishes, adds one through the add and gift dialogs, deletes and generates; a tap on a wish in the anchor's room sends the count picked. */
public class GiftJobsTest extends ServerTest {
    /**
     * Scans every shown dialog rather than only the latest, since the manage, add and gift dialogs
     * stay open on top of one another. It returns the first one of the type that is still showing,
     * or null so await keeps polling.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        return await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    return type.cast(d);
                }
            }
            return null;
        });
    }

    /**
     * Lays the list out with 4000 passed to layOut before asking for the holder, which is null for
     * rows not laid out.
     */
    static View item(RecyclerView list, int position) {
        layOut(list, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aWishIsAddedDeletedAndTheListGenerated() {
        int me = logIn("小明").get("id").getAsInt();
        GiftState gifts = server.state.area(GiftState.class);
        synchronized (server.state) {
            // One own wish, for gift "1" with count "10". The manage list then shows three rows,
            // two more than the own wishes, and that offset of two holds through the test.
            gifts.wishesOf(me).add(gifts.wish(server.state.newId(), "1", "10", 0, ""));
        }
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        ServiceLocator.getRouter().hideMenu();
        WishManageDialog manage = shown(WishManageDialog.class);
        RecyclerView list = manage.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 3);

        // The add dialog is looked for without any tap, so it has to be showing over the manage
        // dialog already.
        WishDialog add = shown(WishDialog.class);
        RecyclerView numbers = add.findViewById(R.id.rv_number);
        await(() -> numbers.getAdapter().getItemCount() == 6);
        item(numbers, 2).performClick();
        add.findViewById(R.id.tv_gift_name).performClick();
        WishGiftDialog pick = shown(WishGiftDialog.class);
        RecyclerView giftList = pick.findViewById(R.id.rv_gift);
        await(() -> giftList.getAdapter().getItemCount() == 3);
        // Row 1 of the three gifts is picked, so the saved wish below must carry gift_id "2".
        item(giftList, 1).performClick();
        pick.findViewById(R.id.tv_save).performClick();
        add.findViewById(R.id.tv_confirm).performClick();
        await(() -> gifts.wishesOf(me).size() == 2);
        assertEquals("2", gifts.wishesOf(me).get(1).get("gift_id").getAsString());
        await(() -> list.getAdapter().getItemCount() == 4);

        // Each of the two rounds deletes row 0 and waits for the server to hold left wishes and
        // the list to hold left + 2 rows. With one wish left the list is generated, which
        // publishes it for this user and closes the dialog. The dialog is then shown again for the
        // second delete.
        for (int left = 1; left >= 0; left--) {
            item(list, 0).findViewById(R.id.iv_delete).performClick();
            manage.findViewById(R.id.tv_agree_delete).performClick();
            // Copied into an effectively final local so the await lambda can read it.
            int size = left;
            await(() -> gifts.wishesOf(me).size() == size && list.getAdapter().getItemCount() == size + 2);
            if (left == 1) {
                manage.findViewById(R.id.tv_generate_wish).performClick();
                await(() -> gifts.publishedWishes.contains(me) && !manage.isShowing());
                manage.show();
            }
        }
        // With no own wishes left, generating is refused with a toast asking for one to three
        // wishes.
        manage.findViewById(R.id.tv_generate_wish).performClick();
        assertEquals("添加1-3个心愿才能生成哟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWishTipOpensTheWishListAndATapOnAWishInTheAnchorsRoomSendsTheCountPicked() {
        int me = logIn("小明").get("id").getAsInt();
        Activity page = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
        WishTipDialog tip = new WishTipDialog(page);
        tip.show();
        // tv_goto_wish closes the tip and opens the manage dialog, which is closed again before
        // the room part.
        tip.findViewById(R.id.tv_goto_wish).performClick();
        assertFalse(tip.isShowing());
        shown(WishManageDialog.class).dismiss();

        GiftState gifts = server.state.area(GiftState.class);
        JsonObject room;
        synchronized (server.state) {
            gifts.wishesOf(me).add(gifts.wish(server.state.newId(), "1", "66", 0, ""));
            // The room is prepared and started for the signed-in user, so the anchor who receives
            // the wish gift is this same user. The user also gets 100 diamonds to send with.
            room = LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, me));
            server.state.addDiamonds(server.state.users.get(me), 100);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        com.app.model.RuntimeData.getInstance().getAppConfig().agoraId = "test-app";
        try {
            Activity screen = LiveRoomJobsTest.openRoom(room);
            View banner = screen.findViewById(k.i.w.i.m.live.R.id.heart_banner);
            // The seeded wish appears in the heart banner as progress "0/66", with none of the 66
            // sent yet. The found view is walked up to the view whose parent is the RecyclerView,
            // which is the row that takes the click.
            View wish = await(() -> LiveListJobsTest.find(layOut(banner, 200), "0/66"));
            while (!(wish.getParent() instanceof RecyclerView)) {
                wish = (View) wish.getParent();
            }
            wish.performClick();
            RecyclerView wishes = shown(wishdialog.WishDialog.class).findViewById(k.i.w.i.m.live.R.id.rv_wish);
            await(() -> wishes.getAdapter().getItemCount() == 1);
            item(wishes, 0).performClick();

            GiftSendWishDialog send = shown(GiftSendWishDialog.class);
            TextView count = send.findViewById(R.id.tv_num);
            // The send dialog starts at 520. Tapping the count shows rv_container with the
            // choices, and row 2 sets 10.
            assertEquals("送 520 个", count.getText().toString());
            count.performClick();
            assertEquals(View.VISIBLE, send.findViewById(R.id.rv_container).getVisibility());
            item(send.rvList, 2).performClick();
            assertEquals("送 10 个", count.getText().toString());
            // One second of looper time later, the choice list has closed again by itself.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, send.findViewById(R.id.rv_container).getVisibility());
            send.findViewById(R.id.tv_confirm).performClick();
            assertFalse(send.isShowing());
            // sent is read under the server.state lock. Its first entry must be gift 1, count 10,
            // to the user's own id.
            JsonObject sent = await(() -> {
                synchronized (server.state) {
                    return gifts.sent.isEmpty() ? null : gifts.sent.get(0);
                }
            });
            assertEquals(me, sent.get("receiver_id").getAsInt());
            assertEquals("1", sent.get("gift_id").getAsString());
            assertEquals(10, sent.get("num").getAsInt());
        } finally {
            // Closes the room screens even when an assertion fails, so later tests do not start
            // with them open.
            LiveListJobsTest.closeScreens();
        }
    }
}
