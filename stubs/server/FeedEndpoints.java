// Stand-in for the app's backend: the endpoints of posts, comments, likes, topics, albums and file uploads.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class FeedEndpoints {
    private static final String NOT_LOGGED_IN = "请先登录";
    private static final int PER_PAGE = 10;
    private static final int MAX_CONTENT = 100;

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("ApiService/uploadFile", c -> upload(s, c, 2, server.url()));
        server.route("ApiService/uploadPhoto", c -> uploadPhoto(s, c, server.url()));
        server.files("/files/", path -> {
            JsonObject file = feed(s).uploads.get(server.url() + path);
            return file == null ? null : java.util.Base64.getDecoder().decode(file.get("content").getAsString());
        });
        server.route("MainApi/fetchDynamicConfig", c -> {
            JsonObject config = ServerState.ok();
            config.addProperty("min_audio_duration", 3);
            config.addProperty("min_video_duration", 3);
            return config;
        });
        server.route("MainApi/publishDynamic", c -> publish(s, c));
        server.route("MainApi/pushDynamicList", c -> feedList(s, c));
        server.route("UserDynamicApi/getDynamicList", c -> feedTabs());
        server.route("MainApi/fetchDynamicByKey", c -> {
            JsonObject post = feed(s).posts.get(c.argInt(0));
            return post == null ? ServerState.fail("动态已删除") : ServerState.answer(postView(s, post, c.userId()));
        });
        server.route("MainApi/fetchDynamicComments", c -> comments(s, c));
        server.route("MainApi/fetchDynamicLikes", c -> likers(s, c));
        server.route("MainApi/postDynamicComment", c -> comment(server, c));
        server.route("MainApi/deleteDynamicComment", c -> deleteComment(s, c));
        server.route("MainApi/deleteByName", c -> deletePost(s, c));
        server.route("MainApi/likeItem", c -> like(server, c, "from_album".equals(c.arg(1)) ? "album" : "dynamic"));
        server.route("MainApi/unlikeItem", c -> like(server, c, c.arg(1)));
        server.route("MainApi/fetchRingByTuple", c -> ring(s, c));
        server.route("MainApi/fetchTopicSquare", c -> {
            JsonObject answer = ServerState.ok();
            answer.add("talks", list(feed(s).topics.values()));
            return answer;
        });
        server.route("MainApi/fetchTopicDetail", c -> topicDetail(s, c));
        server.route("MainApi/fetchAlbumList", c -> {
            JsonObject answer = ServerState.ok();
            answer.add("albums", albumsView(s, c.argInt(0), c.userId()));
            return answer;
        });
        server.route("MainApi/submitFormMap", c -> sortAlbums(s, c));
        server.route("MainApi/clearByKey", c -> deleteAlbum(s, c));
    }

    static FeedState feed(ServerState s) {
        return s.area(FeedState.class);
    }

    static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }

    private static JsonArray list(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(i -> array.add(i.deepCopy()));
        return array;
    }

    /** [path, type, ..., content]: keeps the file and answers its address ("url"). */
    private static JsonObject upload(ServerState s, StubServer.Call c, int contentAt, String base) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        String content = c.args.size() > contentAt ? c.arg(c.args.size() - 1) : null;
        if (content == null) {
            return ServerState.fail("文件上传失败");
        }
        FeedState f = feed(s);
        String path = c.arg(0);
        String name = path.substring(path.lastIndexOf('/') + 1);
        int id = f.newId();
        String url = base + "/files/" + id + "/" + name;
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("user_id", c.userId());
        file.addProperty("type", c.arg(1));
        file.addProperty("name", name);
        file.addProperty("content", content);
        f.uploads.put(url, file);
        JsonObject answer = ServerState.ok();
        answer.addProperty("url", url);
        return answer;
    }

    /** [path, type, userId, requestId, content]: an "album" picture joins the caller's album, an "avatar" becomes the avatar. */
    private static JsonObject uploadPhoto(ServerState s, StubServer.Call c, String base) {
        JsonObject answer = upload(s, c, 4, base);
        if (answer.get("error").getAsInt() != 0) {
            return answer;
        }
        String url = answer.get("url").getAsString();
        if ("album".equals(c.arg(1))) {
            feed(s).addAlbum(c.userId(), url);
        } else if ("avatar".equals(c.arg(1))) {
            c.user.addProperty("avatar_url", url);
        }
        return answer;
    }

    /** [topic id, content, picture urls (comma separated), video url, audio url, audio seconds, media type]. */
    private static JsonObject publish(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        String content = c.arg(1) == null ? "" : c.arg(1);
        String images = c.arg(2) == null ? "" : c.arg(2);
        String video = c.arg(3) == null ? "" : c.arg(3);
        String audio = c.arg(4) == null ? "" : c.arg(4);
        if (content.length() > MAX_CONTENT) {
            return ServerState.fail("动态内容不能超过" + MAX_CONTENT + "字");
        }
        if (!video.isEmpty() && (!images.isEmpty() || !audio.isEmpty())) {
            return ServerState.fail("视频不能和图片或语音一起发布");
        }
        if (content.isEmpty() && images.isEmpty() && video.isEmpty() && audio.isEmpty()) {
            return ServerState.fail("发动态需图片哦～");
        }
        FeedState f = feed(s);
        int topicId = f.topics.containsKey(c.argInt(0)) ? c.argInt(0) : 0;
        String type = !video.isEmpty() ? "video" : !images.isEmpty() ? "image" : !audio.isEmpty() ? "audio" : "text";
        JsonObject post = f.addPost(c.userId(), content, type, topicId,
                !video.isEmpty() ? new String[]{video} : images.isEmpty() ? new String[0] : images.split(","));
        post.addProperty("audio_url", audio);
        post.addProperty("duration", audio.isEmpty() ? "" : c.arg(5));
        JsonObject answer = ServerState.answer(postView(s, post, c.userId()));
        answer.addProperty("error_reason", "发布成功");
        return answer;
    }

    /** A post as the viewer sees it: its author, topic, counts and whether the viewer liked it. */
    private static JsonObject postView(ServerState s, JsonObject post, int viewerId) {
        FeedState f = feed(s);
        JsonObject view = post.deepCopy();
        JsonObject author = s.users.get(post.get("user_id").getAsInt());
        view.add("user", author == null ? new JsonObject() : author.deepCopy());
        JsonObject topic = f.topics.get(post.get("topic_id").getAsInt());
        if (topic != null) {
            view.add("talk", topic.deepCopy());
        }
        String id = post.get("id").getAsString();
        Set<Integer> likers = f.likers("dynamic", id);
        view.addProperty("like_num", String.valueOf(likers.size()));
        view.addProperty("is_like", likers.contains(viewerId));
        view.addProperty("is_ringed", f.rings.contains(viewerId + ":" + id));
        view.addProperty("comment_num", String.valueOf(commentsOf(f, id).size()));
        return view;
    }

    private static List<JsonObject> commentsOf(FeedState f, String postId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : f.comments) {
            if (comment.get("dynamic_id").getAsString().equals(postId)) {
                found.add(comment);
            }
        }
        return found;
    }

    /** Answers page (given page's current_page + 1) of items, newest first, under key. */
    private static JsonObject page(JsonElement given, List<JsonObject> items, String key) {
        return ServerState.page(items, key, ServerState.nextPage(given, null), PER_PAGE);
    }

    private static List<JsonObject> posts(ServerState s, int viewerId, Predicate<JsonObject> which) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : feed(s).posts.values()) {
            if (which.test(post)) {
                found.add(postView(s, post, viewerId));
            }
        }
        Collections.reverse(found);
        return found;
    }

    /** [path, page]: "/api/feeds" all posts, "/follow" those of followed users, "/user" one user's (page userId, else the caller's), "/notices" comments on the caller's posts. */
    private static JsonObject feedList(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        String path = c.arg(0) == null ? "/api/feeds" : c.arg(0);
        JsonElement given = c.argJson(1);
        int me = c.userId();
        List<JsonObject> items;
        if (path.endsWith("/follow")) {
            Set<Integer> follows = s.setOf(ProfileEndpoints.state(s).follows, me);
            items = posts(s, me, p -> follows.contains(p.get("user_id").getAsInt()));
        } else if (path.endsWith("/user")) {
            int userId = given != null && given.isJsonObject() && given.getAsJsonObject().has("userId")
                    && given.getAsJsonObject().get("userId").getAsInt() > 0 ? given.getAsJsonObject().get("userId").getAsInt() : me;
            items = posts(s, me, p -> p.get("user_id").getAsInt() == userId);
        } else if (path.endsWith("/notices")) {
            items = notices(s, me);
            feed(s).unseen.remove(me);
        } else {
            items = posts(s, me, p -> true);
        }
        return page(given, items, "feeds");
    }

    /** Others' comments on the caller's posts and replies to the caller, newest first, each as its post with the commenter as user. */
    private static List<JsonObject> notices(ServerState s, int me) {
        FeedState f = feed(s);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : f.comments) {
            JsonObject post = f.posts.get(comment.get("dynamic_id").getAsInt());
            int from = comment.get("user_id").getAsInt();
            boolean toMe = comment.get("to_user_id").getAsInt() == me
                    || (post != null && post.get("user_id").getAsInt() == me && comment.get("to_user_id").getAsInt() == 0);
            if (post == null || from == me || !toMe) {
                continue;
            }
            JsonObject notice = postView(s, post, me);
            JsonObject commenter = s.users.get(from);
            notice.add("user", commenter == null ? new JsonObject() : commenter.deepCopy());
            notice.add("comment", commentView(s, comment));
            found.add(notice);
        }
        Collections.reverse(found);
        return found;
    }

    private static JsonObject commentView(ServerState s, JsonObject comment) {
        JsonObject view = comment.deepCopy();
        JsonObject author = s.users.get(comment.get("user_id").getAsInt());
        view.addProperty("nickname", author == null ? "" : author.get("nickname").getAsString());
        view.addProperty("avatar_url", author == null ? "" : author.get("avatar_url").getAsString());
        JsonObject to = s.users.get(comment.get("to_user_id").getAsInt());
        if (to != null) {
            view.addProperty("to_nickname", to.get("nickname").getAsString());
        }
        return view;
    }

    private static JsonObject feedTabs() {
        JsonObject answer = ServerState.ok();
        JsonArray tabs = new JsonArray();
        String[][] menus = {{"全部", "/api/feeds"}, {"关注", "/api/feeds/follow"}};
        for (int i = 0; i < menus.length; i++) {
            JsonObject tab = new JsonObject();
            tab.addProperty("index", i);
            tab.addProperty("title", menus[i][0]);
            tab.addProperty("url", menus[i][1]);
            tab.addProperty("is_select", i == 0);
            tabs.add(tab);
        }
        answer.add("tabs", tabs);
        return answer;
    }

    /** [post id, page]: the post's comments, oldest first. */
    private static JsonObject comments(ServerState s, StubServer.Call c) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject comment : commentsOf(feed(s), c.arg(0))) {
            items.add(commentView(s, comment));
        }
        return page(c.argJson(1), items, "comments");
    }

    private static JsonObject likers(ServerState s, StubServer.Call c) {
        List<JsonObject> items = new ArrayList<>();
        for (int id : feed(s).likers("dynamic", c.arg(0))) {
            if (s.users.containsKey(id)) {
                items.add(s.users.get(id).deepCopy());
            }
        }
        Collections.reverse(items);
        return page(c.argJson(1), items, "users");
    }

    /** [post id, content, comment replied to, its author, type]. */
    private static JsonObject comment(StubServer server, StubServer.Call c) {
        ServerState s = server.state;
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        FeedState f = feed(s);
        if (!f.posts.containsKey(c.argInt(0))) {
            return ServerState.fail("动态已删除");
        }
        String content = c.arg(1) == null ? "" : c.arg(1).trim();
        if (content.isEmpty()) {
            return ServerState.fail("评论内容不能为空");
        }
        JsonObject comment = f.addComment(c.argInt(0), c.userId(), content, c.argInt(2), c.argInt(3));
        notice(server, c.argInt(0), c.userId());
        JsonObject answer = ServerState.answer(commentView(s, comment));
        answer.addProperty("error_reason", "评论成功");
        return answer;
    }

    /** [comment id]: its author or the post's author may delete it. */
    private static JsonObject deleteComment(ServerState s, StubServer.Call c) {
        FeedState f = feed(s);
        for (JsonObject comment : f.comments) {
            if (comment.get("id").getAsInt() == c.argInt(0)) {
                JsonObject post = f.posts.get(comment.get("dynamic_id").getAsInt());
                if (comment.get("user_id").getAsInt() != c.userId()
                        && (post == null || post.get("user_id").getAsInt() != c.userId())) {
                    return ServerState.fail("无权删除该评论");
                }
                f.comments.remove(comment);
                return ServerState.ok("删除成功");
            }
        }
        return ServerState.fail("评论不存在");
    }

    private static JsonObject deletePost(ServerState s, StubServer.Call c) {
        FeedState f = feed(s);
        JsonObject post = f.posts.get(c.argInt(0));
        if (post == null || post.get("user_id").getAsInt() != c.userId()) {
            return ServerState.fail("动态不存在");
        }
        f.posts.remove(c.argInt(0));
        f.comments.removeIf(comment -> comment.get("dynamic_id").getAsInt() == c.argInt(0));
        return ServerState.ok("删除成功");
    }

    /** [id, type]: the caller likes a post ("dynamic"), album picture ("album"), avatar or voice intro (by user id) once. */
    private static JsonObject like(StubServer server, StubServer.Call c, String kind) {
        ServerState s = server.state;
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        FeedState f = feed(s);
        String id = c.arg(0);
        boolean exists = "dynamic".equals(kind) ? f.posts.containsKey(c.argInt(0))
                : "album".equals(kind) ? albumOwner(f, id) != 0 : s.users.containsKey(c.argInt(0));
        if (!exists || !("dynamic".equals(kind) || "album".equals(kind) || "avatar".equals(kind) || "audio".equals(kind))) {
            return ServerState.fail("内容不存在");
        }
        Set<Integer> likers = f.likers(kind, id);
        if (likers.add(c.userId()) && "dynamic".equals(kind)) {
            notice(server, c.argInt(0), c.userId());
        }
        JsonObject answer = ServerState.ok();
        answer.addProperty("like_num", likers.size());
        answer.addProperty("avatar_like_num", likers.size());
        answer.addProperty("audio_like_num", String.valueOf(likers.size()));
        return answer;
    }

    /** Tells the post's author, unless the caller is the author, how many comments and likes on their posts are unseen. */
    private static void notice(StubServer server, int postId, int from) {
        int author = feed(server.state).posts.get(postId).get("user_id").getAsInt();
        if (author != from) {
            JsonObject notice = new JsonObject();
            notice.addProperty("action", "feed_notice");
            notice.addProperty("num", feed(server.state).unseen.merge(author, 1, Integer::sum));
            JsonArray data = new JsonArray();
            data.add(notice);
            server.push(author, "interaction", data);
        }
    }

    private static int albumOwner(FeedState f, String albumId) {
        for (java.util.Map.Entry<Integer, List<JsonObject>> e : f.albums.entrySet()) {
            for (JsonObject album : e.getValue()) {
                if (album.get("id").getAsString().equals(albumId)) {
                    return e.getKey();
                }
            }
        }
        return 0;
    }

    /** ["feed", user id, post id]: the caller greets the author of a post, once; the greeting goes out as a message. */
    private static JsonObject ring(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        int to = c.argInt(1);
        if (!s.users.containsKey(to) || to == c.userId()) {
            return ServerState.fail("不能和自己打招呼");
        }
        if (feed(s).rings.add(c.userId() + ":" + c.arg(2))) {
            s.addMessage(c.userId(), to, "text", "你好，看了你的动态很喜欢～");
        }
        return ServerState.ok("打招呼成功");
    }

    /** [topic id, page]: the topic and its posts. */
    private static JsonObject topicDetail(ServerState s, StubServer.Call c) {
        JsonObject topic = feed(s).topics.get(c.argInt(0));
        if (topic == null) {
            return ServerState.fail("话题不存在");
        }
        JsonObject answer = page(c.argJson(1), posts(s, c.userId(), p -> p.get("topic_id").getAsInt() == c.argInt(0)), "feeds");
        answer.add("talk", topic.deepCopy());
        return answer;
    }

    static JsonArray albumsView(ServerState s, int userId, int viewerId) {
        JsonArray array = new JsonArray();
        for (JsonObject album : feed(s).albums.getOrDefault(userId, new ArrayList<>())) {
            JsonObject view = album.deepCopy();
            Set<Integer> likers = feed(s).likers("album", album.get("id").getAsString());
            view.addProperty("like_num", String.valueOf(likers.size()));
            view.addProperty("is_like", likers.contains(viewerId));
            array.add(view);
        }
        return array;
    }

    /** {type: "album_sort", album_ids: "id,id,..."}: the caller's album in that order. */
    private static JsonObject sortAlbums(ServerState s, StubServer.Call c) {
        JsonElement form = c.argJson(0);
        if (c.user == null || form == null || !form.isJsonObject()
                || !"album_sort".equals(form.getAsJsonObject().get("type").getAsString())) {
            return ServerState.fail(c.user == null ? NOT_LOGGED_IN : "参数错误");
        }
        List<JsonObject> album = feed(s).albums.getOrDefault(c.userId(), new ArrayList<>());
        List<JsonObject> sorted = new ArrayList<>();
        for (String id : form.getAsJsonObject().get("album_ids").getAsString().split(",")) {
            album.stream().filter(a -> a.get("id").getAsString().equals(id)).findFirst().ifPresent(sorted::add);
        }
        album.stream().filter(a -> !sorted.contains(a)).forEach(sorted::add);
        feed(s).albums.put(c.userId(), sorted);
        return ServerState.ok("保存成功");
    }

    private static JsonObject deleteAlbum(ServerState s, StubServer.Call c) {
        List<JsonObject> album = feed(s).albums.getOrDefault(c.userId(), new ArrayList<>());
        return album.removeIf(a -> a.get("id").getAsString().equals(c.arg(0)))
                ? ServerState.ok("删除成功") : ServerState.fail("照片不存在");
    }
}
