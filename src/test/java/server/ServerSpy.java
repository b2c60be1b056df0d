package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** For the tests: notes what the replacement server is asked, and makes it fail on demand. */
public final class ServerSpy {
    /** Path and query of each request since the last [watch]. */
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /** null answers as usual; "500" fails with a server error; a JSON object is the answer; any other value is answered as that failure code. */
    public static volatile String failWith;
    private static BackendServer watched;

    /** Runs [block] while the server holds [copies] more of each goods (ids with a suffix), so that goods lists run to more pages. */
    public static void moreGoods(int copies, Runnable block) {
        BackendServer server = BackendServer.RUNNING.values().iterator().next();
        List<BackendServer.Goods> seed = server.state.goods, more = new ArrayList<>(seed);
        for (int i = 1; i <= copies; i++)
            for (BackendServer.Goods g : seed) {
                BackendServer.Goods copy = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(g), BackendServer.Goods.class);
                copy.id = g.id + "0" + i;
                more.add(copy);
            }
        server.state.goods = more;
        try { block.run(); } finally { server.state.goods = seed; }
    }

    public static void watch(int port) throws IOException {
        BackendServer server = watched = BackendServer.start(port);
        server.http.removeContext("/");
        server.http.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            String code = failWith;
            if (code == null) server.handle(ex);
            else if (code.equals("500")) BackendServer.send(ex, 500, "text/plain", new byte[0]);
            else BackendServer.send(ex, 200, "application/json;charset=UTF-8",
                    (code.startsWith("{") ? code : "{\"code\":\"" + code + "\",\"msg\":\"失败\"}").getBytes(StandardCharsets.UTF_8));
        });
        asked.clear();
        failWith = null;
    }

    /** While [block] runs, the server lists note [id] [n] times more (so the feeds have more pages). */
    public static void copies(String id, int n, Runnable block) {
        List<BackendServer.Note> notes = watched.state.notes;
        synchronized (watched) { for (int i = 0; i < n; i++) notes.add(BackendServer.byId(notes, id)); }
        try { block.run(); } finally { synchronized (watched) { notes.subList(notes.size() - n, notes.size()).clear(); } }
    }
}
