// Stand-in for the company backend that the app calls; these are its event and conference endpoints
// that an organiser (not the app) uses: cancelling one re-broadcasts it, so the app's next pull of
// newer posts brings the cancellation.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.on;

import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

final class EventsApi {

    private EventsApi() {
    }

    static void register(Store st) {
        on("PUT", "broadcast/(\\d+)/(\\d+)/cancel", r -> cancel(st, r.g(1), r.g(2)));
    }

    private static Reply cancel(Store st, String moduleId, String broadcastId) {
        JsonObject m = st.module(moduleId), p = st.post(m, broadcastId);
        if (p == null) {
            return fail(404, "Content not found: " + broadcastId);
        }
        p.addProperty("IsCancelled", true);
        p.addProperty("SentAt", Store.now());
        JsonObject data = new JsonObject();
        data.addProperty("BroadcastID", broadcastId);
        data.addProperty("IsCancelled", true);
        return ok("Cancelled", data, null);
    }
}
