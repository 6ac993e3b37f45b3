// Stand-in server state (part of the stand-in backend, see StandInServer): the seed (users, the
// region > area > depo > supervisor > preseller tree, questions, modules, news) and everything the
// app submits, kept in memory, plus the scope and date helpers the reports share.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Reads seed.json once with Gson and indexes users by id. It numbers each question type's
 * questions as (type index + 1) * 100 + position: the second PreRoute question gets id 102, and
 * its options get 1020, 1021 and so on. Each question's highest option point is kept in
 * questionMax. Submissions, uploads and sessions sit in plain collections with no locking of their
 * own, and StandInServer reaches them under its own lock. A session lasts twelve hours and is
 * removed only when an expired token is looked up. The visibility and filter helpers combine the
 * caller's role and place with request parameters. The date helpers work at a fixed UTC+7 offset.
 */
public final class Store {
    public static final ZoneOffset TZ = ZoneOffset.ofHours(7);
    static final String[] QUESTION_TYPES = {"PreRoute", "OnRoute", "PostRoute", "Outlet"};
    private static final long SESSION_MS = 12L * 3600 * 1000;

    // ---- seed shapes (seed.json)
    static final class Node { long id; String name; Long regionId, areaId, distributorId; }
    public static final class User {
        public long id;
        public String username, password, name, userClass, no, email, title, suggestion;
        Long depoId, areaId, regionId, spvDistId, spvAquaId;
        Boolean active;
        public boolean is(String role) { return userClass != null && userClass.endsWith(role); }
        boolean active() { return active == null || active; }
    }
    static final class Opt { int point; String text; }
    static final class Q { String title; List<Opt> options; }
    static final class ExamQ { String text; List<String> options; Integer answer; Boolean truth; }
    static final class Section { String name; List<ExamQ> questions; }
    static final class Module { long id; String name, description, examDescription; int testTime; double passMark; List<Section> sections; }
    public static final class News { public long id; public String title, snippet, content, picture; }
    static final class Seed {
        double version;
        List<Node> distributors, regions, areas, depos;
        List<User> users;
        Map<String, List<Opt>> scales;
        Map<String, List<Q>> questions;
        List<Module> modules;
        List<News> news;
    }

    // ---- submitted state
    static final class Outlet { JsonObject data; int points, maxPoints; long time; Map<String, String> photos = new LinkedHashMap<>(); }
    static final class RouteRiding {
        long id, presellerId, supervisorId, routeDate;
        boolean byAqua, pre, post;
        int points, maxPoints;
        List<Outlet> onRoutes = new ArrayList<>();
    }
    static final class MarketVisit {
        long id, presellerId, supervisorId, visitDate;
        boolean byAqua, finished;
        List<Outlet> outlets = new ArrayList<>();
    }
    static final class Attempt { long userId, moduleId, startTime, endTime, time; int correct, incorrect; double score; boolean pass; }
    static final class Gesit { long id, userId, time; String type; boolean byAqua; JsonObject data; Map<String, String> photos; }
    static final class Workplan {
        long id, supervisorId, scheduledAt, createdTime;
        boolean byAqua;
        String status;
        JsonArray activities;
        List<Map<String, Object>> notes = new ArrayList<>();
    }
    private static final class Session { long userId, expires; }

