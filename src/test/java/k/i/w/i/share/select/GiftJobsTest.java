/*
 * Tests the share picker against the test server. Each contact is made twice: as a server user and
 * as a row in the local chat list table that the recent contact tab lists. open() raises the share
 * page through the router for dynamic 77 and waits for the recent tab's view and its three rows.
 * Shares are then read back from the server's messages, filtered to that exact payload.
 */
package k.i.w.i.share.select;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.ChatDbHelper;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import android.widget.TextView;

import app.api.ServiceLocator;
import invite.share.LinkShareDialog;
import k.i.w.i.m.assemble.activity.KiwiTestActivity;
import k.i.w.i.share.recent.RecentContactFragment;
import listener.NormalClickListener;

/** Sharing to recent contacts: one tap shares to one user; select mode shares to the users picked. */
public class GiftJobsTest extends ServerTest {
    /**
     * Returns the server's new user id. The local row uses the same id, so a share from the list
     * reaches this user.
     */
    private static int contact(String nickname) {
        int id;
        synchronized (server.state) {
            id = server.state.createUser(nickname, 0).get("id").getAsInt();
        }
        ContentValues values = new ContentValues();
        values.put("user_id", id);
        values.put("nickname", nickname);
        ChatDbHelper.getDatabase().insert(ChatDbHelper.TABLE_CHAT_LIST, null, values);
        return id;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that has not been laid out, so the
     * list is laid out first with 2000 passed to layOut.
     */
    private static View item(RecyclerView list, int position) {
        layOut(list, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Receiver ids in the order the messages were stored, counting only share messages whose
     * content is the dynamic 77 payload.
     */
    private static List<Integer> sharedTo() {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject m : server.state.messages) {
            if ("share".equals(m.get("type").getAsString())
                    && "{\"type\":\"dynamic\",\"id\":\"77\"}".equals(m.get("content").getAsString())) {
                ids.add(m.get("receiver_id").getAsInt());
            }
        }
        return ids;
    }

    private ShareSelectActivity page;

    /**
     * Sleeps MIN_INTERVAL first so NormalClickListener does not drop this tap as too close to the
     * previous one.
     */
    private void clickTopRight() {
        SystemClock.sleep(NormalClickListener.MIN_INTERVAL);
        page.findViewById(R.id.btn_top_right).performClick();
    }

    private RecyclerView open() {
        ServiceLocator.getRouter().showShare(new Gson().fromJson("{\"type\":\"dynamic\",\"id\":\"77\"}", ShareParam.class));
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        page = Robolectric.buildActivity(ShareSelectActivity.class, next).setup().get();
        // The fragment can be present before its view exists, so the search waits for a
        // RecentContactFragment whose getView() is non-null.
        RecentContactFragment tab = await(() -> (RecentContactFragment) page.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof RecentContactFragment && f.getView() != null).findFirst().orElse(null));
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void recentContactsAreSharedToOneByTapOrSeveralInSelectMode() {
        logIn("小明");
        int a = contact("小红");
        int b = contact("小刚");
        int c = contact("小丽");
        RecyclerView list = open();
        // The second tap on the top-right button, with nobody picked, only toasts.
        clickTopRight();
        clickTopRight();
        assertEquals("请选择分享用户", ShadowToast.getTextOfLatestToast());
        item(list, 0).performClick();
        item(list, 1).performClick();
        item(list, 2).performClick();
        // Tapping row 2 a second time unpicks it, so the confirm below shares to rows 0 and 1
        // only.
        item(list, 2).performClick();
        clickTopRight();
        await(() -> sharedTo().size() == 2);
        List<Integer> recent = new ArrayList<>();
        for (com.app.model.dao.bean.ChatListDM chat : com.app.model.dao.bean.ChatListDM.findAll()) {
            recent.add(chat.getUserId());
        }
        // Rows follow ChatListDM.findAll order, so the first two ids from it are the ones shared,
        // in that order.
        assertEquals(recent.subList(0, 2), sharedTo());

        list = open();
        // On a fresh open, outside select mode, a single tap shares at once; the third message
        // goes to row 2.
        item(list, 2).performClick();
        await(() -> sharedTo().size() == 3);
        assertEquals(recent.get(2), sharedTo().get(2));
        // Sorting both sides checks that the three listed rows are exactly the contacts made,
        // whatever order the list used.
        assertEquals(List.of(a, b, c).stream().sorted().toList(), recent.stream().sorted().toList());
    }

    @Test
    public void anInviteLinkFromTheServerIsShownAndCopiedAndWeChatMissingIsTold() {
        int me = logIn("小明").get("id").getAsInt();
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        // The link text is filled in only once the server answers, hence the await for non-empty
        // text before comparing.
        ServiceLocator.getRouter().showTag("link");
        Dialog invite = await(() -> ShadowDialog.getLatestDialog() instanceof LinkShareDialog ? ShadowDialog.getLatestDialog() : null);
        TextView link = invite.findViewById(com.bravatro.kiwi.R.id.tv_link);
        await(() -> link.getText().length() > 0);
        assertEquals("/invite?code=" + me + "&channel=link", link.getText().toString());

        // Robolectric has no other apps installed, so tv_share_wechat only toasts that the app is
        // missing.
        invite.findViewById(com.bravatro.kiwi.R.id.tv_share_wechat).performClick();
        await(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        invite.findViewById(com.bravatro.kiwi.R.id.tv_share_copy).performClick();
        await(() -> "已复制到剪贴板".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the nickname's invite sentence, a newline and the link, whose channel
        // is now copy rather than link.
        assertEquals("小明邀请你一起来玩\n/invite?code=" + me + "&channel=copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
