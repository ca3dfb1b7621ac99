// Stand-in for the company backend that the app calls; these are its announcement endpoints: comments on a post,
// kept in the store's comments and returned with the post (BroadcastComments, TotalBroadcastComments).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.JsonObject;

final class AnnouncementApi {

    private final Store st;

    private AnnouncementApi(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        AnnouncementApi a = new AnnouncementApi(st);
        on("POST", "broadcast/post-comment", r -> a.postComment(r));
    }

    /** Stores a comment on a post of a module; the time is the server's, whatever the app sends. */
    private Reply postComment(Req r) {
        JsonObject m = st.module(r.s("ModuleID"));
        if (st.employee(r.s("EmployeeID")) == null) {
            return fail(400, "Unknown employee: " + r.s("EmployeeID"));
        }
        if (m == null || st.post(m, r.s("BroadcastID")) == null) {
            return fail(404, "Content not found: " + r.s("BroadcastID"));
        }
        if (r.s("Comment").isBlank()) {
            return fail(400, "Comment is required");
        }
        JsonObject c = new JsonObject();
        c.addProperty("EntryID", String.valueOf(st.comments.stream().mapToInt(x -> Integer.parseInt(str(x, "EntryID"))).max().orElse(0) + 1));
        c.addProperty("BroadcastID", r.s("BroadcastID"));
        c.addProperty("EmployeeID", r.s("EmployeeID"));
        c.addProperty("Comment", r.s("Comment"));
        c.addProperty("CreatedAt", Store.now());
        st.comments.add(c);
        return ok("Comment posted", c, null);
    }
}
