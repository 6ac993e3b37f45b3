// Stand-in backend, gesit depo area (see StandInServer): morning briefing, evening briefing and
// wallboard monitoring submissions with photos, and the depot report, day list and detail.
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.Store.map;

final class GesitApi {
    private static final String[][] TYPES = {{"mb", "morningbriefing", "Morning briefing"},
            {"eb", "eveningbriefing", "Evening briefing"}, {"wm", "wallmonitoring", "Wallboard monitoring"}};

    private GesitApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        for (String[] t : TYPES) {
            r.put("rest/" + t[1] + "/submit", c -> submit(c, t));
            r.put("rest/" + t[1] + "/detail", c -> detail(c, t[0]));
        }
        r.put("rest/gesitdepo/GesitDepoReport", GesitApi::report);
        r.put("rest/gesitdepo/ActivitiesReport", GesitApi::activities);
    }

    /** The day an activity belongs to: its start (briefings) or wallboard time, else when it was sent. */
    private static LocalDate day(Store.Gesit g) {
        Long t = Store.num(g.data, "startDateTime");
        if (t == null) t = Store.num(g.data, "wallboardDatetime");
        return Store.day(t != null ? t : g.time);
    }

    /** A day reads as one record in the report (one flag, one detail): the latest sent for it. */
    private static Store.Gesit find(Store s, String type, long userId, LocalDate day) {
        Store.Gesit last = null;
        for (Store.Gesit g : s.gesits) if (g.type.equals(type) && g.userId == userId && day(g).equals(day)) last = g;
        return last;
    }

    private static Object submit(StandInServer.Call c, String[] type) {
        if (!c.user.userClass.contains("Supervisor")) return fail("Hanya supervisor yang dapat mengirim " + type[2]);
        if (c.files.isEmpty()) return fail("Minimal 1 photo yang dapat dikirimkan");
        Store.Gesit g = new Store.Gesit();
        g.type = type[0];
        g.userId = c.user.id;
        g.byAqua = c.user.is("SupervisorAqua");
        g.time = System.currentTimeMillis();
        g.data = c.json().getAsJsonObject();
        g.id = c.store.nextId();
        g.photos = c.store.saveUploads(c);
        c.store.gesits.add(g);
        return ok(type[2] + " berhasil dikirim");
    }

    /** Days in the range with such an activity, so the total matches the day list it opens. */
    private static int count(Store s, String type, long userId, long[] range) {
        Set<LocalDate> days = new HashSet<>();
        for (Store.Gesit g : s.gesits) if (g.type.equals(type) && g.userId == userId && Store.in(Store.startOf(day(g)), range)) days.add(day(g));
        return days.size();
    }

    private static Object report(StandInServer.Call c) {
        long[] range = Store.range(c);
        String type = c.param("achievementType");
        List<Store.User> spvs = new ArrayList<>();
        if (!"spvAqua".equals(type)) spvs.addAll(c.store.supervisors(c, "SupervisorDistributor"));
        if (!"spvDist".equals(type)) spvs.addAll(c.store.supervisors(c, "SupervisorAqua"));
        List<Object> out = new ArrayList<>();
        for (Store.User u : spvs) {
            boolean aqua = u.is("SupervisorAqua");
            out.add(map("byAqua", aqua, "spvDistId", aqua ? 0L : u.id, "spvDistName", u.name,
                    "spvAquaId", aqua ? u.id : 0L, "spvAquaName", aqua ? u.name : "",
                    "totalMorningBriefing", count(c.store, "mb", u.id, range),
                    "totalEveningBriefing", count(c.store, "eb", u.id, range),
                    "totalWallBoardMonitoring", count(c.store, "wm", u.id, range),
                    "startDate", range[0], "endDate", range[1] - 1));
        }
        return out;
    }

    private static Store.User supervisor(StandInServer.Call c) {
        Long id = c.longParam("spvAquaId") != null ? c.longParam("spvAquaId") : c.longParam("spvDistId");
        return id == null ? c.user : c.store.users.get(id);
    }

    private static Object activities(StandInServer.Call c) {
        Store s = c.store;
        Store.User u = supervisor(c);
        if (u == null) return map("gesitDepoActivities", new ArrayList<>());
        long[] range = Store.range(c);
        List<Object> days = new ArrayList<>();
        for (LocalDate d = Store.day(range[0]); Store.startOf(d) < range[1]; d = d.plusDays(1)) {
            days.add(map("date", Store.startOf(d), "dateStr", d.toString(), "morningBriefing", find(s, "mb", u.id, d) != null,
                    "eveningBriefing", find(s, "eb", u.id, d) != null, "wallboardMonitoring", find(s, "wm", u.id, d) != null));
        }
        boolean aqua = u.is("SupervisorAqua");
        Store.Node depo = s.depo(u), area = Store.node(s.seed.areas, s.areaId(u)), region = Store.node(s.seed.regions, s.regionId(u));
        return map("byAqua", aqua, "spvDistId", aqua ? 0L : u.id, "spvDistName", aqua ? "" : u.name,
                "spvAquaId", aqua ? u.id : 0L, "spvAquaName", aqua ? u.name : "", "titleCoach", u.title,
                "depoName", depo == null ? "" : depo.name, "areaName", area == null ? "" : area.name,
                "regionName", region == null ? "" : region.name, "gesitDepoActivities", days);
    }

    private static Object detail(StandInServer.Call c, String type) {
        Store.User u = supervisor(c);
        Store.Gesit g = u == null || c.param("activityDate") == null ? null
                : find(c.store, type, u.id, Store.parseDay(c.param("activityDate")));
        if (g == null) return map();
        JsonObject out = g.data.deepCopy();
        out.addProperty("id", g.id);
        out.addProperty("createdTime", g.time);
        out.addProperty("byAqua", g.byAqua);
        out.addProperty("disabled", false);
        for (int i = 1; i <= 3; i++) out.addProperty("pathPhoto" + i, g.photos.getOrDefault("photo" + i, ""));
        out.add(g.byAqua ? "supervisorAqua" : "supervisorDistributor", StandInServer.GSON.toJsonTree(c.store.person(g.userId)));
        return out;
    }
}
