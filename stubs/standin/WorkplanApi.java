// Stand-in backend, working plan area (see StandInServer): supervisors' plans (draft, submit,
// update), managers' approve/reject with notes, plan-versus-real reports and daily achievements.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.Store.map;

final class WorkplanApi {
    private static final Set<String> SUBMITTABLE = Set.of("Draft", "In_Progress_Manager");

    private WorkplanApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("rest/workplan/supervisor/GetWorkingPlanPreseller", WorkplanApi::presellerPlan);
        r.put("rest/workplan/supervisor/list", c -> list(c, true));
        r.put("rest/workplan/manager/list", c -> list(c, false));
        r.put("rest/workplan/supervisor/preseller", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.User p : c.store.role("Preseller")) {
                if (c.store.seesPreseller(c.user, p)) out.add(map("id", p.id, "name", p.name, "suggestion", p.suggestion));
            }
            return out;
        });
        r.put("rest/workplan/supervisor/detail", WorkplanApi::detail);
        r.put("rest/workplan/manager/detail", WorkplanApi::detail);
        r.put("rest/workplan/supervisor/add", c -> save(c, false));
        r.put("rest/workplan/supervisor/Update", c -> save(c, true));
        r.put("rest/workplan/manager/Approve", c -> decide(c, true));
        r.put("rest/workplan/manager/Reject", c -> decide(c, false));
        r.put("rest/workplan/report/summaryActivity", WorkplanApi::summary);
        r.put("rest/workplan/report/detail", WorkplanApi::reportDetail);
        r.put("rest/dailyachievement/list", WorkplanApi::achievements);
        r.put("rest/dailyachievement/submit", WorkplanApi::submitAchievement);
    }

    private static Store.Workplan plan(Store s, Long id) {
        for (Store.Workplan w : s.workplans) if (id != null && w.id == id) return w;
        return null;
    }

    private static boolean managerOf(StandInServer.Call c, Store.Workplan w) {
        Store.User spv = c.store.users.get(w.supervisorId);
        return (c.user.is("DepoManager") || c.user.is("AreaManager") || c.user.is("RegionManager")) && c.store.inOrg(c.user, spv);
    }

    private static Map<String, Object> row(Store s, Store.Workplan w, boolean full) {
        Map<String, Object> m = map("id", w.id, "scheduledAt", w.scheduledAt, "workplanStatus", w.status,
                w.byAqua ? "supervisorAqua" : "supervisorDistributor", s.person(w.supervisorId));
        if (full) {
            m.put("workplanActivities", w.activities);
            m.put("workplanNotes", w.notes);
        }
        return m;
    }

    private static Object list(StandInServer.Call c, boolean own) {
        long from = c.longParam("from") == null ? 0 : Store.startOf(Store.day(c.longParam("from")));
        long to = c.longParam("to") == null ? Long.MAX_VALUE : Store.startOf(Store.day(c.longParam("to")).plusDays(1));
        String status = c.param("status");
        List<Object> out = new ArrayList<>();
        for (Store.Workplan w : c.store.workplans) {
            if (own ? w.supervisorId != c.user.id : !managerOf(c, w)) continue;
            if (w.scheduledAt < from || w.scheduledAt >= to) continue;
            if (status != null && !status.equals("all") && !status.equals(w.status)) continue;
            out.add(row(c.store, w, false));
        }
        return out;
    }

    private static Object detail(StandInServer.Call c) {
        Store.Workplan w = plan(c.store, c.longParam("id"));
        return w == null || w.supervisorId != c.user.id && !managerOf(c, w) ? null : row(c.store, w, true);
    }

    private static Object save(StandInServer.Call c, boolean update) {
        if (!c.user.userClass.contains("Supervisor")) return fail("Hanya supervisor yang dapat membuat working plan");
        String status = c.param("workplanStatus");
        if (status == null || !SUBMITTABLE.contains(status)) return fail("Status tidak valid");
        JsonObject o = c.json().getAsJsonObject();
        Long when = Store.num(o, "scheduledAt");
        if (when == null) return fail("Tanggal wajib diisi");
        JsonArray acts = o.has("workplanActivities") && o.get("workplanActivities").isJsonArray() ? o.getAsJsonArray("workplanActivities") : new JsonArray();
        for (JsonElement e : acts) {
            JsonObject a = e.getAsJsonObject();
            if (Store.bool(a, "coaching") && !Store.bool(a, "routeRiding") && !Store.bool(a, "marketVisit")) {
                return fail("Coaching harus disertai Route Riding atau Market Visit");
            }
            Store.User p = c.store.users.get(Store.num(Store.obj(a, "preseller"), "id"));
            if (p != null) a.addProperty("suggestion", p.suggestion);
        }
        Store.Workplan w;
        if (update) {
            w = plan(c.store, Store.num(o, "id"));
            if (w == null || w.supervisorId != c.user.id) return fail("Working plan tidak ditemukan");
            if (!w.status.equals("Draft") && !w.status.equals("In_Progress_Supervisor")) return fail("Working plan tidak dapat diubah");
        } else {
            w = new Store.Workplan();
            w.id = c.store.nextId();
            w.supervisorId = c.user.id;
            w.byAqua = c.user.is("SupervisorAqua");
            w.createdTime = System.currentTimeMillis();
            c.store.workplans.add(w);
        }
        w.scheduledAt = when;
        w.activities = acts;
        w.status = status;
        return ok(status.equals("Draft") ? "Working plan tersimpan sebagai draft" : "Working plan dikirim ke manager");
    }

    private static Object decide(StandInServer.Call c, boolean approve) {
        Store.Workplan w = plan(c.store, c.longParam("id"));
        if (w == null || !managerOf(c, w)) return fail("Working plan tidak ditemukan");
        if (!w.status.equals("In_Progress_Manager")) return fail("Working plan tidak menunggu persetujuan");
        if (approve) {
            w.status = "Approved";
            return ok("Working plan disetujui");
        }
        if (c.param("reason") == null) return fail("Alasan wajib diisi");
        w.status = "In_Progress_Supervisor";
        w.notes.add(map("reason", c.param("reason"), "createdTime", System.currentTimeMillis()));
        return ok("Working plan dikembalikan ke supervisor");
    }

    private static Object presellerPlan(StandInServer.Call c) {
        LocalDate day = c.param("date") == null ? LocalDate.now(Store.TZ) : Store.parseDay(c.param("date"));
        Long pid = c.longParam("presellerId");
        for (Store.Workplan w : c.store.workplans) {
            if (w.supervisorId != c.user.id || !w.status.equals("Approved") || !Store.day(w.scheduledAt).equals(day)) continue;
            for (JsonElement e : w.activities) {
                JsonObject a = e.getAsJsonObject();
                if (pid != null && pid.equals(Store.num(Store.obj(a, "preseller"), "id"))) {
                    return map("routeRiding", Store.bool(a, "routeRiding"), "marketVisit", Store.bool(a, "marketVisit"), "coaching", Store.bool(a, "coaching"));
                }
            }
        }
        return map("routeRiding", false, "marketVisit", false, "coaching", false);
    }

    /** What the supervisor really did for the preseller on the day: {route riding, market visit, coaching}. */
    private static boolean[] real(Store s, long spv, long pid, LocalDate day) {
        boolean[] r = new boolean[3];
        for (Store.RouteRiding x : s.routeRidings) r[0] |= x.supervisorId == spv && x.presellerId == pid && Store.day(x.routeDate).equals(day);
        for (Store.MarketVisit x : s.marketVisits) r[1] |= x.supervisorId == spv && x.presellerId == pid && Store.day(x.visitDate).equals(day);
        for (JsonObject o : s.coachings) {
            r[2] |= Long.valueOf(spv).equals(Store.num(o, "supervisorId")) && Long.valueOf(pid).equals(Store.num(o, "presellerId"))
                    && Store.day(SurveyApi.coachingTime(o)).equals(day);
        }
        return r;
    }

    private static List<Store.User> supervisors(StandInServer.Call c) {
        String type = c.param("achievementType");
        List<Store.User> out = new ArrayList<>();
        if (!"spvAqua".equals(type)) out.addAll(c.store.supervisors(c, "SupervisorDistributor"));
        if (!"spvDist".equals(type)) out.addAll(c.store.supervisors(c, "SupervisorAqua"));
        return out;
    }

    private static Object summary(StandInServer.Call c) {
        Store s = c.store;
        long[] range = Store.range(c);
        int workDays = 0;
        for (LocalDate d = Store.day(range[0]); Store.startOf(d) < range[1]; d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SUNDAY) workDays++;
        }
        List<Object> out = new ArrayList<>();
        for (Store.User u : supervisors(c)) {
            int approved = 0;
            int[] plan = new int[3], done = new int[3];
            for (Store.Workplan w : s.workplans) {
                if (w.supervisorId != u.id || !Store.in(w.scheduledAt, range) || !w.status.equals("Approved")) continue;
                approved++;
                for (JsonElement e : w.activities) {
                    JsonObject a = e.getAsJsonObject();
                    Long pid = Store.num(Store.obj(a, "preseller"), "id");
                    boolean[] r = pid == null ? new boolean[3] : real(s, u.id, pid, Store.day(w.scheduledAt));
                    String[] keys = {"routeRiding", "marketVisit", "coaching"};
                    for (int i = 0; i < 3; i++) {
                        if (!Store.bool(a, keys[i])) continue;
                        plan[i]++;
                        if (r[i]) done[i]++;
                    }
                }
            }
            boolean aqua = u.is("SupervisorAqua");
            Store.Node depo = s.depo(u), area = Store.node(s.seed.areas, s.areaId(u)), region = Store.node(s.seed.regions, s.regionId(u));
            out.add(map("title", u.title, "byAqua", aqua, "spvAquaId", aqua ? u.id : null, "spvAquaName", aqua ? u.name : "",
                    "spvDistId", aqua ? null : u.id, "spvDistName", aqua ? "" : u.name,
                    "bulan", Store.day(range[0]).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)),
                    "workDays", workDays, "totalApprove", approved, "totalPlanRR", plan[0], "totalRealRR", done[0],
                    "totalPlanMV", plan[1], "totalRealMV", done[1], "totalPlanC", plan[2], "totalRealC", done[2],
                    "depoName", depo == null ? "" : depo.name, "areaName", area == null ? "" : area.name,
                    "regionName", region == null ? "" : region.name));
        }
        return out;
    }

    private static Object reportDetail(StandInServer.Call c) {
        Store s = c.store;
        long[] range = Store.range(c);
        List<Object> out = new ArrayList<>();
        for (Store.User u : supervisors(c)) {
            for (Store.Workplan w : s.workplans) {
                if (w.supervisorId != u.id || !Store.in(w.scheduledAt, range) || !w.status.equals("Approved")) continue;
                LocalDate day = Store.day(w.scheduledAt);
                for (JsonElement e : w.activities) {
                    JsonObject a = e.getAsJsonObject();
                    Long pid = Store.num(Store.obj(a, "preseller"), "id");
                    if (pid == null) continue;
                    boolean[] r = real(s, u.id, pid, day);
                    Store.User p = s.users.get(pid);
                    out.add(map("coachName", u.name, "titleCoach", u.title, "presellerName", s.name(pid),
                            "titlePreseller", p == null ? "" : p.title, "scheduleAt", w.scheduledAt,
                            "scheduleAtStr", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                            "routeRidingPlan", Store.bool(a, "routeRiding"), "marketVisitPlan", Store.bool(a, "marketVisit"),
                            "coachingPlan", Store.bool(a, "coaching"), "routeRidingReal", r[0], "marketVisitReal", r[1],
                            "coachingReal", r[2]));
                }
            }
        }
        return out;
    }

    /** The caller's presellers, each with the latest achievement stored for them (zeros if none). */
    private static Object achievements(StandInServer.Call c) {
        List<Object> out = new ArrayList<>();
        for (Store.User p : c.store.role("Preseller")) {
            if (!c.store.seesPreseller(c.user, p)) continue;
            JsonObject last = null;
            for (JsonObject o : c.store.achievements) if (Long.valueOf(p.id).equals(Store.num(o, "presellerId"))) last = o;
            JsonObject row = last == null ? new JsonObject() : last.deepCopy();
            for (String k : new String[]{"achievementVolume", "achievementEC", "achievementCPR", "achievementECR", "achievementSkuStrore"}) {
                if (!row.has(k)) row.addProperty(k, 0);
            }
            row.addProperty("presellerId", p.id);
            row.add("preseller", StandInServer.GSON.toJsonTree(map("id", p.id, "name", p.name, "suggestion", p.suggestion)));
            out.add(row);
        }
        return out;
    }

    private static Object submitAchievement(StandInServer.Call c) {
        JsonObject o = c.json().getAsJsonObject();
        Store.User p = c.store.users.get(Store.num(o, "presellerId"));
        if (p == null || !p.is("Preseller") || !c.store.seesPreseller(c.user, p)) return fail("Preseller tidak ditemukan");
        o.addProperty("supervisorId", c.user.id);
        o.addProperty("achivementDate", System.currentTimeMillis());
        c.store.achievements.add(o);
        return ok("Daily achievement " + p.name + " berhasil disimpan");
    }
}
