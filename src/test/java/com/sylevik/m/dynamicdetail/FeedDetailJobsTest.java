/*
 * Opens the post detail screen through the app's navigator and checks comment posting and deletion
 * against the server's feed state. The test seeds a post and a comment by another user, logs in,
 * and waits on the comment list's adapter count, while the server's comment list shows what was
 * stored. A static tap-time field is reset before each test.
 */
package com.sylevik.m.dynamicdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.sylevik.m.dynamiclist.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.router.AppNavigator;
import k.i.w.i.m.assemble.activity.KiwiDynamicDetailActivity;
import server.FeedState;

public class FeedDetailJobsTest extends ServerTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        // The guard's last tap time is static and Robolectric's clock restarts for every test.
        java.lang.reflect.Field lastTap = showReplyGuideIfNeeded.FastClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // The field is static, so null is passed as the target object.
        lastTap.setLong(null, 0);
    }

    static FeedState feed() {
        return server.state.area(FeedState.class);
    }

    /**
     * Goes through the navigator, not a direct intent, so the detail activity gets whatever extras
     * the app itself puts into the intent for the given post id.
     */
    static KiwiDynamicDetailActivity openDetail(String dynamicId) {
        UserForm form = new UserForm();
        form.dynamicid = dynamicId;
        ((AppNavigator) RuntimeData.getInstance().getAppConfig().appFunctionRouter).showUserEditForm(form);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(KiwiDynamicDetailActivity.class, next).setup().get();
    }

    /**
     * Returns -1 until the list fragment has a view and the recycler view an adapter, so waits on
     * a count keep polling instead of throwing.
     */
    static int count(DynamicDetailListHY list) {
        RecyclerView r = list.getView() == null ? null : list.getView().findViewById(R.id.recyclerview);
        return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    /**
     * A new top-level comment is stored with reply_id 0 and shown as the second row. Of two delete
     * calls, the comment by the other user stays on screen and in the server list, and only the
     * logged-in user's comment goes.
     */
    @Test
    public void detailShowsCommentsAndCommentsRepliesAndDeletes() {
        JsonObject author = server.state.createUser("阿紫", 0);
        int authorId = author.get("id").getAsInt();
        JsonObject post = feed().addPost(authorId, "晚霞", "text", 0);
        int postId = post.get("id").getAsInt();
        JsonObject first = feed().addComment(postId, authorId, "沙发", 0, 0);
        logIn("小明");
        KiwiDynamicDetailActivity activity = openDetail(String.valueOf(postId));
        DynamicDetailWidgetHY widget = activity.findViewById(R.id.widget);
        await(() -> count(widget.commentList) == 1);

        widget.inputCallback.onSendMessage(0, "好美", "");
        await(() -> count(widget.commentList) == 2);
        // The logged-in user's comment is the second one stored, after the seeded comment.
        JsonObject mine = feed().comments.get(1);
        assertEquals("好美", mine.get("content").getAsString());
        assertEquals(0, mine.get("reply_id").getAsInt());

        // The second argument is the row's position in the list.
        widget.presenter.deleteComment(first.get("id").getAsInt(), 0);
        widget.presenter.deleteComment(mine.get("id").getAsInt(), 1);
        await(() -> count(widget.commentList) == 1);
        assertEquals(java.util.List.of(first), feed().comments);
    }
}
