// Stand-in for the app's backend: community endpoints (topics, comments and replies).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class ForumApi {
    static void register(BackendServer s) {
        s.on("forum/topic", p -> topic(s, p));
        s.on("forum/detail", p -> detail(s, p));
        s.on("forum/addcomment", p -> addComment(s, p));
        s.on("forum/addtopic", p -> addTopic(s, p));
        s.on("forum/mytopic", p -> myTopic(s, p));
        s.on("forum/mycom", p -> myCom(s, p));
    }

    /** Newest first (create_time, then id; both numeric strings). */
    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparingLong((JsonObject t) -> Long.parseLong(BackendServer.str(t, "create_time")))
                    .thenComparingLong(t -> Long.parseLong(BackendServer.str(t, "id"))).reversed();

    /** forum/topic&sort=recommend|hot|new&page=&limit=: recommended topics, most clicked, or newest, as topicList. */
    static String topic(BackendServer s, Params p) {
        String sort = p.get("sort");
        Predicate<JsonObject> filter = t -> true;
        Comparator<JsonObject> order = NEWEST;
        if (sort.equals("recommend")) {
            filter = t -> BackendServer.str(t, "recomment").equals("1");
        } else if (sort.equals("hot")) {
            order = Comparator.comparingLong((JsonObject t) -> Long.parseLong(BackendServer.str(t, "click"))).reversed().thenComparing(NEWEST);
        } else if (!sort.equals("new")) {
            return s.reply(false, "排序参数错误", null);
        }
        return topicPage(s, p, filter, order);
    }

    /** forum/mytopic (mid, token, mtype, page): the doctor's own topics, newest first. */
    static String myTopic(BackendServer s, Params p) {
        JsonObject doctor = member(s, p);
        if (doctor == null) return s.reply(false, "token failed", null);
        String did = BackendServer.str(doctor, "id");
        return topicPage(s, p, t -> BackendServer.str(t, "did").equals(did), NEWEST);
    }

    /** forum/mycom (mid, token, mtype, page): the topics the doctor has commented on or replied in, newest first. */
    static String myCom(BackendServer s, Params p) {
        JsonObject doctor = member(s, p);
        if (doctor == null) return s.reply(false, "token failed", null);
        String did = BackendServer.str(doctor, "id");
        return topicPage(s, p, t -> {
            for (JsonElement c : t.getAsJsonArray("comments")) {
                JsonObject comment = c.getAsJsonObject();
                if (BackendServer.str(comment, "did").equals(did)) return true;
                for (JsonElement r : comment.getAsJsonArray("replies")) {
                    if (BackendServer.str(r.getAsJsonObject(), "did").equals(did)) return true;
                }
            }
            return false;
        }, NEWEST);
    }

    /** forum/detail&id=&page=&limit=: topicObject and one page of comList (newest first, replies oldest first). Page 1 counts a view. */
    static String detail(BackendServer s, Params p) {
        JsonObject topic = s.find("topics", "id", p.get("id"));
        if (topic == null) return s.reply(false, "帖子不存在", null);
        int[] pl = pageLimit(p);
        if (pl == null) return s.reply(false, "分页参数错误", null);
        if (pl[0] == 1) topic.addProperty("click", String.valueOf(Long.parseLong(BackendServer.str(topic, "click")) + 1));
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : topic.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        comments.sort(NEWEST);
        JsonArray comList = new JsonArray();
        for (JsonObject c : page(comments, pl)) {
            JsonArray responList = new JsonArray();
            for (JsonElement r : c.getAsJsonArray("replies")) responList.add(post(s, r.getAsJsonObject()));
            JsonObject row = post(s, c);
            row.add("responList", responList);
            comList.add(row);
        }
        JsonObject topicObject = BackendServer.obj("title", topic.get("title"), "nickname", nickname(s, topic),
                "create_time", topic.get("create_time"), "click", topic.get("click"), "recomment", topic.get("recomment"),
                "newstext", topic.get("newstext"), "comment_num", String.valueOf(comments.size()));
        return s.reply(true, "", BackendServer.obj("topicObject", topicObject, "comList", comList));
    }

    /** forum/addComment (mid, token, topic_id, mtype, newstext, forid): a comment on the topic, or a reply to comment forid. */
    static String addComment(BackendServer s, Params p) {
        JsonObject doctor = member(s, p);
        if (doctor == null) return s.reply(false, "token failed", null);
        JsonObject topic = s.find("topics", "id", p.get("topic_id"));
        if (topic == null) return s.reply(false, "帖子不存在", null);
        if (p.get("newstext").trim().isEmpty()) return s.reply(false, "请输入评论内容", null);
        JsonArray target = topic.getAsJsonArray("comments");
        if (!p.get("forid").isEmpty()) {
            target = null;
            for (JsonElement c : topic.getAsJsonArray("comments")) {
                if (BackendServer.str(c.getAsJsonObject(), "id").equals(p.get("forid"))) {
                    target = c.getAsJsonObject().getAsJsonArray("replies");
                }
            }
            if (target == null) return s.reply(false, "评论不存在", null);
        }
        JsonObject comment = BackendServer.obj("id", nextId(s), "did", doctor.get("id"), "newstext", p.get("newstext"),
                "create_time", String.valueOf(System.currentTimeMillis() / 1000));
        if (p.get("forid").isEmpty()) comment.add("replies", new JsonArray());
        target.add(comment);
        return s.reply(true, p.get("forid").isEmpty() ? "评论成功" : "回复成功", null);
    }

    /** forum/addTopic (mid, token, title, mtype, newstext): a new topic by the doctor, not recommended, no views yet. */
    static String addTopic(BackendServer s, Params p) {
        JsonObject doctor = member(s, p);
        if (doctor == null) return s.reply(false, "token failed", null);
        if (p.get("title").trim().isEmpty()) return s.reply(false, "请输入标题", null);
        if (p.get("newstext").trim().isEmpty()) return s.reply(false, "请输入内容", null);
        s.data.getAsJsonArray("topics").add(BackendServer.obj("id", nextId(s), "did", doctor.get("id"),
                "title", p.get("title"), "newstext", p.get("newstext"),
                "create_time", String.valueOf(System.currentTimeMillis() / 1000),
                "click", "0", "recomment", "0", "comments", new JsonArray()));
        return s.reply(true, "发布成功", null);
    }

    // ---- helpers ----

    /** The doctor whose id (mid) and user_token (token) both match the request, or null. */
    private static JsonObject member(BackendServer s, Params p) {
        JsonObject doctor = s.find("doctors", "id", p.get("mid"));
        if (doctor == null || p.get("token").isEmpty() || !p.get("token").equals(BackendServer.str(doctor, "user_token"))) {
            return null;
        }
        return doctor;
    }

    /** {page, limit} from the request (page from 1, limit 10 when not sent), or null when malformed. */
    private static int[] pageLimit(Params p) {
        try {
            int page = Integer.parseInt(p.get("page").trim());
            int limit = p.get("limit").isEmpty() ? 10 : Integer.parseInt(p.get("limit").trim());
            return page < 1 || limit < 1 ? null : new int[]{page, limit};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static <T> List<T> page(List<T> all, int[] pl) {
        int from = Math.min(all.size(), (pl[0] - 1) * pl[1]);
        return all.subList(from, Math.min(all.size(), from + pl[1]));
    }

    /** One page of the topics that pass filter, in order, as topicList rows. */
    private static String topicPage(BackendServer s, Params p, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        int[] pl = pageLimit(p);
        if (pl == null) return s.reply(false, "分页参数错误", null);
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("topics")) {
            if (filter.test(e.getAsJsonObject())) topics.add(e.getAsJsonObject());
        }
        topics.sort(order);
        JsonArray topicList = new JsonArray();
        for (JsonObject t : page(topics, pl)) {
            topicList.add(BackendServer.obj("id", t.get("id"), "title", t.get("title"), "nickname", nickname(s, t),
                    "newstext", t.get("newstext"), "create_time", t.get("create_time"), "click", t.get("click"),
                    "comment_num", String.valueOf(t.getAsJsonArray("comments").size())));
        }
        return s.reply(true, "", BackendServer.obj("topicList", topicList));
    }

    /** A comment or reply as XSBean: id, newstext, its doctor's nickname, create_time. */
    private static JsonObject post(BackendServer s, JsonObject c) {
        return BackendServer.obj("id", c.get("id"), "newstext", c.get("newstext"), "nickname", nickname(s, c),
                "create_time", c.get("create_time"));
    }

    private static String nickname(BackendServer s, JsonObject o) {
        JsonObject doctor = s.find("doctors", "id", BackendServer.str(o, "did"));
        return doctor == null ? "" : BackendServer.str(doctor, "nickname");
    }

    /** One more than the largest id among topics, comments and replies. */
    private static String nextId(BackendServer s) {
        long max = 0;
        for (JsonElement t : s.data.getAsJsonArray("topics")) {
            max = Math.max(max, Long.parseLong(BackendServer.str(t.getAsJsonObject(), "id")));
            for (JsonElement c : t.getAsJsonObject().getAsJsonArray("comments")) {
                max = Math.max(max, Long.parseLong(BackendServer.str(c.getAsJsonObject(), "id")));
                for (JsonElement r : c.getAsJsonObject().getAsJsonArray("replies")) {
                    max = Math.max(max, Long.parseLong(BackendServer.str(r.getAsJsonObject(), "id")));
                }
            }
        }
        return String.valueOf(max + 1);
    }
}
