// Stand-in for the app's backend: home tab endpoints (open orders, taking them, approval check, rewards and their answers).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {
    /** Rewards per page of index/reward. */
    static final int REWARD_PAGE = 2;

    static void register(BackendServer s) {
        s.doc("nowkeys", (p, d) -> nowkeys(s, d));
        s.doc("tworder", (p, d) -> openOrders(s, "1"));
        s.doc("dhorder", (p, d) -> openOrders(s, "2"));
        s.doc("sureorder", "uid", (p, d) -> sureorder(s, p, d));
        s.doc("check", (p, d) -> check(s, d));
        s.on("index/reward", p -> reward(s, p));
        s.on("index/xscomment", p -> xscomment(s, p));
        s.doc("xscom", (p, d) -> xscom(s, p, d));
        s.on("index/aggcom", p -> aggcom(s, p));
    }

    /** doc/nowkeys: whether the doctor takes picture (twwork) and phone (dhwork) consultations. */
    static String nowkeys(BackendServer s, JsonObject doctor) {
        return s.reply(true, "", BackendServer.obj("twwork", BackendServer.str(doctor, "twwork"),
                "dhwork", BackendServer.str(doctor, "dhwork")));
    }

    /** doc/tworder and doc/dhorder: the orders of that type no doctor has taken, newest first. */
    static String openOrders(BackendServer s, String type) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (type.equals(BackendServer.str(order, "type")) && BackendServer.str(order, "did").isEmpty()) open.add(order);
        }
        open.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(BackendServer.str(o, "create_time"))).reversed());
        JsonArray orderList = new JsonArray();
        for (JsonObject order : open) {
            orderList.add(orderRow(s, order));
        }
        return s.reply(true, "", BackendServer.obj("orderList", orderList));
    }

    /** An order as OrderBean, with its patient in disobject and the patient's chat name in hxobject. */
    static JsonObject orderRow(BackendServer s, JsonObject order) {
        JsonObject patient = s.find("patients", "id", BackendServer.str(order, "uid"));
        return BackendServer.obj("id", order.get("id"), "uid", order.get("uid"), "comment", order.get("comment"),
                "create_time", order.get("create_time"), "accept_time", order.get("accept_time"),
                "disobject", BackendServer.obj("img", patient.get("img"), "name", patient.get("name"),
                        "sex", patient.get("sex"), "age", patient.get("age"), "content", order.get("content"),
                        "time", order.get("time"), "mobile", patient.get("mobile")),
                "hxobject", BackendServer.obj("username", patient.getAsJsonObject("hxobject").get("username")));
    }

    /** doc/sureorder&id=: the doctor (uid) takes an order nobody has taken yet. */
    static String sureorder(BackendServer s, Params p, JsonObject doctor) {
        JsonObject order = s.find("orders", "id", p.get("id"));
        if (order == null) return s.reply(false, "订单不存在", null);
        if (!BackendServer.str(order, "did").isEmpty()) return s.reply(false, "该订单已被接诊", null);
        order.addProperty("did", BackendServer.str(doctor, "id"));
        order.addProperty("state", "1");
        order.addProperty("accept_time", String.valueOf(System.currentTimeMillis() / 1000));
        return s.reply(true, "接诊成功", null);
    }

    /** doc/check: the doctor's approval state as checkObject ("1" approved). */
    static String check(BackendServer s, JsonObject doctor) {
        return s.reply(true, "", BackendServer.obj("checkObject", BackendServer.str(doctor, "state")));
    }

    /** index/reward&page=N: the rewards, newest first, REWARD_PAGE a page, as xxList with the asker and answer count. */
    static String reward(BackendServer s, Params p) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.get("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<JsonObject> rewards = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("rewards")) rewards.add(e.getAsJsonObject());
        rewards.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(BackendServer.str(o, "create_time"))).reversed());
        JsonArray xxList = new JsonArray();
        for (int i = (page - 1) * REWARD_PAGE; i < Math.min(rewards.size(), page * REWARD_PAGE); i++) {
            JsonObject reward = rewards.get(i);
            JsonObject patient = s.find("patients", "id", BackendServer.str(reward, "uid"));
            xxList.add(BackendServer.obj("id", reward.get("id"), "img", patient.get("img"), "nickname", patient.get("nickname"),
                    "sex", patient.get("sex"), "age", patient.get("age"), "create_time", reward.get("create_time"),
                    "desc", reward.get("desc"), "commemts", String.valueOf(reward.getAsJsonArray("answers").size()),
                    "price", reward.get("price"), "state", reward.get("state")));
        }
        return s.reply(true, "", BackendServer.obj("xxList", xxList));
    }

    /**
     * index/xscomment&id=: the answers to a reward as commentList, each with its doctor's name; a
     * reward with no answers has no commentList, as the answer screens allow.
     */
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
        return s.reply(true, "", commentList.size() == 0 ? new JsonObject() : BackendServer.obj("commentList", commentList));
    }

    /** doc/xscom: comment, xsid. An approved doctor answers a reward that has no accepted answer yet. */
    static String xscom(BackendServer s, Params p, JsonObject doctor) {
        JsonObject reward = s.find("rewards", "id", p.get("xsid"));
        if (reward == null) return s.reply(false, "悬赏不存在", null);
        if (!"1".equals(BackendServer.str(doctor, "state"))) return s.reply(false, "您的注册信息还在审核中,请耐心等待...", null);
        if (!"0".equals(BackendServer.str(reward, "state"))) return s.reply(false, "该悬赏已采纳答案", null);
        if (p.get("comment").trim().isEmpty()) return s.reply(false, "内容不能为空", null);
        reward.getAsJsonArray("answers").add(BackendServer.obj("id", nextAnswerId(s), "did", BackendServer.str(doctor, "id"),
                "content", p.get("comment"), "create_time", String.valueOf(System.currentTimeMillis() / 1000), "state", "0"));
        return s.reply(true, "回答成功", null);
    }

    /** index/aggcom: id (answer), xsid, uid, token. Accepts one answer of a reward that has none accepted. */
    static String aggcom(BackendServer s, Params p) {
        JsonObject doctor = s.find("doctors", "id", p.get("uid"));
        if (doctor == null || p.get("token").isEmpty() || !p.get("token").equals(BackendServer.str(doctor, "user_token"))) {
            return s.reply(false, "token failed", null);
        }
        JsonObject reward = s.find("rewards", "id", p.get("xsid"));
        if (reward == null) return s.reply(false, "悬赏不存在", null);
        if (!"0".equals(BackendServer.str(reward, "state"))) return s.reply(false, "该悬赏已采纳答案", null);
        for (JsonElement e : reward.getAsJsonArray("answers")) {
            JsonObject answer = e.getAsJsonObject();
            if (BackendServer.str(answer, "id").equals(p.get("id"))) {
                answer.addProperty("state", "1");
                reward.addProperty("state", "1");
                return s.reply(true, "采纳成功", null);
            }
        }
        return s.reply(false, "回答不存在", null);
    }

    /** One more than the largest answer id of all rewards. */
    private static String nextAnswerId(BackendServer s) {
        long max = 0;
        for (JsonElement r : s.data.getAsJsonArray("rewards")) {
            for (JsonElement a : r.getAsJsonObject().getAsJsonArray("answers")) {
                max = Math.max(max, Long.parseLong(BackendServer.str(a.getAsJsonObject(), "id")));
            }
        }
        return String.valueOf(max + 1);
    }
}
