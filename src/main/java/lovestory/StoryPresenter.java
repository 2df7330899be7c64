/*
 * Keeps its own list of stories so a carousel can read them by position.
 */
package lovestory;

import app.image.BasePresenter;

import com.app.model.protocol.bean.LoveStory;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the love stories a carousel shows and opens a story's page.
 */
public class StoryPresenter extends BasePresenter {

    private final List<LoveStory> stories = new ArrayList<>();

    /**
     * Replaces the whole contents, and null leaves the list empty; later changes to the caller's
     * list do not show here.
     */
    public void setStories(List<LoveStory> list) {
        stories.clear();
        if (list != null) {
            stories.addAll(list);
        }
    }

    public int getStoryCount() {
        return stories.size();
    }

    /**
     * An out-of-range position returns null instead of throwing.
     */
    public LoveStory getStory(int position) {
        if (position < 0 || position >= stories.size()) {
            return null;
        }
        return stories.get(position);
    }

    public void openWeex(String url) {
        getRouter().openWebUrl(url);
    }
}
