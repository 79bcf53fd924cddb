// Stand-in for the app's backend: Me tab endpoints (earnings, withdrawal, bank cards, my rewards, recommend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class MoneyApi {
    static void register(BackendServer s) {
        s.doc("myaccount", (p, d) -> myaccount(s, d));
        s.doc("banklist", (p, d) -> s.reply(true, "", BackendServer.obj("bankList", d.getAsJsonArray("banks").deepCopy())));
        s.doc("getmoney", (p, d) -> getmoney(s, p, d));
        s.doc("setbank", (p, d) -> setbank(s, p, d));
        s.doc("mycom", (p, d) -> mycom(s, d));
        s.doc("recommend", (p, d) -> recommend(s, p, d));
    }

    /**
     * doc/myaccount: accountObject (balance, picture/phone orders in progress and done, 5/4/3-star
     * counts, number of cards); order1List the orders in progress, order2List the finished orders
     * and the doctor's accepted reward answers (type "3").
     */
    static String myaccount(BackendServer s, JsonObject d) {
        String id = BackendServer.str(d, "id");
        int[] counts = new int[4]; // tnum1, dnum1, tnum2, dnum2
        JsonArray order1List = new JsonArray(), order2List = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            String state = BackendServer.str(o, "state"), type = BackendServer.str(o, "type");
            if (!id.equals(BackendServer.str(o, "did")) || !(state.equals("1") || state.equals("2"))) continue;
            boolean done = state.equals("2");
            counts[(done ? 2 : 0) + (type.equals("2") ? 1 : 0)]++;
            (done ? order2List : order1List).add(row(o.get("price"), type, time(o)));
        }
        for (JsonElement e : s.data.getAsJsonArray("rewards")) {
            JsonObject reward = e.getAsJsonObject();
            for (JsonElement a : reward.getAsJsonArray("answers")) {
                JsonObject answer = a.getAsJsonObject();
                if (id.equals(BackendServer.str(answer, "did")) && BackendServer.str(answer, "state").equals("1")) {
                    order2List.add(row(reward.get("price"), "3", BackendServer.str(answer, "create_time")));
                }
            }
        }
        JsonObject account = BackendServer.obj("money", d.get("money"),
                "tnum1", String.valueOf(counts[0]), "dnum1", String.valueOf(counts[1]),
                "tnum2", String.valueOf(counts[2]), "dnum2", String.valueOf(counts[3]),
                "comment1", d.get("comment1"), "comment2", d.get("comment2"), "comment3", d.get("comment3"),
                "bank", String.valueOf(d.getAsJsonArray("banks").size()));
        return s.reply(true, "", BackendServer.obj("accountObject", account, "order1List", order1List, "order2List", order2List));
    }

    private static JsonObject row(JsonElement price, String type, String time) {
        return BackendServer.obj("price", price, "price1", price, "type", type, "end_time", time);
    }

    /** The latest of an order's times that is set. */
    private static String time(JsonObject o) {
        for (String k : new String[]{"end_time", "accept_time", "create_time"}) {
            if (!BackendServer.str(o, k).isEmpty()) return BackendServer.str(o, k);
        }
        return "";
    }

    /** doc/getmoney: bid (one of the doctor's cards), money (no more than the balance). */
    static String getmoney(BackendServer s, Params p, JsonObject d) {
        if (card(d, p.get("bid")) == null) return s.reply(false, "请选择您绑定的银行卡", null);
        BigDecimal amount, balance = new BigDecimal(BackendServer.str(d, "money"));
        try {
            amount = new BigDecimal(p.get("money").trim());
        } catch (NumberFormatException e) {
            return s.reply(false, "请输入正确的提现金额", null);
        }
        if (amount.signum() <= 0 || amount.scale() > 2) return s.reply(false, "请输入正确的提现金额", null);
        if (amount.compareTo(balance) > 0) return s.reply(false, "余额不足", null);
        d.addProperty("money", balance.subtract(amount).setScale(2).toPlainString());
        return s.reply(true, "提现申请已提交", null);
    }

    private static JsonObject card(JsonObject d, String bid) {
        for (JsonElement e : d.getAsJsonArray("banks")) {
            if (BackendServer.str(e.getAsJsonObject(), "id").equals(bid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** doc/setbank: bank (card number), bname (holder), btype (bank), bdetail (branch). */
    static String setbank(BackendServer s, Params p, JsonObject d) {
        for (String k : new String[]{"bank", "bname", "btype", "bdetail"}) {
            if (p.get(k).trim().isEmpty()) return s.reply(false, "请填写完整的银行卡信息", null);
        }
        int next = 1;
        for (JsonElement doctor : s.data.getAsJsonArray("doctors")) {
            for (JsonElement b : doctor.getAsJsonObject().getAsJsonArray("banks")) {
                next = Math.max(next, Integer.parseInt(BackendServer.str(b.getAsJsonObject(), "id")) + 1);
            }
        }
        d.getAsJsonArray("banks").add(BackendServer.obj("id", String.valueOf(next), "bank", p.get("bank"),
                "bname", p.get("bname"), "btype", p.get("btype"), "bdetail", p.get("bdetail")));
        return s.reply(true, "绑定成功", null);
    }

    /** doc/mycom: comList, one row per answer of the doctor's: the answer, xsid and the reward as xsObject. */
    static String mycom(BackendServer s, JsonObject d) {
        JsonArray comList = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("rewards")) {
            JsonObject reward = e.getAsJsonObject();
            JsonArray answers = reward.getAsJsonArray("answers");
            JsonObject patient = s.find("patients", "id", BackendServer.str(reward, "uid"));
            for (JsonElement a : answers) {
                JsonObject answer = a.getAsJsonObject();
                if (!BackendServer.str(answer, "did").equals(BackendServer.str(d, "id"))) continue;
                JsonObject xsObject = BackendServer.obj("id", reward.get("id"),
                        "img", patient == null ? "" : BackendServer.str(patient, "img"),
                        "nickname", patient == null ? "" : BackendServer.str(patient, "nickname"),
                        "sex", patient == null ? "" : BackendServer.str(patient, "sex"),
                        "age", patient == null ? "" : BackendServer.str(patient, "age"),
                        "create_time", reward.get("create_time"), "desc", reward.get("desc"),
                        "comments", String.valueOf(answers.size()), "price", reward.get("price"), "state", reward.get("state"));
                comList.add(BackendServer.obj("id", answer.get("id"), "newstext", answer.get("content"),
                        "nickname", d.get("nickname"), "create_time", answer.get("create_time"),
                        "xsid", reward.get("id"), "xsObject", xsObject));
            }
        }
        return s.reply(true, "", BackendServer.obj("comList", comList));
    }

    /** doc/recommend: name, mobile, address, major. A mobile already registered or recommended is refused. */
    static String recommend(BackendServer s, Params p, JsonObject d) {
        String mobile = p.get("mobile").trim();
        if (p.get("name").trim().isEmpty() || !mobile.matches("(\\+?86)?1[3578]\\d{9}")) {
            return s.reply(false, "请填写姓名和正确的手机号", null);
        }
        if (!s.data.has("recommends")) s.data.add("recommends", new JsonArray());
        if (s.find("doctors", "mobile", mobile) != null || s.find("recommends", "mobile", mobile) != null) {
            return s.reply(false, "该医生已注册或已被推荐", null);
        }
        s.data.getAsJsonArray("recommends").add(BackendServer.obj("did", d.get("id"), "name", p.get("name").trim(),
                "mobile", mobile, "address", p.get("address"), "major", p.get("major")));
        return s.reply(true, "推荐成功", null);
    }
}
