// Stand-in backend, coaching area (see StandInServer): a supervisor coaching a preseller, and a
// supervisor coaching another supervisor, with the lists and counts read from them.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.Store.map;

final class CoachingApi {
    private CoachingApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("rest/coaching", c -> "POST".equals(c.method) ? submit(c) : list(c));
        r.put("rest/coachingsupervisor/Index", CoachingApi::submitSupervisor);
        r.put("rest/coachingsupervisor/Statistic", CoachingApi::supervisorCounts);
        r.put("rest/coachingsupervisor/Report", CoachingApi::supervisorCounts);
    }

    private static Object submit(StandInServer.Call c) {
        JsonObject o = c.json().getAsJsonObject();
        Store.User p = c.store.users.get(Store.num(o, "presellerId"));
        if (p == null || !p.is("Preseller")) return fail("Preseller tidak ditemukan");
        if (Store.str(o, "coachingTopic") == null) return fail("Topik coaching kosong");
        o.addProperty("id", c.store.nextId());
        o.addProperty("supervisorId", c.user.id);
        o.addProperty("createdTime", System.currentTimeMillis());
        c.store.coachings.add(o);
        return ok(Store.num(o, "id"));
    }

    private static Object list(StandInServer.Call c) {
        long[] range = Store.range(c);
        Long pid = c.longParam("presellerId");
        List<Object> out = new ArrayList<>();
        for (JsonObject o : c.store.coachings) {
            if (pid != null && !pid.equals(Store.num(o, "presellerId"))) continue;
            if (!Store.in(SurveyApi.coachingTime(o), range)) continue;
            JsonObject row = o.deepCopy();
            if (!row.has("coachingDate")) row.addProperty("coachingDate", Store.num(o, "createdTime"));
            if (!row.has("tenggatWaktu")) row.addProperty("tenggatWaktu", SurveyApi.coachingTime(o));
            row.addProperty("presellerName", c.store.name(Store.num(o, "presellerId")));
            row.addProperty("supervisorName", c.store.name(Store.num(o, "supervisorId")));
            out.add(row);
        }
        return out;
    }

    private static Object submitSupervisor(StandInServer.Call c) {
        JsonObject o = c.json().getAsJsonObject();
        Store.User spv = c.store.users.get(Store.num(o, "supervisorId"));
        if (spv == null || !spv.is("SupervisorDistributor") && !spv.is("SupervisorAqua")) return fail("Supervisor tidak ditemukan");
        if (spv.id == c.user.id) return fail("Tidak dapat coaching diri sendiri");
        o.addProperty("id", c.store.nextId());
        o.addProperty("coachId", c.user.id);
        o.addProperty("createdTime", System.currentTimeMillis());
        c.store.spvCoachings.add(o);
        return ok(Store.num(o, "id"));
    }

    /**
     * Distributor supervisors in the caller's scope (narrowed by depo/area/region) with the number of
     * supervisor coachings they received in the range; spvAquaId keeps only that coach's sessions.
     */
    private static Object supervisorCounts(StandInServer.Call c) {
        long[] range = Store.range(c);
        Long coach = c.longParam("spvAquaId");
        List<Object> out = new ArrayList<>();
        for (Store.User spv : c.store.supervisors(c, "SupervisorDistributor")) {
            int n = 0;
            for (JsonObject o : c.store.spvCoachings) {
                if (Long.valueOf(spv.id).equals(Store.num(o, "supervisorId")) && Store.in(SurveyApi.coachingTime(o), range)
                        && (coach == null || coach.equals(Store.num(o, "coachId")))) n++;
            }
            out.add(map("supervisorId", spv.id, "supervisorName", spv.name, "totalCoaching", n));
        }
        return out;
    }
}
