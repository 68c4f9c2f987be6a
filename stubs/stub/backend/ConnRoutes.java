/* Part of the stub backend (see StubBackend): the long-connection config (urlKey LINK_TIME_GETCONFIG), pointing the app at the stub connection server (stub.connection.StubConnServer) on 127.0.0.1. */
package stub.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.connection.StubConnServer;

final class ConnRoutes {
    /** Slots 0..SLOTS-1 all lead to the one SA server. */
    private static final int SLOTS = 10;

    private ConnRoutes() {
    }

    static void register(StubBackend b) {
        b.route("LINK_TIME_GETCONFIG", req -> {
            StubConnServer conn = StubConnServer.get();
            int ua = conn != null ? conn.uaPort() : Integer.getInteger("stub.conn.ua.port", StubConnServer.DEFAULT_UA_PORT);
            int sa = conn != null ? conn.saPort() : Integer.getInteger("stub.conn.sa.port", StubConnServer.DEFAULT_SA_PORT);
            List<Map<String, Object>> slots = new ArrayList<>();
            for (int slot = 0; slot < SLOTS; slot++) {
                Map<String, Object> host = new LinkedHashMap<>();
                host.put("slot", slot);
                host.put("ip", Collections.singletonList("127.0.0.1:" + sa));
                slots.add(host);
            }
            Map<String, Object> ok = StubBackend.ok();
            ok.put("uaip", Collections.singletonList("127.0.0.1:" + ua));
            ok.put("slot_saip", slots);
            ok.put("uaconnect_timeout", 10);
            ok.put("saconnect_timeout", 10);
            return ok;
        });
    }
}
