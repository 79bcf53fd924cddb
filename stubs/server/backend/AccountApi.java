// Stand-in for the app's backend: sign-up, sign-in and password endpoints (SMS codes, register, find password, disease list).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The file parts of a register request, stored under "uploads" and named on the doctor. */
    private static final String[] FILE_KEYS = {"img", "cardimg1", "cardimg2", "certimg", "credimg"};
    /** The text parts of a register request that are stored on the doctor as they come. */
    private static final String[] TEXT_KEYS = {"mobile", "password", "nickname", "sex", "eage", "age", "position",
            "address", "phone", "linkaddr", "email", "people", "desc", "idcard", "cert", "cred"};

    static void register(BackendServer s) {
        s.on("index/getnavs", p -> getNavs(s));
        s.on("public/sendsms", p -> sendSMS(s, p));
        s.on("public/findpassword", p -> findpassword(s, p));
        s.on("doc/register", p -> register(s, p));
    }

    /** index/getNavs: the disease list as navList [{name}]. */
    static String getNavs(BackendServer s) {
        JsonArray navList = new JsonArray();
        for (JsonElement name : s.data.getAsJsonArray("diseases")) {
            navList.add(BackendServer.obj("name", name));
        }
        return s.reply(true, "", BackendServer.obj("navList", navList));
    }

    /** The last code sent to each mobile, kept in the state as smsCodes {mobile: code}. */
    static JsonObject codes(BackendServer s) {
        if (!s.data.has("smsCodes")) s.data.add("smsCodes", new JsonObject());
        return s.data.getAsJsonObject("smsCodes");
    }

    /** Whether verify is the code last sent to mobile; a matching code is used up. */
    private static boolean takeCode(BackendServer s, String mobile, String verify) {
        JsonObject codes = codes(s);
        if (verify.isEmpty() || !verify.equals(BackendServer.str(codes, mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    /**
     * public/sendSMS: mobile, type (2 sign-up: mobile must be new; 4 password: mobile must be known).
     * The code goes to the phone alone, never into the reply; with no phone here it is printed.
     */
    static String sendSMS(BackendServer s, Params p) {
        String mobile = p.get("mobile");
        boolean known = s.find("doctors", "mobile", mobile) != null;
        if (p.get("type").equals("2") && known) return s.reply(false, "该手机号已注册", null);
        if (p.get("type").equals("4") && !known) return s.reply(false, "该手机号未注册", null);
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        codes(s).addProperty(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return s.reply(true, "验证码已发送", null);
    }

    /** public/findpassword: mobile, verify, password. Sets the doctor's password. */
    static String findpassword(BackendServer s, Params p) {
        JsonObject doctor = s.find("doctors", "mobile", p.get("mobile"));
        if (doctor == null) return s.reply(false, "该手机号未注册", null);
        if (!takeCode(s, p.get("mobile"), p.get("verify"))) return s.reply(false, "验证码错误", null);
        doctor.addProperty("password", p.get("password"));
        return s.reply(true, "密码已重置", null);
    }

    /**
     * doc/register (multipart): the text parts, the files of FILE_KEYS and major[i]. Creates the
     * doctor, not yet approved (state "0"), with a chat account.
     */
    static String register(BackendServer s, Params p) {
        String mobile = p.get("mobile");
        if (s.find("doctors", "mobile", mobile) != null) return s.reply(false, "该手机号已注册", null);
        if (!takeCode(s, mobile, p.get("verify"))) return s.reply(false, "验证码错误", null);
        int id = 0;
        for (JsonElement e : s.data.getAsJsonArray("doctors")) {
            id = Math.max(id, Integer.parseInt(BackendServer.str(e.getAsJsonObject(), "id")));
        }
        id++;
        JsonObject doctor = BackendServer.obj("id", String.valueOf(id), "user_token", "", "state", "0", "status", "1",
                "addpluse", "", "city", "", "num", "0", "price1", "", "price2", "",
                "iswork", "0", "twwork", "0", "dhwork", "0", "yzwork", "0",
                "money", "0.00", "comment1", "0", "comment2", "0", "comment3", "0",
                "banks", new JsonArray(), "times", new JsonArray());
        for (String k : TEXT_KEYS) doctor.addProperty(k, p.get(k));
        for (String k : FILE_KEYS) doctor.addProperty(k, keep(s, String.valueOf(id), k, p.file(k)));
        JsonArray major = new JsonArray();
        for (String m : p.list("major")) major.add(m);
        doctor.add("major", major);
        doctor.add("hxoject", BackendServer.obj("username", "doc" + mobile,
                "password", "hx" + (100000 + RANDOM.nextInt(900000))));
        s.data.getAsJsonArray("doctors").add(doctor);
        return s.reply(true, "注册成功，请等待审核", null);
    }

    /** Keeps an uploaded file under "uploads" and returns the URL the doctor holds, where the server serves it, or "" for none. */
    static String keep(BackendServer s, String id, String key, Params.Upload file) {
        if (file == null) return "";
        if (!s.data.has("uploads")) s.data.add("uploads", new JsonObject());
        String name = "upload/doc" + id + "_" + key + "_" + file.filename;
        s.data.getAsJsonObject("uploads").addProperty(name, Base64.getEncoder().encodeToString(file.bytes));
        return "http://127.0.0.1:" + s.port() + "/" + name;
    }
}
