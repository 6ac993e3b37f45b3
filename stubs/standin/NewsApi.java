// Stand-in backend, news area (see StandInServer): the seeded news list; pictures are served as
// public static files under /files/.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Store.map;

final class NewsApi {
    private NewsApi() {
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("rest/news", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.News n : c.store.seed.news) {
                out.add(map("id", n.id, "title", n.title, "snippet", n.snippet, "content", n.content,
                        "pictureUrl", "/files/" + n.picture));
            }
            return out;
        });
    }
}
