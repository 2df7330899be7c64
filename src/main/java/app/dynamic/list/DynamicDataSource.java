package app.dynamic.list;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.form.VideoForm;

import java.util.List;

import dynamic.DynamicLikeEvent;

/**
 * What DynamicAdapter needs from the screen's presenter: the feed items, the actions on an item,
 * and the pages an item opens.
 */
public interface DynamicDataSource {

    interface Navigator {
        void openTopicSquare(TopicSquare topic);

        void openFeedDetail(String dynamicId);

        void openVideo(VideoForm videoForm);

        void openUserProfile(int userId);

        void sendLikeEvent(DynamicLikeEvent event);
    }

    List<Dynamic> getItems();

    Dynamic getItem(int position);

    void toggleLike(int position);

    void accost(int position);

    /** toComment is true when the comment counter was tapped, false for the rest of the item. */
    void updateItemState(int position, boolean toComment);

    void markViewed(Dynamic dynamic);

    Navigator chatAdapter();
}
