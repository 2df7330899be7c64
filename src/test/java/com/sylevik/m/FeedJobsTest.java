package com.sylevik.m;

import static org.junit.Assert.assertEquals;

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
        feed().addPost(idOf(author), "第一条", "text", 0);
        JsonObject latest = feed().addPost(idOf(author), "看图", "image", 0, server.url() + "/files/1/a.jpg");
        logIn("小明");
        MainActivity main = openMain();
        LinearLayout tabs = main.findViewById(com.bravatro.kiwi.R.id.ll_main_tabs);
        tabs.getChildAt(1).performClick();
        View feedTab = await(() -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicTabFragmentHY).map(f -> f.getView()).findFirst().orElse(null));
        RecyclerView list = await(() -> {
            RecyclerView r = feedTab.findViewById(R.id.recyclerview);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == 2 ? r : null;
        });
        RecyclerView topics = feedTab.findViewById(R.id.topics_recyclerview);
        assertEquals(3, await(() -> topics.getAdapter().getItemCount() == 3 ? 3 : null).intValue());
        layOut(list, 1920);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("看图", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        first.findViewById(R.id.rl_like).performClick();
        TextView likes = first.findViewById(R.id.tv_like);
        await(() -> "1".equals(likes.getText().toString()));
        assertEquals(1, feed().likers("dynamic", latest.get("id").getAsString()).size());
    }
}
