// Stand-in for the app's backend: Me tab endpoints (profile, consult settings, consult times).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class ProfileApi {
    /** setwork's type codes and the doctor keys they set. */
    private static final String[][] WORK_TYPES = {{"1", "iswork"}, {"4", "yzwork"}, {"2", "twwork"}, {"3", "dhwork"}};

    static void register(BackendServer s) {
        s.doc("check2", (p, d) -> s.reply(true, "", BackendServer.obj("checkObject", check(d))));
        s.doc("getmsg", (p, d) -> s.reply(true, "", BackendServer.obj("msgObject", BackendServer.userInfo(d))));
        s.doc("upmsg", (p, d) -> upmsg(s, p, d));
        s.doc("workstate", (p, d) -> workstate(s, d));
        s.doc("setwork", (p, d) -> setwork(s, p, d));
        s.doc("gettime", (p, d) -> s.reply(true, "", BackendServer.obj("mobileTime", s.data.get("mobileTime").deepCopy(),
                "timeList", d.get("times").deepCopy())));
        s.doc("settime", (p, d) -> settime(s, p, d));
    }

    /** The state of the doctor's last profile change: "0" none, "1" waiting for review, "2" reviewed. */
    static String check(JsonObject doctor) {
        String check = BackendServer.str(doctor, "check");
        return check.isEmpty() ? "0" : check;
    }

    /** doc/upmsg (multipart): position, address, phone, linkaddr, desc, major[i], img; the change then waits for review. */
    static String upmsg(BackendServer s, Params p, JsonObject doctor) {
        String[] keys = {"position", "address", "phone", "linkaddr", "desc"};
        List<String> majors = p.list("major");
        for (String k : keys) {
            if (p.get(k).trim().isEmpty()) return s.reply(false, "资料不完整", null);
        }
        if (majors.isEmpty()) return s.reply(false, "请填写病症", null);
        for (String k : keys) doctor.addProperty(k, p.get(k));
        JsonArray major = new JsonArray();
        for (String m : majors) major.add(m);
        doctor.add("major", major);
        if (p.file("img") != null) doctor.addProperty("img", AccountApi.keep(s, BackendServer.str(doctor, "id"), "img", p.file("img")));
        doctor.addProperty("check", "1");
        return s.reply(true, "修改成功", null);
    }

    /** doc/workstate: prices and switches as workObject. */
    static String workstate(BackendServer s, JsonObject d) {
        JsonObject work = new JsonObject();
        for (String k : new String[]{"price1", "price2", "iswork", "yzwork", "twwork", "dhwork"}) {
            work.addProperty(k, BackendServer.str(d, k));
        }
        return s.reply(true, "", BackendServer.obj("workObject", work));
    }

    /** doc/setwork: type (1 iswork, 4 yzwork, 2 twwork with price1, 3 dhwork with price2), value "0"/"1". */
    static String setwork(BackendServer s, Params p, JsonObject d) {
        String key = null;
        for (String[] t : WORK_TYPES) if (t[0].equals(p.get("type"))) key = t[1];
        String value = p.get("value");
        if (key == null || !(value.equals("0") || value.equals("1"))) return s.reply(false, "参数错误", null);
        String priceKey = key.equals("twwork") ? "price1" : key.equals("dhwork") ? "price2" : null;
        if (priceKey != null) {
            if (!p.get(priceKey).matches("\\d+")) return s.reply(false, "非法数字", null);
            d.addProperty(priceKey, p.get(priceKey));
        }
        d.addProperty(key, value);
        return s.reply(true, "设置成功", BackendServer.obj("twwork", BackendServer.str(d, "twwork"),
                "dhwork", BackendServer.str(d, "dhwork")));
    }

    /** doc/settime: one day (date yyyyMMdd, iswork, start/end_time1/2 as "H:00", num, time[i] "slot,flag"), stored with bare hours. */
    static String settime(BackendServer s, Params p, JsonObject d) {
        String date = p.get("date");
        int[] hours = new int[4];
        String[] hourKeys = {"start_time1", "end_time1", "start_time2", "end_time2"};
        try {
            for (int i = 0; i < 4; i++) hours[i] = Integer.parseInt(p.get(hourKeys[i]).split(":")[0].trim());
            if (Integer.parseInt(p.get("num")) < 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            return s.reply(false, "参数错误", null);
        }
        if (!date.matches("\\d{8}") || !(p.get("iswork").equals("0") || p.get("iswork").equals("1"))) {
            return s.reply(false, "参数错误", null);
        }
        if (hours[0] >= hours[1] || hours[2] >= hours[3]) return s.reply(false, "时间设置有误", null);
        JsonArray time = new JsonArray();
        for (String t : p.list("time")) time.add(t);
        JsonObject day = BackendServer.obj("date", date, "iswork", p.get("iswork"), "num", p.get("num"),
                "start_time1", String.valueOf(hours[0]), "end_time1", String.valueOf(hours[1]),
                "start_time2", String.valueOf(hours[2]), "end_time2", String.valueOf(hours[3]), "time", time);
        JsonArray times = d.getAsJsonArray("times");
        for (int i = 0; i < times.size(); i++) {
            if (BackendServer.str(times.get(i).getAsJsonObject(), "date").equals(date)) {
                times.remove(i);
                break;
            }
        }
        times.add(day);
        return s.reply(true, "保存成功", BackendServer.obj("twwork", BackendServer.str(d, "twwork"),
                "dhwork", BackendServer.str(d, "dhwork")));
    }
}
