// Stand-in for the clinic's web service: sign-in (getList.php?method=login).
package webservice;

import java.util.Map;
import org.json.JSONObject;

final class LoginApi {
    static void register(WebService ws) {
        ws.on("getList.php", "login", req -> {
            Store s = ws.store();
            Map<String, String> user = null;
            for (Map<String, String> u : s.rows("users")) {
                if (u.get("userName").equalsIgnoreCase(req.p("userName").trim()) && u.get("password").equals(req.p("password"))) user = u;
            }
            if (user == null) return WebService.fail("Invalid user name or password");
            user.put("fcmToken", req.p("fcmToken"));
            Map<String, String> h = s.find("hospital", "id", user.get("hospitalID"));
            return WebService.ok("Login successful")
                    .put("hospitalID", h.get("id")).put("hospitalName", h.get("name"))
                    .put("hospitalImage", h.get("image")).put("hospitalAddress", h.get("address"))
                    .put("roleID", user.get("roleID")).put("roleName", user.get("roleName"))
                    .put("name", user.get("name")).put("image", user.get("image")).put("loginID", user.get("id"));
        });
    }
}
