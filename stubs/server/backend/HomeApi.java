// Stand-in for the app's backend: home tab endpoints (open orders, taking them, approval check, rewards and their answers).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeApi {
    static void register(BackendServer s) {
        s.on("index/xscomment", p -> xscomment(s, p));
    }

    /** index/xscomment&id=: the answers to a reward as commentList, each with its doctor's name. */
    static String xscomment(BackendServer s, Params p) {
        JsonObject reward = s.find("rewards", "id", p.get("id"));
        if (reward == null) return s.reply(false, "悬赏不存在", null);
        JsonArray commentList = new JsonArray();
        for (JsonElement e : reward.getAsJsonArray("answers")) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject doctor = s.find("doctors", "id", BackendServer.str(answer, "did"));
            commentList.add(BackendServer.obj("id", answer.get("id"), "state", answer.get("state"),
                    "nickname", doctor == null ? "" : BackendServer.str(doctor, "nickname"),
                    "img", doctor == null ? "" : BackendServer.str(doctor, "img"),
                    "content", answer.get("content"), "create_time", answer.get("create_time")));
        }
        return s.reply(true, "", BackendServer.obj("commentList", commentList));
    }
}
