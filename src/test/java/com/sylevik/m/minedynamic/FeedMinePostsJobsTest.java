/*
 * Checks the "my posts" and "user's posts" lists in both skins: the normal one, and the one chosen
 * when the auth_version temp data holds a ClientConfigP with is_auth_block_district set. Each test
 * seeds posts, opens the screen through the navigator, and waits on the adapter count before
 * clicking rows. Paging, deleting with a confirm dialog, liking, following from the more menu and
 * greeting are checked against the server's feed, profile and greeting sets.
 */
package com.sylevik.m.minedynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppController;
import com.app.model.RuntimeData;
import com.app.model.protocol.ClientConfigP;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.sylevik.m.dynamiclist.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.router.AppNavigator;
import dynamic.TopicPushRequest;
import k.i.w.i.m.assemble.activity.KiwiMineDynamicActivity;
import k.i.w.i.m.assemble.activity.UserDynamicActivityAuth;
import server.FeedState;

public class FeedMinePostsJobsTest extends ServerTest {
    @Before
    public void setUp() {
        // Clears the skin switch so a test runs in the normal skin unless it sets auth_version
        // itself.
        AppController.getInstance().setTempData("auth_version", null);
    }

    static AppNavigator navigator() {
        return (AppNavigator) RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    /**
     * Takes the last activity the app started, checks it is of the expected class, and builds it
     * from that intent so its extras are kept.
     */
    static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Lays the list out 20000 px tall so every loaded row has a view before it is looked up by
     * position.
     */
    static View row(RecyclerView list, int position) {
        layOut(list, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Twelve posts load as a first page of 10 and, after onLoadMore, all 12. Row 0 is the newest
     * post, so deleting it removes the twelfth one.
     */
    @Test
    public void myPostsPageAndDeleteInTheNormalSkin() {
        FeedState feed = server.state.area(FeedState.class);
        int me = logIn("小明").get("id").getAsInt();
        for (int i = 1; i <= 12; i++) {
            feed.addPost(me, "第" + i + "条", "text", 0);
        }
        navigator().showYShareSelect();
        KiwiMineDynamicActivity activity = open(KiwiMineDynamicActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 10);
        activity.dynamicWidget.onLoadMore(null);
        await(() -> list.getAdapter().getItemCount() == 12);

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        // Deletion only happens once the confirm button of the dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(11, feed.posts.size());
        assertFalse(feed.posts.values().stream().anyMatch(p -> p.get("content").getAsString().equals("第12条")));
    }

    @Test
    public void aUsersPostsInTheAuthSkinLike() {
        FeedState feed = server.state.area(FeedState.class);
        logIn("小明");
        int other = server.state.createUser("阿紫", 0).get("id").getAsInt();
        String postId = feed.addPost(other, "她的动态", "text", 0).get("id").getAsString();
        // Sets the skin switch before navigating, so the navigator opens the auth activity.
        AppController.getInstance().setTempData("auth_version", new Gson().fromJson("{\"is_auth_block_district\":true}", ClientConfigP.class));
        TopicPushRequest form = new TopicPushRequest();
        form.userid = other;
        // The form's userid chooses whose posts the navigator opens.
        navigator().bindRoomCallback(form);
        UserDynamicActivityAuth activity = open(UserDynamicActivityAuth.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.rl_like).performClick();
        // Likes are stored under the "dynamic" kind and the post id as a string.
        await(() -> feed.likers("dynamic", postId).size() == 1);
    }

    @Test
    public void myPostsPageAndDeleteInTheAuthSkin() {
        FeedState feed = server.state.area(FeedState.class);
        int me = logIn("小红").get("id").getAsInt();
        for (int i = 1; i <= 12; i++) {
            feed.addPost(me, "第" + i + "条", "text", 0);
        }
        AppController.getInstance().setTempData("auth_version", new Gson().fromJson("{\"is_auth_block_district\":true}", ClientConfigP.class));
        navigator().showYShareSelect();
        k.i.w.i.m.assemble.activity.MineDynamicActivityAuth activity = open(k.i.w.i.m.assemble.activity.MineDynamicActivityAuth.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 10);
        activity.widget.onLoadMore(null);
        await(() -> list.getAdapter().getItemCount() == 12);

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> list.getAdapter().getItemCount() == 11);
        assertFalse(feed.posts.values().stream().anyMatch(p -> p.get("content").getAsString().equals("第12条")));
    }

    /**
     * On another user's posts in the normal skin: a like, a follow through the first item of the
     * more menu, and a greeting from the top bar.
     */
    @Test
    public void aUsersPostsInTheNormalSkinLikeFollowFromTheMoreMenuAndGreet() {
        FeedState feed = server.state.area(FeedState.class);
        int me = logIn("小明").get("id").getAsInt();
        int other = server.state.createUser("阿紫", 0).get("id").getAsInt();
        String postId = feed.addPost(other, "她的动态", "text", 0).get("id").getAsString();
        TopicPushRequest form = new TopicPushRequest();
        form.userid = other;
        navigator().bindRoomCallback(form);
        k.i.w.i.m.assemble.activity.UserDynamicActivity activity = open(k.i.w.i.m.assemble.activity.UserDynamicActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
        View post = row(list, 0);
        post.findViewById(R.id.rl_like).performClick();
        await(() -> feed.likers("dynamic", postId).size() == 1);

        post.findViewById(R.id.iv_more).performClick();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) menu.findViewById(com.app.base.R.id.ll_items)).getChildAt(0).performClick();
        // The follow shows up in the follower's set in the profile area.
        await(() -> server.state.setOf(server.state.area(server.ProfileState.class).follows, me).contains(other));

        activity.findViewById(R.id.rl_accost).performClick();
        // The greeting shows up in the sender's set of greeted users.
        await(() -> server.state.setOf(server.state.accostTargets, me).contains(other));
    }
}
