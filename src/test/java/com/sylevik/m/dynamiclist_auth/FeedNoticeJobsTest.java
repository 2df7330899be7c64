/*
 * Checks the notices screen, which lists other users' comments on the logged-in user's posts and
 * lets one be answered inline. The test seeds one comment by another user and one by the user,
 * then replies through the inline chat input and reads the stored reply from the server's comment
 * list. A static tap-time field is reset before each test.
 */
package com.sylevik.m.dynamiclist_auth;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.sylevik.m.dynamiclist.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivityAuth;
import server.FeedState;

public class FeedNoticeJobsTest extends ServerTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        // The guard's last tap time is static and Robolectric's clock restarts for every test.
        java.lang.reflect.Field lastTap = showReplyGuideIfNeeded.FastClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // The field is static, so null is passed as the target object.
        lastTap.setLong(null, 0);
    }

    @Test
    public void noticesListOthersCommentsAndReplyInline() {
        FeedState feed = server.state.area(FeedState.class);
        int me = logIn("小明").get("id").getAsInt();
        int other = server.state.createUser("阿紫", 0).get("id").getAsInt();
        int postId = feed.addPost(me, "我的动态", "text", 0).get("id").getAsInt();
        JsonObject comment = feed.addComment(postId, other, "好看", 0, 0);
        feed.addComment(postId, me, "自己的评论", 0, 0);

        KiwiDynamicNotifyActivityAuth activity = Robolectric.buildActivity(KiwiDynamicNotifyActivityAuth.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Only one row is expected: the user's own comment on their post is not listed.
        await(() -> list.getAdapter().getItemCount() == 1);
        // Lays the list out at 1920 px so the first row exists as a view and can be found by
        // position.
        layOut(list, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("好看", ((TextView) row.findViewById(R.id.tv_notice)).getText().toString());

        // The reply button opens the inline chat input; sending it stores a third comment.
        row.findViewById(R.id.tv_reply).performClick();
        View input = activity.findViewById(R.id.chat_input);
        ((EditText) input.findViewById(R.id.et_content)).setText("谢谢");
        input.findViewById(R.id.tv_send).performClick();
        JsonObject reply = await(() -> feed.comments.size() == 3 ? feed.comments.get(2) : null);
        assertEquals("谢谢", reply.get("content").getAsString());
        // The reply points at the commenter's comment through reply_id and at the commenter
        // through to_user_id.
        assertEquals(comment.get("id").getAsInt(), reply.get("reply_id").getAsInt());
        assertEquals(other, reply.get("to_user_id").getAsInt());
        await(() -> input.getVisibility() == View.GONE);
    }
}
