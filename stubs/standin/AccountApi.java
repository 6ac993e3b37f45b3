// Stand-in backend, account area (see StandInServer): login, passwords, version, server date,
// push token, profile.
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.Store.map;

final class AccountApi {
    private AccountApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("loginMobile", AccountApi::login);
        r.put("logoutMobile", c -> {
            c.store.logout(c.session);
            return ok("Logout berhasil");
        });
        r.put("changePassword", AccountApi::changePassword);
        r.put("forgotPasswordMobile", AccountApi::forgotPassword);
        r.put("rest/AndroidVersion", c -> map("version", c.store.seed.version));
        r.put("rest/serverDate", c -> map("milisDate", System.currentTimeMillis() + c.store.clockOffsetMs));
        r.put("rest/ResetTokenFirebase", c -> {
            if (c.param("firebaseToken") == null) return fail("Token kosong");
            c.store.firebaseTokens.put(c.user.id, c.param("firebaseToken"));
            return ok("Token tersimpan");
        });
        r.put("rest/profileDetail", AccountApi::profile);
        r.put("rest/updateProfile", c -> {
            String email = c.param("email");
            if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Format email tidak valid");
            c.store.users.get(c.user.id).email = email.trim();
            return ok("Successfully update email");
        });
    }

    private static Object login(StandInServer.Call c) {
        Store s = c.store;
        Store.User u = s.login(c.param("username"), c.params.getOrDefault("password", ""));
        if (u == null) return map("loggedIn", false, "error", "Username atau password salah");
        if (!u.active()) return map("loggedIn", false, "error", "User tidak aktif");
        String token = s.newSession(u);
        Store.Node depo = s.depo(u);
        Store.Node area = Store.node(s.seed.areas, s.areaId(u));
        Store.Node dist = area == null ? null : Store.node(s.seed.distributors, area.distributorId);
        return map("loggedIn", true, "id", u.id, "userName", u.username, "session", token, "name", u.name,
                "sessionExpired", s.sessionExpiry(token), "userClass", u.userClass,
                "distName", u.is("SupervisorAqua") ? "AQUA" : dist == null ? "" : dist.name,
                "depoName", depo == null ? "" : depo.name);
    }

    private static Object changePassword(StandInServer.Call c) {
        JsonObject o = c.json().getAsJsonObject();
        Long userId = Store.num(o, "userId");
        String oldPw = Store.str(o, "oldPassword"), newPw = Store.str(o, "newPassword");
        if (userId == null || userId != c.user.id) return fail("User tidak sesuai");
        if (!c.user.password.equals(oldPw)) return fail("Password lama salah");
        if (newPw == null || !newPw.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).{8,}")) {
            return fail("Password minimal 8 karakter dengan huruf besar, huruf kecil dan angka");
        }
        c.user.password = newPw;
        return ok("Password berhasil diubah");
    }

    private static Object forgotPassword(StandInServer.Call c) {
        String key = c.param("user");
        if (key != null) {
            for (Store.User u : c.store.users.values()) {
                if (key.trim().equalsIgnoreCase(u.email) || key.trim().equalsIgnoreCase(u.username)) {
                    if (u.email == null) return fail("User belum memiliki email");
                    return ok("Link reset password telah dikirim ke " + u.email);
                }
            }
        }
        return fail("Email atau username tidak terdaftar");
    }

    private static Object profile(StandInServer.Call c) {
        Store s = c.store;
        Store.User u = c.user;
        Long aquaId = u.spvAquaId;
        if (aquaId == null && u.is("SupervisorDistributor")) {
            for (Store.User a : s.role("SupervisorAqua")) if (a.depoId != null && a.depoId.equals(u.depoId)) aquaId = a.id;
        }
        Store.User aqua = aquaId == null ? null : s.users.get(aquaId);
        return map("no", u.no, "email", u.email, "fullname", u.name, "title", u.title,
                "userAccess", u.userClass.replaceAll("([a-z])([A-Z])", "$1 $2"),
                "region", Store.ref(Store.node(s.seed.regions, s.regionId(u))),
                "area", Store.ref(Store.node(s.seed.areas, s.areaId(u))),
                "depo", Store.ref(s.depo(u)),
                "spvAqua", aqua == null ? null : map("id", aqua.id, "name", aqua.name));
    }
}
