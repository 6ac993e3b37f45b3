// Stand-in backend, knowledge area (see StandInServer): seeded modules and exams, grading against
// the answer keys with a pass mark, the two-attempts-a-month limit, and supervisor knowledge scores.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.Store.map;

final class KnowledgeApi {
    private KnowledgeApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("rest/knowledge", KnowledgeApi::score);
        r.put("rest/knowledgetest/resultTestMonthly", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Attempt a : monthAttempts(c)) out.add(report(a));
            return out;
        });
        r.put("rest/knowledgetest/module", c -> {
            List<Store.Attempt> tried = monthAttempts(c);
            List<Object> out = new ArrayList<>();
            for (Store.Module m : c.store.seed.modules) {
                boolean take = false;
                for (Store.Attempt a : tried) take |= a.moduleId == m.id;
                out.add(map("id", m.id, "name", m.name, "description", m.description, "takeExam", take,
                        "examDTO", map("id", m.id, "testTime", m.testTime, "description", m.examDescription)));
            }
            return out;
        });
        r.put("rest/knowledgetest/exam", c -> {
            Store.Module m = module(c.store, c.longParam("module"));
            if (m == null) return map("id", 0, "sections", new ArrayList<>());
            List<Object> sections = new ArrayList<>();
            for (int si = 0; si < m.sections.size(); si++) {
                List<Object> qs = new ArrayList<>();
                for (Map.Entry<Long, Store.ExamQ> e : questions(m, si).entrySet()) {
                    List<Object> opts = new ArrayList<>();
                    List<String> texts = e.getValue().options;
                    for (int i = 0; texts != null && i < texts.size(); i++) {
                        opts.add(map("id", e.getKey() * 10 + i, "optionText", texts.get(i)));
                    }
                    qs.add(map("id", e.getKey(), "questionText", e.getValue().text, "options", opts));
                }
                sections.add(map("id", m.id * 100 + si, "name", m.sections.get(si).name, "questions", qs));
            }
            return map("id", m.id, "sections", sections);
        });
        r.put("rest/knowledgetest/answer", KnowledgeApi::answer);
    }

    static Store.Module module(Store s, Long id) {
        for (Store.Module m : s.seed.modules) if (id != null && m.id == id) return m;
        return null;
    }

    /** Questions of one section (or all when section < 0) by id: module id * 1000 + running number. */
    private static Map<Long, Store.ExamQ> questions(Store.Module m, int section) {
        Map<Long, Store.ExamQ> out = new LinkedHashMap<>();
        long id = m.id * 1000;
        for (int si = 0; si < m.sections.size(); si++) {
            for (Store.ExamQ q : m.sections.get(si).questions) {
                id++;
                if (section < 0 || section == si) out.put(id, q);
            }
        }
        return out;
    }

    private static List<Store.Attempt> monthAttempts(StandInServer.Call c) {
        List<Store.Attempt> out = new ArrayList<>();
        for (Store.Attempt a : c.store.attempts) if (a.userId == c.user.id && Store.thisMonth(a.time)) out.add(a);
        return out;
    }

    private static Map<String, Object> report(Store.Attempt a) {
        return map("totalCorrectAnswer", a.correct, "totalInCorrectAnswer", a.incorrect, "score", a.score, "pass", a.pass);
    }

    private static Object answer(StandInServer.Call c) {
        JsonObject o = c.json().getAsJsonObject();
        Store.Module m = module(c.store, Store.num(o, "examId"));
        Store.Attempt a = new Store.Attempt();
        if (m == null) return report(a);
        Map<Long, JsonObject> given = new HashMap<>();
        if (o.has("answers") && o.get("answers").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("answers")) given.put(Store.num(e.getAsJsonObject(), "questionId"), e.getAsJsonObject());
        }
        Map<Long, Store.ExamQ> all = questions(m, -1);
        for (Map.Entry<Long, Store.ExamQ> e : all.entrySet()) {
            JsonObject ans = given.get(e.getKey());
            Store.ExamQ q = e.getValue();
            boolean right;
            if (q.options != null && !q.options.isEmpty()) {
                Long choice = Store.num(ans, "answerPilihanGanda");
                right = choice != null && q.answer != null && choice == e.getKey() * 10 + q.answer;
            } else {
                right = ans != null && ans.has("answerBenarSalah") && !ans.get("answerBenarSalah").isJsonNull()
                        && q.truth != null && ans.get("answerBenarSalah").getAsBoolean() == q.truth;
            }
            if (right) a.correct++;
        }
        a.incorrect = all.size() - a.correct;
        a.score = all.isEmpty() ? 0 : Math.round(a.correct * 10000.0 / all.size()) / 100.0;
        a.pass = a.score >= m.passMark;
        a.userId = c.user.id;
        a.moduleId = m.id;
        a.time = System.currentTimeMillis();
        Long start = Store.num(o, "startTime"), end = Store.num(o, "endTime");
        a.startTime = start == null ? a.time : start;
        a.endTime = end == null ? a.time : end;
        if (monthAttempts(c).size() < 2) c.store.attempts.add(a);
        return report(a);
    }

    /** A supervisor's knowledge score (0-4) for a preseller. */
    private static Object score(StandInServer.Call c) {
        JsonObject o = c.json().getAsJsonObject();
        Store.User p = c.store.users.get(Store.num(o, "presellerId"));
        if (p == null || !p.is("Preseller")) return fail("Preseller tidak ditemukan");
        if (!o.has("score") || o.get("score").getAsDouble() < 0 || o.get("score").getAsDouble() > 4) return fail("Nilai harus antara 0 dan 4");
        o.addProperty("supervisorId", c.user.id);
        o.addProperty("createdTime", System.currentTimeMillis());
        c.store.knowledgeScores.add(o);
        return ok("Nilai tersimpan");
    }
}
