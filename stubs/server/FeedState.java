// Stand-in for the app's backend: the state of posts, comments, likes, topics, albums and uploaded files.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedState {
    /** Posts by id, oldest first. */
    public final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    public final List<JsonObject> comments = new ArrayList<>();
    /** Who liked what, keyed "dynamic:id", "album:id", "avatar:userId" or "audio:userId". */
    public final Map<String, Set<Integer>> likes = new HashMap<>();
    /** How many comments and likes on each user's posts came since the user last saw the notices. */
    public final Map<Integer, Integer> unseen = new HashMap<>();
    /** Who greeted whom from a post: "userId:postId". */
    public final Set<String> rings = new LinkedHashSet<>();
    public final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    /** Each user's album, in the order the user set. */
    public final Map<Integer, List<JsonObject>> albums = new HashMap<>();
    /** Uploaded files by address: {id, user_id, type, name, content (Base64)}. */
    public final Map<String, JsonObject> uploads = new LinkedHashMap<>();
    private int nextId = 5000;

    public FeedState() {
        addTopic("#今天的你开心吗", "分享一件让你开心的小事");
        addTopic("#周末去哪儿玩", "晒晒你的周末");
        addTopic("#晒晒你的晚餐", "今天吃了什么");
    }

    public int newId() {
        return ++nextId;
    }

    public JsonObject addTopic(String name, String subTitle) {
        JsonObject topic = new JsonObject();
        int id = newId();
        topic.addProperty("id", id);
        topic.addProperty("name", name);
        topic.addProperty("sub_title", subTitle);
        topic.addProperty("describe", subTitle);
        topic.addProperty("start_bg_color", "#FF7A9B");
        topic.addProperty("end_bg_color", "#FFA26B");
        topic.addProperty("is_show_join_talk", true);
        topic.addProperty("can_click", true);
        topics.put(id, topic);
        return topic;
    }

    /** A post by userId: type "text", "image", "video" or "audio"; files are the picture or video addresses. */
    public JsonObject addPost(int userId, String content, String type, int topicId, String... files) {
        JsonObject post = new JsonObject();
        int id = newId();
        post.addProperty("id", String.valueOf(id));
        post.addProperty("user_id", userId);
        post.addProperty("content", content);
        post.addProperty("type", type);
        post.addProperty("topic_id", topicId);
        post.add("file_urls", FeedEndpoints.strings(files));
        post.add("preview_urls", FeedEndpoints.strings(files));
        post.addProperty("audio_url", "");
        post.addProperty("duration", "");
        post.addProperty("created_at", System.currentTimeMillis() / 1000);
        posts.put(id, post);
        return post;
    }

    public JsonObject addComment(int postId, int userId, String content, int replyTo, int toUserId) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", newId());
        comment.addProperty("dynamic_id", postId);
        comment.addProperty("user_id", userId);
        comment.addProperty("content", content);
        comment.addProperty("reply_id", replyTo);
        comment.addProperty("to_user_id", toUserId);
        comments.add(comment);
        return comment;
    }

    public JsonObject addAlbum(int userId, String url) {
        JsonObject album = new JsonObject();
        album.addProperty("id", String.valueOf(newId()));
        album.addProperty("file_url", url);
        album.addProperty("preview_url", url);
        album.addProperty("image_url", url);
        album.addProperty("status", 1);
        album.addProperty("type", "image");
        albums.computeIfAbsent(userId, k -> new ArrayList<>()).add(album);
        return album;
    }

    public Set<Integer> likers(String kind, Object id) {
        return likes.computeIfAbsent(kind + ":" + id, k -> new LinkedHashSet<>());
    }
}
