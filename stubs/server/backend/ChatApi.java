// Stand-in for the app's backend: messages and chat endpoints (taken orders, prescriptions, patient records).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ChatApi {
    static void register(BackendServer s) {
        s.doc("mytworder", (p, d) -> takenOrders(s, d, "1", null));
        s.doc("mydhorder", (p, d) -> takenOrders(s, d, "2", p.get("type").equals("2")));
        s.on("doc/product", p -> s.reply(true, "", BackendServer.obj("productObject", s.data.getAsJsonArray("products").deepCopy())));
        s.doc("setdrug", (p, d) -> setdrug(s, p, d));
        s.doc("getdrug2", (p, d) -> getdrug2(s, p, d));
        s.doc("gettw", (p, d) -> gettw(s, p, d));
        s.doc("disdetail", (p, d) -> disdetail(s, p));
    }

    /**
     * doc/mytworder and doc/mydhorder&type=: the orders of that type the doctor has taken, as orderList.
     * A phone order has ended once its appointment time (yyyyMMddHHmm, server clock) has passed:
     * type "1" lists those still to call, "2" the ended ones; ended is null for picture orders.
     */
    static String takenOrders(BackendServer s, JsonObject doctor, String type, Boolean ended) {
        String now = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
        JsonArray orderList = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (!type.equals(BackendServer.str(order, "type")) || !BackendServer.str(doctor, "id").equals(BackendServer.str(order, "did"))) continue;
            if (ended != null && ended != BackendServer.str(order, "time").compareTo(now) < 0) continue;
            orderList.add(HomeApi.orderRow(s, order));
        }
        return s.reply(true, "", BackendServer.obj("orderList", orderList));
    }

    /** The order of that id the doctor has taken, or null. */
    static JsonObject takenOrder(BackendServer s, JsonObject doctor, String id) {
        JsonObject order = s.find("orders", "id", id);
        return order != null && BackendServer.str(order, "did").equals(BackendServer.str(doctor, "id")) ? order : null;
    }

    /**
     * doc/setdrug: orderid, disid, title, content[i][0] (product id) and content[i][1] (count), num, remark,
     * retime. Stores the prescription with rows [id, count, title, unit] and returns its id as setObject.
     */
    static String setdrug(BackendServer s, Params p, JsonObject doctor) {
        JsonObject order = takenOrder(s, doctor, p.get("orderid"));
        if (order == null) return s.reply(false, "订单不存在", null);
        JsonArray content = new JsonArray();
        for (int i = 0; p.has("content[" + i + "][0]"); i++) {
            JsonObject product = s.find("products", "id", p.get("content[" + i + "][0]"));
            String count = p.get("content[" + i + "][1]");
            if (product == null) return s.reply(false, "药品不存在", null);
            if (!count.matches("[1-9][0-9]*")) return s.reply(false, "药品数量错误", null);
            JsonArray row = new JsonArray();
            row.add(BackendServer.str(product, "id"));
            row.add(count);
            row.add(BackendServer.str(product, "title"));
            row.add(BackendServer.str(product, "unit"));
            content.add(row);
        }
        if (content.size() == 0) return s.reply(false, "请先选择药品", null);
        JsonArray drugs = s.data.getAsJsonArray("drugs");
        long id = 0;
        for (JsonElement e : drugs) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        drugs.add(BackendServer.obj("id", String.valueOf(id + 1), "did", doctor.get("id"), "orderid", order.get("id"),
                "disid", order.get("uid"), "title", p.get("title"), "remark", p.get("remark"), "retime", p.get("retime"),
                "num", p.get("num"), "create_time", String.valueOf(System.currentTimeMillis() / 1000), "content", content));
        return s.reply(true, "开方成功", BackendServer.obj("setObject", String.valueOf(id + 1)));
    }

    /** doc/getdrug2&drugid=: one of the doctor's prescriptions as drugObject. */
    static String getdrug2(BackendServer s, Params p, JsonObject doctor) {
        JsonObject drug = s.find("drugs", "id", p.get("drugid"));
        if (drug == null || !BackendServer.str(drug, "did").equals(BackendServer.str(doctor, "id"))) {
            return s.reply(false, "药方不存在", null);
        }
        return s.reply(true, "", BackendServer.obj("drugObject", BackendServer.obj("title", drug.get("title"),
                "remark", drug.get("remark"), "retime", drug.get("retime"), "num", drug.get("num"),
                "content", drug.get("content").deepCopy())));
    }

    /** doc/gettw&orderid=: a taken order as orderObject, with the patient's case in twobject. */
    static String gettw(BackendServer s, Params p, JsonObject doctor) {
        JsonObject order = takenOrder(s, doctor, p.get("orderid"));
        if (order == null) return s.reply(false, "订单不存在", null);
        JsonObject patient = s.find("patients", "id", BackendServer.str(order, "uid"));
        return s.reply(true, "", BackendServer.obj("orderObject", BackendServer.obj("id", order.get("id"),
                "uid", order.get("uid"), "comment", order.get("comment"), "create_time", order.get("create_time"),
                "accept_time", order.get("accept_time"),
                "twobject", BackendServer.obj("content", order.get("content"), "disease", order.get("disease"),
                        "img", patient.get("img"), "phone", patient.get("mobile"), "sex", patient.get("sex"),
                        "age", patient.get("age"), "image", order.get("image").deepCopy(),
                        "habit", patient.get("habit").deepCopy()))));
    }

    /** doc/disdetail&uid=: the symptom catalogue as caseList and the patient's saved answers in caseObject.cases. */
    static String disdetail(BackendServer s, Params p) {
        JsonObject patient = s.find("patients", "id", p.get("uid"));
        if (patient == null) return s.reply(false, "患者不存在", null);
        return s.reply(true, "", BackendServer.obj("caseList", s.data.getAsJsonArray("caseList").deepCopy(),
                "caseObject", BackendServer.obj("cases", patient.get("cases").deepCopy())));
    }
}
