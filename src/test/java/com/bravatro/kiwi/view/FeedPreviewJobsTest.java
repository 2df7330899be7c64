/*
 * Drives the picture preview screen from the feed and from an album against the test server. The
 * preview helper turns the intent the app navigator queues into a fully set-up activity. Each test
 * seeds the server's feed, taps a control on the preview, then polls the server state until the
 * app's asynchronous request has landed. The first test covers a post with two images, checking
 * the like, the result handed back to the caller and the greeting; the second covers the like on
 * an album picture.
 */
package com.bravatro.kiwi.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Album;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sylevik.m.dynamiclist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.router.AppNavigator;
import dynamic.DynamicLikeEvent;
import k.i.w.i.m.assemble.activity.KiwiPicturePreviewActivity;
import server.FeedState;

public class FeedPreviewJobsTest extends ServerTest {
    /**
     * The router's intent is captured from the shadow application instead of being launched, and
     * setup runs create, start and resume so the views exist before the test reads them.
     */
    static KiwiPicturePreviewActivity preview(DynamicLikeEvent event) {
        ((AppNavigator) RuntimeData.getInstance().getAppConfig().appFunctionRouter).showImagePreview(event);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(KiwiPicturePreviewActivity.class, next).setup().get();
    }

    @Test
    public void previewLikesThePostHandsTheCountBackAndGreets() {
        FeedState feed = server.state.area(FeedState.class);
        logIn("小明");
        int author = server.state.createUser("阿紫", 0).get("id").getAsInt();
        String[] urls = {server.url() + "/files/1/a.jpg", server.url() + "/files/2/b.jpg"};
        String postId = feed.addPost(author, "两张图", "image", 0, urls).get("id").getAsString();
        KiwiPicturePreviewActivity activity = preview(new DynamicLikeEvent(author, postId, "from_dynamic", false, 3, "0", 1, urls));
        // With the two urls passed in, the title counter is expected to read 2/2.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());

        activity.findViewById(R.id.rl_preview_like).performClick();
        // The like is sent asynchronously, so the server's likers are polled first. Result code
        // 200 then carries the new count as LIKE_NUM "1", and ADAPTER_POSITION echoes the 3 passed
        // into the event.
        await(() -> feed.likers("dynamic", postId).size() == 1);
        await(() -> shadowOf(activity).getResultCode() == 200);
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("LIKE_NUM"));
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("ADAPTER_POSITION", -1));

        // The shadow clock is moved two seconds forward before the greeting tap. The greeting is
        // checked by one ring in the feed state and by a first message whose receiver is the post
        // author.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        activity.findViewById(R.id.svga_preview_accost).performClick();
        await(() -> feed.rings.size() == 1);
        assertEquals(author, server.state.messages.get(0).get("receiver_id").getAsInt());
    }

    @Test
    public void previewOfAnAlbumLikesThePictureShown() {
        FeedState feed = server.state.area(FeedState.class);
        logIn("小明");
        int owner = server.state.createUser("阿紫", 0).get("id").getAsInt();
        JsonObject picture = feed.addAlbum(owner, server.url() + "/files/3/c.jpg");
        List<Album> albums = new ArrayList<>();
        // The album entry is the server's own JSON parsed into the app's Album bean, so the event
        // carries the id the server later records the like under.
        albums.add(new Gson().fromJson(picture, Album.class));
        KiwiPicturePreviewActivity activity = preview(new DynamicLikeEvent(owner, "from_album", 0, albums));
        activity.findViewById(R.id.rl_preview_like).performClick();
        await(() -> feed.likers("album", picture.get("id").getAsString()).size() == 1);
        // Besides the server's record, the like counter on the preview must itself change to 1.
        await(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_preview_like)).getText().toString()));
    }
}