    final Path dir;
    final Seed seed;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> questions = new HashMap<>();
    final Map<Long, Integer> questionMax = new HashMap<>();
    public final Map<Long, String> firebaseTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<RouteRiding> routeRidings = new ArrayList<>();
    final List<MarketVisit> marketVisits = new ArrayList<>();
    final List<JsonObject> coachings = new ArrayList<>();
    final List<JsonObject> spvCoachings = new ArrayList<>();
    final List<JsonObject> knowledgeScores = new ArrayList<>();
    final List<Attempt> attempts = new ArrayList<>();
    final List<Gesit> gesits = new ArrayList<>();
    final List<Workplan> workplans = new ArrayList<>();
    final List<JsonObject> achievements = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    Store(Path seedFile) {
        dir = seedFile.toAbsolutePath().getParent();
        try (Reader r = Files.newBufferedReader(seedFile)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (User u : seed.users) users.put(u.id, u);
        for (int t = 0; t < QUESTION_TYPES.length; t++) {
            List<Map<String, Object>> list = new ArrayList<>();
            int nr = 1;
            for (Q q : seed.questions.get(QUESTION_TYPES[t])) {
                long id = (t + 1) * 100L + nr;
                List<Opt> opts = q.options != null ? q.options : seed.scales.get(QUESTION_TYPES[t]);
                List<Map<String, Object>> options = new ArrayList<>();
                int max = 0;
                for (int i = 0; i < opts.size(); i++) {
                    options.add(map("id", id * 10 + i, "point", opts.get(i).point, "text", opts.get(i).text));
                    max = Math.max(max, opts.get(i).point);
                }
                questionMax.put(id, max);
                list.add(map("id", id, "nr", nr++, "title", q.title, "questionOptionDTOs", options));
            }
            questions.put(QUESTION_TYPES[t], list);
        }
    }

    // ---- test hooks: the published app version, the server clock's offset and the served news list
    // (StandInServer.reset() restores them)
    public long clockOffsetMs;

    public void setVersion(double version) {
        seed.version = version;
    }

    public List<News> news() {
        return seed.news;
    }

    long nextId() {
        return nextId++;
    }

    // ---- sessions
    User login(String username, String password) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(username == null ? "" : username.trim())) {
                return u.password.equals(password) ? u : null;
            }
        }
        return null;
    }

    String newSession(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        Session s = new Session();
        s.userId = u.id;
        s.expires = System.currentTimeMillis() + SESSION_MS;
        sessions.put(sb.toString(), s);
        return sb.toString();
    }

    void logout(String token) {
        if (token != null) sessions.remove(token.trim());
    }

    long sessionExpiry(String token) {
        return sessions.get(token).expires;
    }

    User userForSession(String token) {
        Session s = token == null ? null : sessions.get(token.trim());
        if (s == null) return null;
        if (s.expires < System.currentTimeMillis()) {
            sessions.remove(token.trim());
            return null;
        }
        return users.get(s.userId);
    }

    // ---- files: seed pictures under files/, uploaded photos under uploads/
    byte[] file(String path) {
        if (uploads.containsKey(path)) return uploads.get(path);
        if (path.startsWith("files/") && path.substring(6).matches("[A-Za-z0-9_-]+\\.(png|jpg)")) {
            Path f = dir.resolve(path.substring(6));
            try {
                return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /** Keeps every uploaded file part; returns part name -> public path ("/uploads/..."). */
    Map<String, String> saveUploads(StandInServer.Call c) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : c.files.entrySet()) {
            String path = "uploads/" + nextId() + "-" + e.getKey() + ".jpg";
            uploads.put(path, e.getValue());
            out.put(e.getKey(), "/" + path);
        }
        return out;
    }

    // ---- organisation
    static Node node(List<Node> list, Long id) {
        if (id == null) return null;
        for (Node n : list) if (n.id == id) return n;
        return null;
    }

    Node depo(User u) { return u == null ? null : node(seed.depos, u.depoId); }

    Long areaId(User u) {
        Node d = depo(u);
        return d != null ? d.areaId : u.areaId;
    }

    Long regionId(User u) {
        Node a = node(seed.areas, areaId(u));
        return a != null ? a.regionId : u.regionId;
    }

    String name(Long userId) {
        User u = userId == null ? null : users.get(userId);
        return u == null ? "" : u.name;
    }

    List<User> role(String role) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.is(role)) out.add(u);
        return out;
    }

    static Map<String, Object> ref(Node n) {
        return n == null ? null : map("id", n.id, "name", n.name);
    }

    /** {id,name,area:{id,name,region:{id,name},distributor:{name}}} */
    Map<String, Object> depoDto(Long depoId) {
        Node d = node(seed.depos, depoId);
        if (d == null) return null;
        Node a = node(seed.areas, d.areaId);
        Map<String, Object> area = ref(a);
        if (area != null) {
            area.put("region", ref(node(seed.regions, a.regionId)));
            area.put("distributor", ref(node(seed.distributors, a.distributorId)));
        }
        Map<String, Object> m = ref(d);
        m.put("area", area);
        return m;
    }

    /** {id,name,depo:{...}} for a supervisor or preseller, or null. */
    Map<String, Object> person(Long userId) {
        User u = userId == null ? null : users.get(userId);
        if (u == null) return null;
        return map("id", u.id, "name", u.name, "depo", depoDto(u.depoId));
    }

    /** Same depo for depo-level users, else same area, else same region, else everyone. */
    boolean inOrg(User me, User x) {
        if (me.depoId != null) return Objects.equals(me.depoId, x.depoId);
        if (me.areaId != null) return Objects.equals(me.areaId, areaId(x));
        if (me.regionId != null) return Objects.equals(me.regionId, regionId(x));
        return true;
    }

    boolean seesPreseller(User me, User p) {
        if (me.is("SupervisorDistributor")) return Objects.equals(p.spvDistId, me.id);
        if (me.is("SupervisorAqua")) return Objects.equals(p.spvAquaId, me.id);
        if (me.is("Preseller")) return p.id == me.id;
        return inOrg(me, p);
    }

    boolean seesSupervisor(User me, User s) {
        if (me.is("SupervisorDistributor")) return s.id == me.id;
        if (me.is("Preseller")) return false;
        return s.id == me.id || inOrg(me, s);
    }

    private static Long first(StandInServer.Call c, String... names) {
        for (String n : names) if (c.longParam(n) != null) return c.longParam(n);
        return null;
    }

    private static boolean stat(String s, boolean active) {
        return s == null || s.equals("All") || s.equals("Active") == active;
    }

    private boolean activeUser(Long id) {
        User u = id == null ? null : users.get(id);
        return u == null || u.active();
    }

    private boolean inPlace(StandInServer.Call c, User x) {
        Long depo = first(c, "depoId", "depo"), area = first(c, "areaId", "area"), region = first(c, "regionId", "region");
        return (depo == null || depo.equals(x.depoId)) && (area == null || area.equals(areaId(x)))
                && (region == null || region.equals(regionId(x)));
    }

    /** Presellers the caller sees, narrowed by the scope, id and status filters of the request. */
    List<User> presellers(StandInServer.Call c) {
        Long spv = first(c, "spvId", "spvDistId", "superior"), aqua = c.longParam("spvAquaId"), pre = c.longParam("preseller");
        List<User> out = new ArrayList<>();
        for (User p : role("Preseller")) {
            if (!seesPreseller(c.user, p) || !inPlace(c, p)) continue;
            if (spv != null && !spv.equals(p.spvDistId) && !spv.equals(p.spvAquaId)) continue;
            if (aqua != null && !aqua.equals(p.spvAquaId)) continue;
            if (pre != null && pre != p.id) continue;
            if (!stat(c.param("presellerStat"), p.active()) || !stat(c.param("spvDistStat"), activeUser(p.spvDistId))
                    || !stat(c.param("spvAquaStat"), activeUser(p.spvAquaId))) continue;
            out.add(p);
        }
        return out;
    }

    /** Supervisors of one role ("SupervisorDistributor"/"SupervisorAqua") the caller sees, narrowed by the request. */
    List<User> supervisors(StandInServer.Call c, String role) {
        Long id = role.equals("SupervisorAqua") ? c.longParam("spvAquaId") : first(c, "spvDistId", "spvId");
        List<User> out = new ArrayList<>();
        for (User s : role(role)) {
            if (!seesSupervisor(c.user, s) || !inPlace(c, s) || (id != null && id != s.id)) continue;
            if (!stat(c.param(role.equals("SupervisorAqua") ? "spvAquaStat" : "spvDistStat"), s.active())) continue;
            out.add(s);
        }
        return out;
    }

    // ---- dates (the app works in GMT+07)
    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atOffset(TZ).toLocalDate();
    }

    static long startOf(LocalDate d) {
        return d.atStartOfDay().toInstant(TZ).toEpochMilli();
    }

    static LocalDate parseDay(String s) {
        return LocalDate.parse(s.trim().replace("-", "").substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** startDate..endDate (yyyyMMdd or yyyy-MM-dd, both days included) as [from, to) epoch ms; today if absent. */
    static long[] range(StandInServer.Call c) {
        LocalDate today = LocalDate.now(TZ);
        LocalDate from = c.param("startDate") == null ? today : parseDay(c.param("startDate"));
        LocalDate to = c.param("endDate") == null ? from : parseDay(c.param("endDate"));
        return new long[]{startOf(from), startOf(to.plusDays(1))};
    }

    static boolean in(long ms, long[] range) {
        return ms >= range[0] && ms < range[1];
    }

    static boolean thisMonth(long ms) {
        return YearMonth.from(day(ms)).equals(YearMonth.now(TZ));
    }

    // ---- small JSON helpers
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
