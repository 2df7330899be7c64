/*
 * Runs the feed tab of the main screen against the test server. Posts, comments and likes are
 * seeded through FeedState. The tab is reached by tapping the second main tab, and the tests wait
 * for the feed fragment's lists to fill before reading rows. The first test follows likes from the
 * list and from the picture preview, the topics link, the unread bubble fed over the event
 * channel, and the notices it opens; the second plays a video post full screen.
 */
package com.sylevik.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;

import com.sylevik.m.dynamiclist.R;
import server.FeedState;

public class FeedJobsTest extends ServerTest {
    static FeedState feed() {
        return server.state.area(FeedState.class);
    }

    static int idOf(JsonObject o) {
        return o.get("id").getAsInt();
    }

    @Test
    public void feedTabShowsTheServersTabsTopicsAndPosts() {
        JsonObject author = server.state.createUser("阿紫", 0);
        // older is added first and latest second; the list is expected to show the later post at
        // position 0.
        JsonObject older = feed().addPost(idOf(author), "第一条", "image", 0, server.url() + "/files/2/b.jpg");
        JsonObject latest = feed().addPost(idOf(author), "看图", "image", 0, server.url() + "/files/1/a.jpg");
        int me = logIn("小明").get("id").getAsInt();
        MainActivity main = openMain();
        LinearLayout tabs = main.findViewById(com.bravatro.kiwi.R.id.ll_main_tabs);
        // Child 1 of the main tab bar opens the feed tab.
        tabs.getChildAt(1).performClick();
        // The feed fragment's view is polled for, since it is found only once the tab switch has
        // run.
        View feedTab = await(() -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicTabFragmentHY).map(f -> f.getView()).findFirst().orElse(null));
        // Waits until the adapter holds both seeded posts before any row is read.
        RecyclerView list = await(() -> {
            RecyclerView r = feedTab.findViewById(R.id.recyclerview);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == 2 ? r : null;
        });
        RecyclerView topics = feedTab.findViewById(R.id.topics_recyclerview);
        // The server supplies three topics; the wait returns 3 only once the adapter has them.
        assertEquals(3, await(() -> topics.getAdapter().getItemCount() == 3 ? 3 : null).intValue());
        layOut(list, 1920);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("看图", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // Liking row 0 updates the count shown in that row and records one liker for latest on the
        // server.
        first.findViewById(R.id.rl_like).performClick();
        TextView likes = first.findViewById(R.id.tv_like);
        await(() -> "1".equals(likes.getText().toString()));
        assertEquals(1, feed().likers("dynamic", latest.get("id").getAsString()).size());

        // A like in the picture preview comes back to the row that opened it.
        RecyclerView images = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.rv_image);
        // Row 1 is the older post; tapping its first image opens the preview for a result.
        layOut(images, 400).getChildAt(0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult();
        android.app.Activity preview = org.robolectric.Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiPicturePreviewActivity.class, opened.intent).setup().get();
        preview.findViewById(R.id.rl_preview_like).performClick();
        // The preview's like sets result code 200; that result and its intent are then delivered
        // to main by hand, and row 1 must show one like afterwards.
        await(() -> org.robolectric.Shadows.shadowOf(preview).getResultCode() == 200);
        org.robolectric.Shadows.shadowOf(main).receiveResult(opened.intent, 200, org.robolectric.Shadows.shadowOf(preview).getResultIntent());
        layOut(list, 1920);
        assertEquals("1", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_like)).getText().toString());
        assertEquals(1, feed().likers("dynamic", older.get("id").getAsString()).size());

        feedTab.findViewById(R.id.tv_topics_more).performClick();
        assertEquals(k.i.w.i.m.assemble.activity.HYTopicSquareListActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Someone liking the user's own post lights the unread bubble.
        tracker.AppEventTracker.getInstance().onLogin();
        // The event channel must be open before the like below, or its notice could be sent before
        // the client listens.
        await(() -> server.hasEventChannel(me));
        int mine = idOf(feed().addPost(me, "我的", "text", 0));
        // The like is made as the author, using a session id from logging the author in, through
        // LiveRoomJobsTest.call on MainApi/likeItem.
        k.i.w.i.m.live.live.LiveRoomJobsTest.call(server.state.login(idOf(author)).get("sid").getAsString(), "MainApi/likeItem", mine, "from_dynamic");
        TextView unread = feedTab.findViewById(R.id.tv_dynamic_unread_count);
        await(() -> unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString()));

        // The bubble opens the notices, which list the comments on the user's posts.
        feed().addComment(mine, idOf(author), "好看", 0, 0);
        // The comment is added on the server; idling the main looper a second lets pending work
        // run before the bubble is tapped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        feedTab.findViewById(R.id.rl_dynamic_unread).performClick();
        android.content.Intent notices = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivity.class.getName(), notices.getComponent().getClassName());
        android.app.Activity notify = org.robolectric.Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivity.class, notices).setup().get();
        RecyclerView rows = notify.findViewById(R.id.recyclerview);
        // The notices list holds just the one comment, whose text appears in tv_notice.
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("好看", ((TextView) layOut(rows, 1920).getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_notice)).getText().toString());
    }

    @Test
    public void aTapOnAVideoPostsCoverPlaysItFullScreenUntilTheBackArrow() {
        String url = server.url() + "/files/1/v.mp4";
        // A single video post, whose url the player must receive unchanged.
        feed().addPost(idOf(server.state.createUser("阿紫", 0)), "看视频", "video", 0, url);
        logIn("小明");
        MainActivity main = openMain();
        ((LinearLayout) main.findViewById(com.bravatro.kiwi.R.id.ll_main_tabs)).getChildAt(1).performClick();
        View feedTab = await(() -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicTabFragmentHY).map(f -> f.getView()).findFirst().orElse(null));
        RecyclerView list = await(() -> {
            RecyclerView r = feedTab.findViewById(R.id.recyclerview);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == 1 ? r : null;
        });
        // Tapping the cover of row 0 starts the full-screen player activity.
        layOut(list, 1920).getLayoutManager().findViewByPosition(0).findViewById(R.id.view_video_cover).performClick();

        android.app.Activity player = org.robolectric.Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiFullScreenPlayActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        com.app.player.ikj.IjkVideoView video = ((com.app.player.FullScreenPlayWidget) player.findViewById(R.id.widget)).videoView;
        // Playback starts asynchronously, so isPlaying is polled before the url and full-screen
        // checks.
        await(video::isPlaying);
        assertEquals(url, video.getUrl());
        assertTrue(video.isFullScreen());
        // The back arrow closes the player.
        player.findViewById(R.id.view_top_left).performClick();
        assertTrue(player.isFinishing());
    }
}
