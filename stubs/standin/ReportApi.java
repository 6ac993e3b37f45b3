// Stand-in backend, reports (see StandInServer): the outlet map (evaluation), the scoring report
// and the knowledge summary, computed from the stored submissions within the requested scope.
package standin;

import com.google.gson.JsonObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.Store.map;

final class ReportApi {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private ReportApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("rest/evaluation", ReportApi::evaluation);
        r.put("rest/reportResult", ReportApi::reportResult);
        r.put("rest/knowledgetest/knowledgeSummary", ReportApi::knowledgeSummary);
    }

    private static Set<Long> ids(List<Store.User> users) {
        Set<Long> out = new HashSet<>();
        for (Store.User u : users) out.add(u.id);
        return out;
    }

    private static Map<String, Object> who(Store s, long presellerId, long supervisorId) {
        return map("preseller", map("id", presellerId, "name", s.name(presellerId)),
                "supervisor", map("id", supervisorId, "name", s.name(supervisorId)));
    }

    /** Outlets visited on route ridings (type=onRoute) or market visits (type=outletSurvey). */
    private static Object evaluation(StandInServer.Call c) {
        Store s = c.store;
        long[] range = Store.range(c);
        Set<Long> scope = ids(s.presellers(c));
        List<Object> out = new ArrayList<>();
        if ("onRoute".equals(c.param("type"))) {
            for (Store.RouteRiding rr : s.routeRidings) {
                if (!scope.contains(rr.presellerId) || !Store.in(rr.routeDate, range)) continue;
                Map<String, Object> parent = who(s, rr.presellerId, rr.supervisorId);
                parent.put("id", rr.id);
                parent.put("routeDate", rr.routeDate);
                parent.put("byAqua", rr.byAqua);
                for (Store.Outlet o : rr.onRoutes) out.add(outletRow(o, "routeRiding", parent));
            }
        } else {
            for (Store.MarketVisit mv : s.marketVisits) {
                if (!scope.contains(mv.presellerId) || !Store.in(mv.visitDate, range)) continue;
                Map<String, Object> parent = who(s, mv.presellerId, mv.supervisorId);
                parent.put("Id", mv.id);
                parent.put("visitDate", mv.visitDate);
                parent.put("byAqua", mv.byAqua);
                for (Store.Outlet o : mv.outlets) out.add(outletRow(o, "marketVisit", parent));
            }
        }
        return out;
    }

    /** One outlet as the app submitted it, with its route riding or market visit and its photos. */
    private static JsonObject outletRow(Store.Outlet o, String key, Map<String, Object> parent) {
        JsonObject row = o.data.deepCopy();
        row.add(key, StandInServer.GSON.toJsonTree(parent));
        row.add("photos", StandInServer.GSON.toJsonTree(o.photos));
        return row;
    }

    /** Best exam score (0-100) of a preseller in the range, counting knowledge entries (0-4) as quarters. */
    static double knowledgeScore(Store s, long presellerId, long[] range) {
        double best = 0;
        for (Store.Attempt a : s.attempts) if (a.userId == presellerId && Store.in(a.time, range)) best = Math.max(best, a.score);
        for (JsonObject k : s.knowledgeScores) {
            Long when = Store.num(k, "scoringDate");
            if (Long.valueOf(presellerId).equals(Store.num(k, "presellerId")) && Store.in(when != null ? when : Store.num(k, "createdTime"), range)) {
                best = Math.max(best, k.get("score").getAsDouble() * 25);
            }
        }
        return best;
    }

    /** Per preseller: knowledge, route riding and market visit scores (percent of the best points) and their mean. */
    private static Object reportResult(StandInServer.Call c) {
        Store s = c.store;
        long[] range = Store.range(c);
        List<Object> out = new ArrayList<>();
        for (Store.User p : s.presellers(c)) {
            double rr = 0, mv = 0;
            int rrCount = 0, mvCount = 0, cCount = 0;
            for (Store.RouteRiding x : s.routeRidings) {
                if (x.presellerId != p.id || !x.post || !Store.in(x.routeDate, range)) continue;
                int pts = x.points, max = x.maxPoints;
                for (Store.Outlet o : x.onRoutes) {
                    pts += o.points;
                    max += o.maxPoints;
                }
                rr += max == 0 ? 0 : pts * 100.0 / max;
                rrCount++;
            }
            for (Store.MarketVisit x : s.marketVisits) {
                if (x.presellerId != p.id || !x.finished || !Store.in(x.visitDate, range)) continue;
                int pts = 0, max = 0;
                for (Store.Outlet o : x.outlets) {
                    pts += o.points;
                    max += o.maxPoints;
                }
                mv += max == 0 ? 0 : pts * 100.0 / max;
                mvCount++;
            }
            for (JsonObject o : s.coachings) {
                if (Long.valueOf(p.id).equals(Store.num(o, "presellerId")) && Store.in(SurveyApi.coachingTime(o), range)) cCount++;
            }
            double k = knowledgeScore(s, p.id, range);
            double rrScore = rrCount == 0 ? 0 : rr / rrCount, mvScore = mvCount == 0 ? 0 : mv / mvCount;
            Store.Node depo = s.depo(p);
            Store.Node area = depo == null ? null : Store.node(s.seed.areas, depo.areaId);
            Store.Node dist = area == null ? null : Store.node(s.seed.distributors, area.distributorId);
            out.add(map("name", p.name, "coachName", s.name(p.spvDistId), "distributor", dist == null ? "" : dist.name,
                    "depo", depo == null ? "" : depo.name, "hasRR", rrCount > 0, "rrCount", rrCount,
                    "hasMV", mvCount > 0, "mvCount", mvCount, "hasCoaching", cCount > 0, "coachingCount", cCount,
                    "knowledgeScore", k, "rrScore", rrScore, "mvScore", mvScore, "sumScore", k + rrScore + mvScore,
                    "finalScore", (k + rrScore + mvScore) / 3));
        }
        return out;
    }

    private static String duration(long ms) {
        long sec = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    private static String label(Store.Node n) {
        return n == null ? "All" : n.name;
    }

    /** Exam attempts of the presellers in scope within the range, with the totals the report shows. */
    private static Object knowledgeSummary(StandInServer.Call c) {
        Store s = c.store;
        long[] range = Store.range(c);
        List<Store.User> scope = s.presellers(c);
        List<Object> rows = new ArrayList<>();
        Set<Long> taken = new HashSet<>(), passed = new HashSet<>();
        double high = 0, low = 0, sum = 0;
        long time = 0;
        for (Store.Attempt a : s.attempts) {
            Store.User p = s.users.get(a.userId);
            if (!scope.contains(p) || !Store.in(a.time, range)) continue;
            if (rows.isEmpty() || a.score < low) low = a.score;
            high = Math.max(high, a.score);
            sum += a.score;
            time += a.endTime - a.startTime;
            taken.add(p.id);
            if (a.pass) passed.add(p.id);
            Store.Module m = KnowledgeApi.module(s, a.moduleId);
            Store.Node depo = s.depo(p);
            rows.add(map("name", p.name, "modul", m == null ? "" : m.name, "totalScore", a.score,
                    "correctAnswer", a.correct, "incorrectAnswer", a.incorrect, "timeAveragePss", duration(a.endTime - a.startTime),
                    "SpvDistributor", s.name(p.spvDistId), "SpvAqua", s.name(p.spvAquaId), "depo", depo == null ? "" : depo.name));
        }
        Long spvId = c.longParam("spvId");
        Store.Node depo = spvId != null ? s.depo(s.users.get(spvId)) : Store.node(s.seed.depos, c.longParam("depoId"));
        Long areaId = depo != null ? depo.areaId : c.longParam("areaId");
        Store.Node area = Store.node(s.seed.areas, areaId);
        Store.Node region = Store.node(s.seed.regions, area != null ? area.regionId : c.longParam("regionId"));
        Store.Node dist = area == null ? null : Store.node(s.seed.distributors, area.distributorId);
        int n = rows.size(), total = scope.size();
        return map("distributor", label(dist), "depo", label(depo), "area", label(area), "region", label(region),
                "period", Store.day(range[0]).format(DMY) + " - " + Store.day(range[1] - 1).format(DMY),
                "totalPss", (double) total, "pssTakenTest", (double) taken.size(),
                "pssTakenTestPercentage", pct(taken.size(), total), "pssPassTestPercentage", pct(passed.size(), total),
                "highScore", high, "averageScore", String.format(Locale.US, "%.2f", n == 0 ? 0 : sum / n),
                "lowestScore", low, "averageTimeTotal", duration(n == 0 ? 0 : time / n), "knowledgeResult", rows);
    }

    private static String pct(int part, int total) {
        return String.format(Locale.US, "%.2f", total == 0 ? 0 : part * 100.0 / total);
    }
}
