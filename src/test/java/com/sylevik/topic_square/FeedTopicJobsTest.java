/*
 * Walks from the topic square to one topic's details and on to the post editor. The test seeds one
 * post inside the first topic in the feed state and one outside any topic, opens the list through
 * the navigator, and follows each started intent with open(). The details page lists only the
 * topic's post, and its join button opens the editor with that topic already chosen.
 */
package com.sylevik.topic_square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.sylevik.m.dynamiclist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.router.AppNavigator;
import k.i.w.i.m.assemble.activity.HYTopicSquareDetailsActivity;
import k.i.w.i.m.assemble.activity.HYTopicSquareListActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import server.FeedState;

public class FeedTopicJobsTest extends ServerTest {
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
     * Lays the list out 20000 px tall so the row exists as a view before it is looked up by
     * position.
     */
    static View row(RecyclerView list, int position) {
        layOut(list, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void topicSquareOpensATopicWithItsPostsAndJoinsIt() {
        FeedState feed = server.state.area(FeedState.class);
        logIn("小明");
        // The topic used is the first one the server's feed state already holds.
        JsonObject topic = feed.topics.values().iterator().next();
        int author = server.state.createUser("阿紫", 0).get("id").getAsInt();
        // Topic id 0 puts the second post in no topic, so it must not show on the details page.
        feed.addPost(author, "话题里的动态", "text", topic.get("id").getAsInt());
        feed.addPost(author, "别的动态", "text", 0);

        ((AppNavigator) RuntimeData.getInstance().getAppConfig().appFunctionRouter).showTopicList();
        HYTopicSquareListActivity list = open(HYTopicSquareListActivity.class);
        RecyclerView topics = list.findViewById(R.id.recyclerview);
        // The square lists three topics, the first being the one picked from the feed state.
        await(() -> topics.getAdapter().getItemCount() == 3);
        View first = row(topics, 0);
        assertEquals(topic.get("name").getAsString(), ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.performClick();

        HYTopicSquareDetailsActivity detail = open(HYTopicSquareDetailsActivity.class);
        RecyclerView posts = detail.findViewById(R.id.recycler_view);
        await(() -> posts.getAdapter().getItemCount() == 1);
        assertEquals(topic.get("name").getAsString(), ((TextView) detail.findViewById(R.id.tv_title_name)).getText().toString());

        // The join button starts the post editor with the topic name already filled in.
        detail.findViewById(R.id.push_the_topic).performClick();
        KiwiCreateDynamicActivity create = open(KiwiCreateDynamicActivity.class);
        assertEquals(topic.get("name").getAsString(), ((TextView) create.findViewById(R.id.tv_topic)).getText().toString());
    }
}
