// Stand-in backend, survey area (see StandInServer): questions, route riding (pre/on/post route),
// market visit (outlet surveys, finish), the supervisor's checks and the survey statistics.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.Store.map;

final class SurveyApi {
    private SurveyApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("rest/questions", c -> {
            List<Map<String, Object>> q = c.store.questions.get(c.param("type"));
            return q == null ? new ArrayList<>() : q;
        });
        r.put("rest/surveyInfo", SurveyApi::surveyInfo);
        r.put("rest/checkMonthlyStat", SurveyApi::monthlyStat);
        r.put("rest/checkactivity/routeRidingBySameSpv", c -> sameSpv(c, true));
        r.put("rest/checkactivity/marketVisitBySameSpv", c -> sameSpv(c, false));
        r.put("rest/routeRidingInfo", c -> {
            Store.RouteRiding rr = routeRiding(c.store, c.longParam("id"));
            return rr == null ? map("id", 0, "totalRoutes", 0, "pre", false, "post", false, "preDone", false, "postDone", false)
                    : map("id", rr.id, "totalRoutes", rr.onRoutes.size(), "pre", rr.pre, "post", rr.post,
                    "preDone", rr.pre, "postDone", rr.post);
        });
        r.put("rest/preRouteAnswer", SurveyApi::preRoute);
        r.put("rest/onRouteAnswer", SurveyApi::onRoute);
        r.put("rest/postRouteAnswer", SurveyApi::postRoute);
        r.put("rest/marketVisitInfo", c -> {
            Store.MarketVisit mv = marketVisit(c.store, c.longParam("id"));
            return mv == null ? map("id", 0, "totalVisits", 0, "finished", false)
                    : map("id", mv.id, "totalVisits", mv.outlets.size(), "finished", mv.finished);
        });
        r.put("rest/outletAnswer", SurveyApi::outlet);
        r.put("rest/finishMarketVisit", c -> {
            Store.MarketVisit mv = marketVisit(c.store, Store.num(c.json().getAsJsonObject(), "Id"));
            if (mv == null) return fail("Market visit tidak ditemukan");
            if (mv.finished) return fail("Market visit sudah selesai");
            if (mv.outlets.size() < 5) return fail("Outlet survey belum 5");
            mv.finished = true;
            return ok(mv.id);
        });
    }

    static Store.RouteRiding routeRiding(Store s, Long id) {
        for (Store.RouteRiding rr : s.routeRidings) if (id != null && rr.id == id) return rr;
        return null;
    }

    static Store.MarketVisit marketVisit(Store s, Long id) {
        for (Store.MarketVisit mv : s.marketVisits) if (id != null && mv.id == id) return mv;
        return null;
    }

    /** Coaching day: the chosen coachingDate, else the time it was stored. */
    static long coachingTime(JsonObject o) {
        Long d = Store.num(o, "coachingDate");
        return d != null ? d : Store.num(o, "createdTime");
    }

    /** Points of an answer list: {sum of points, sum of the questions' best points}. */
    private static int[] points(Store s, JsonArray answers) {
        int[] p = new int[2];
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            Long point = Store.num(a, "point"), qid = Store.num(Store.obj(a, "question"), "id");
            p[0] += point == null ? 0 : point.intValue();
            p[1] += qid == null ? 0 : s.questionMax.getOrDefault(qid, 0);
        }
        return p;
    }

    private static JsonObject parent(JsonArray answers, String key) {
        return answers.size() == 0 ? null : Store.obj(answers.get(0).getAsJsonObject(), key);
    }

    private static Object preRoute(StandInServer.Call c) {
        Store s = c.store;
        JsonArray answers = c.json().getAsJsonArray();
        JsonObject rrJson = Store.obj(parent(answers, "preRoute"), "routeRiding");
        if (rrJson == null) return fail("Data route riding kosong");
        Store.RouteRiding rr = routeRiding(s, Store.num(rrJson, "id"));
        if (rr == null) {
            Long presellerId = Store.num(rrJson, "presellerId");
            Store.User p = presellerId == null ? null : s.users.get(presellerId);
            if (p == null || !p.is("Preseller")) return fail("Preseller tidak ditemukan");
            rr = new Store.RouteRiding();
            rr.id = s.nextId();
            rr.presellerId = p.id;
            rr.supervisorId = c.user.id;
            rr.byAqua = Store.bool(rrJson, "byAqua");
            rr.routeDate = System.currentTimeMillis();
            s.routeRidings.add(rr);
        } else if (rr.pre) {
            return fail("Pre Route sudah dilakukan");
        }
        int[] p = points(s, answers);
        rr.points += p[0];
        rr.maxPoints += p[1];
        rr.pre = true;
        return ok(rr.id);
    }

    private static Store.Outlet outletOf(StandInServer.Call c, JsonArray answers, JsonObject data) {
        Store.Outlet o = new Store.Outlet();
        int[] p = points(c.store, answers);
        o.points = p[0];
        o.maxPoints = p[1];
        o.data = data;
        o.time = System.currentTimeMillis();
        o.photos = c.store.saveUploads(c);
        return o;
    }

    private static Object onRoute(StandInServer.Call c) {
        JsonArray answers = c.json().getAsJsonArray();
        JsonObject on = parent(answers, "onRoute");
        Store.RouteRiding rr = routeRiding(c.store, Store.num(on, "routeRidingId"));
        if (rr == null) return fail("Route riding tidak ditemukan");
        if (!rr.pre) return fail("Pre Route belum dilakukan");
        if (rr.post) return fail("Post Route sudah dilakukan");
        if (rr.onRoutes.size() >= 10) return fail("On Route sudah 10 kali");
        if (c.files.isEmpty()) return fail("Minimal 1 foto");
        rr.onRoutes.add(outletOf(c, answers, on));
        return ok(rr.id);
    }

    private static Object postRoute(StandInServer.Call c) {
        JsonArray answers = c.json().getAsJsonArray();
        Store.RouteRiding rr = routeRiding(c.store, Store.num(parent(answers, "postRoute"), "routeRidingId"));
        if (rr == null) return fail("Route riding tidak ditemukan");
        if (!rr.pre || rr.onRoutes.isEmpty()) return fail("Pre Route dan On Route belum dilakukan");
        if (rr.post) return fail("Post Route sudah dilakukan");
        int[] p = points(c.store, answers);
        rr.points += p[0];
        rr.maxPoints += p[1];
        rr.post = true;
        return ok(rr.id);
    }

    private static Object outlet(StandInServer.Call c) {
        Store s = c.store;
        JsonArray answers = c.json().getAsJsonArray();
        JsonObject out = parent(answers, "outlet");
        JsonObject mvJson = Store.obj(out, "marketVisit");
        if (out == null || mvJson == null) return fail("Data outlet kosong");
        if (c.files.isEmpty()) return fail("Minimal 1 foto");
        Long id = Store.num(mvJson, "Id");
        Store.MarketVisit mv = marketVisit(s, id);
        if (id != null && id != 0 && mv == null) return fail("Market visit tidak ditemukan");
        if (mv == null) {
            Long presellerId = Store.num(mvJson, "presellerId");
            Store.User p = presellerId == null ? null : s.users.get(presellerId);
            if (p == null || !p.is("Preseller")) return fail("Preseller tidak ditemukan");
            mv = new Store.MarketVisit();
            mv.id = s.nextId();
            mv.presellerId = p.id;
            mv.supervisorId = c.user.id;
            mv.byAqua = Store.bool(mvJson, "byAqua");
            mv.visitDate = System.currentTimeMillis();
            s.marketVisits.add(mv);
        }
        if (mv.finished) return fail("Market visit sudah selesai");
        if (mv.outlets.size() >= 5) return fail("Outlet survey sudah 5 kali");
        mv.outlets.add(outletOf(c, answers, out));
        return ok(mv.id);
    }

    private static Object sameSpv(StandInServer.Call c, boolean routeRiding) {
        Store s = c.store;
        Long presellerId = c.longParam("presellerId");
        boolean done = false, same = false;
        if (routeRiding) {
            for (Store.RouteRiding rr : s.routeRidings) {
                if (!presellerId.equals(rr.presellerId) || !Store.thisMonth(rr.routeDate)) continue;
                done = true;
                same |= rr.supervisorId == c.user.id;
            }
        } else {
            for (Store.MarketVisit mv : s.marketVisits) {
                if (!presellerId.equals(mv.presellerId) || !Store.thisMonth(mv.visitDate)) continue;
                done = true;
                same |= mv.supervisorId == c.user.id;
            }
        }
        boolean aqua = c.user.is("SupervisorAqua");
        return map("presellerId", presellerId, aqua ? "spvAquaId" : "spvDistId", c.user.id, "done", done,
                "doneBySameSpv", same, "currentDate", System.currentTimeMillis());
    }

    private static Object monthlyStat(StandInServer.Call c) {
        Store s = c.store;
        Long pid = c.longParam("presellerId");
        int rrCount = 0, mvCount = 0, cCount = 0, kCount = 0;
        Long openRR = null, openMV = null;
        for (Store.RouteRiding rr : s.routeRidings) {
            if (!pid.equals(rr.presellerId)) continue;
            if (rr.post && Store.thisMonth(rr.routeDate)) rrCount++;
            if (!rr.post && rr.supervisorId == c.user.id) openRR = rr.id;
        }
        for (Store.MarketVisit mv : s.marketVisits) {
            if (!pid.equals(mv.presellerId)) continue;
            if (mv.finished && Store.thisMonth(mv.visitDate)) mvCount++;
            if (!mv.finished && mv.supervisorId == c.user.id) openMV = mv.id;
        }
        for (JsonObject o : s.coachings) {
            if (pid.equals(Store.num(o, "presellerId")) && Store.thisMonth(coachingTime(o))) cCount++;
        }
        for (JsonObject o : s.knowledgeScores) {
            if (pid.equals(Store.num(o, "presellerId")) && Store.thisMonth(Store.num(o, "createdTime"))) kCount++;
        }
        for (Store.Attempt a : s.attempts) if (a.userId == pid && Store.thisMonth(a.time)) kCount++;
        return map("presellerId", pid, "presellerName", s.name(pid), "routeRidingCount", rrCount,
                "marketVisitCount", mvCount, "coachingCount", cCount, "knowledgeCount", kCount,
                "lastOpenRRId", openRR, "lastOpenMVId", openMV);
    }

    /** One row per preseller in scope with both the daily and the range fields. */
    private static Object surveyInfo(StandInServer.Call c) {
        Store s = c.store;
        long[] range = Store.range(c);
        String type = c.param("achievementType");
        Boolean aqua = "spvAqua".equals(type) ? Boolean.TRUE : "spvDist".equals(type) ? Boolean.FALSE : null;
        List<Object> rows = new ArrayList<>();
        for (Store.User p : s.presellers(c)) {
            boolean pre = false, post = false, coached = false;
            int rrCount = 0, mvCount = 0, cCount = 0, routes = 0, visits = 0, kCount = 0;
            for (Store.RouteRiding rr : s.routeRidings) {
                if (rr.presellerId != p.id || !Store.in(rr.routeDate, range) || (aqua != null && aqua != rr.byAqua)) continue;
                pre |= rr.pre;
                post |= rr.post;
                rrCount += rr.post ? 1 : 0;
                routes += rr.onRoutes.size();
            }
            for (Store.MarketVisit mv : s.marketVisits) {
                if (mv.presellerId != p.id || !Store.in(mv.visitDate, range) || (aqua != null && aqua != mv.byAqua)) continue;
                mvCount += mv.finished ? 1 : 0;
                visits += mv.outlets.size();
            }
            for (JsonObject o : s.coachings) {
                if (!Long.valueOf(p.id).equals(Store.num(o, "presellerId")) || !Store.in(coachingTime(o), range)
                        || (aqua != null && aqua != Store.bool(o, "byAqua"))) continue;
                coached = true;
                cCount++;
            }
            for (Store.Attempt a : s.attempts) if (a.userId == p.id && Store.in(a.time, range)) kCount++;
            rows.add(map("presellerId", p.id, "presellerName", p.name, "statDate", range[0],
                    "startDate", range[0], "endDate", range[1] - 1,
                    "preDone", pre, "postDone", post, "coachingDone", coached,
                    "routeRidingCount", rrCount, "marketVisitCount", mvCount, "coachingCount", cCount,
                    "knowledgeCount", kCount, "totalRoutes", routes, "totalVisits", visits));
        }
        return rows;
    }
}
