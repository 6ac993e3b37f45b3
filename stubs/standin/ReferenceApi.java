// Stand-in backend, reference lists (see StandInServer): the seeded region > area > depo >
// supervisor > preseller tree behind the report filters, limited to what the caller may see.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static standin.Store.map;

final class ReferenceApi {
    private ReferenceApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("rest/region", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Node n : c.store.seed.regions) if (hasDepo(c, null, n.id)) out.add(Store.ref(n));
            return out;
        });
        r.put("rest/area", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Node n : c.store.seed.areas) {
                if (!Objects.equals(c.longParam("regionId"), n.regionId) || !hasDepo(c, n.id, null)) continue;
                Map<String, Object> m = Store.ref(n);
                m.put("region", Store.ref(Store.node(c.store.seed.regions, n.regionId)));
                m.put("distributor", Store.ref(Store.node(c.store.seed.distributors, n.distributorId)));
                out.add(m);
            }
            return out;
        });
        r.put("rest/depo", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Node n : c.store.seed.depos) {
                if (Objects.equals(c.longParam("areaId"), n.areaId) && visible(c, n)) out.add(c.store.depoDto(n.id));
            }
            return out;
        });
        r.put("rest/supervisor", c -> supervisors(c, "SupervisorDistributor"));
        r.put("rest/supervisorAqua", c -> supervisors(c, "SupervisorAqua"));
        r.put("rest/preseller", c -> {
            Long superior = c.longParam("superior");
            List<Object> out = new ArrayList<>();
            for (Store.User p : c.store.role("Preseller")) {
                if (!c.store.seesPreseller(c.user, p)) continue;
                if (superior != null && !superior.equals(p.spvDistId) && !superior.equals(p.spvAquaId)) continue;
                out.add(map("id", p.id, "name", p.name, "suggestion", p.suggestion));
            }
            return out;
        });
    }

    /** A depo is visible when the caller works in it, its area or its region (or has no place). */
    private static boolean visible(StandInServer.Call c, Store.Node depo) {
        Store.User me = c.user;
        if (me.depoId != null) return me.depoId == depo.id;
        if (me.areaId != null) return me.areaId.equals(depo.areaId);
        Store.Node area = Store.node(c.store.seed.areas, depo.areaId);
        return me.regionId == null || area != null && me.regionId.equals(area.regionId);
    }

    private static boolean hasDepo(StandInServer.Call c, Long areaId, Long regionId) {
        for (Store.Node d : c.store.seed.depos) {
            Store.Node area = Store.node(c.store.seed.areas, d.areaId);
            if (area == null || areaId != null && area.id != areaId || regionId != null && !regionId.equals(area.regionId)) continue;
            if (visible(c, d)) return true;
        }
        return false;
    }

    private static Object supervisors(StandInServer.Call c, String role) {
        List<Object> out = new ArrayList<>();
        for (Store.User s : c.store.role(role)) {
            if (Objects.equals(c.longParam("depoId"), s.depoId) && c.store.seesSupervisor(c.user, s)) out.add(c.store.person(s.id));
        }
        return out;
    }
}
