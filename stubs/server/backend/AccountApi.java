// Stand-in for the app's backend: sign-up, sign-in and password endpoints (SMS codes, register, find password, disease list).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class AccountApi {
    static void register(BackendServer s) {
        s.on("index/getnavs", p -> getNavs(s));
    }

    /** index/getNavs: the disease list as navList [{name}]. */
    static String getNavs(BackendServer s) {
        JsonArray navList = new JsonArray();
        for (JsonElement name : s.data.getAsJsonArray("diseases")) {
            navList.add(BackendServer.obj("name", name));
        }
        return s.reply(true, "", BackendServer.obj("navList", navList));
    }
}
