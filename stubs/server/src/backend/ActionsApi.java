// Stand-in for the company backend that the app calls; these are its action-list endpoints: who read,
// liked or has not read a post, who congratulated an award (from the recorded statistics with their
// employees), and a recommendation to read a post sent to someone who has not read it.
package backend;

import static backend.BackendServer.GSON;
import static backend.BackendServer.fail;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ActionsApi {

    /** The app's content categories (Utilities.MODULES) and the module each names. */
    private static final Map<String, String> CATEGORIES = Map.ofEntries(
            Map.entry("dortevex", "Announcement"), Map.entry("onboarding", "OnboardingBroadcast"),
            Map.entry("training", "Course"), Map.entry("questionbank", "QuestionBank"),
            Map.entry("conference", "Conference"), Map.entry("event", "Event"),
            Map.entry("eventattendance", "EventAttendance"), Map.entry("feedback", "Survey"),
            Map.entry("targetednotification", "TargetedNotification"), Map.entry("knowledgebank", "KnowledgeBank"),
            Map.entry("salesassist", "ProductPortfolio"), Map.entry("emaildeclaration", "DocumentsBank"),
            Map.entry("capture", "Capture"), Map.entry("grievance", "Grievance"),
            Map.entry("birthdaynotification", "Birthday"), Map.entry("award", "Award"),
            Map.entry("recruitment", "Recruitment"));

    /** The list kinds the app asks for, and the statistics action each lists ("unread": no read, action 2). */
    private static final Map<String, String> KINDS = Map.of("2", "2", "3", "3", "unread", "2", "congratulate", "13");

    private final Store st;

    private ActionsApi(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        ActionsApi a = new ActionsApi(st);
        on("POST", "statistics/actions", r -> a.list(r));
        on("POST", "statistics/recommend", r -> a.recommend(r));
    }

    /** The module and post that a category and id name: the category's module first, then any module. */
    private JsonObject[] post(String category, String id) {
        List<JsonObject> modules = new ArrayList<>();
        JsonObject named = st.module(CATEGORIES.getOrDefault(category.toLowerCase(), category));
        if (named != null) {
            modules.add(named);
        }
        modules.addAll(st.modules);
        for (JsonObject m : modules) {
            JsonObject p = st.post(m, id);
            if (p != null) {
                return new JsonObject[]{m, p};
            }
        }
        return null;
    }

    /** Employees and colleagues: everyone a post can be read by. */
    private List<JsonObject> everyone() {
        List<JsonObject> all = new ArrayList<>(st.employees);
        all.addAll(st.colleagues);
        return all;
    }

    private JsonObject person(String employeeId) {
        for (JsonObject e : everyone()) {
            if (str(e, "EmployeeID").equals(employeeId)) {
                return e;
            }
        }
        return null;
    }

    /** A list row: id (entry id, or employee id in the unread list), name, picture, designation, store. */
    private JsonObject row(String id, JsonObject e) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("name", str(e, "EmployeeName"));
        v.add("image", st.expand(e.get("EmployeeProfilePictureURL"), null));
        v.addProperty("designation", str(e, "EmployeeDesignation"));
        v.addProperty("storeName", str(e, "EmployeeStore"));
        return v;
    }

    /**
     * {category, _id, actionType, lastActionId, sortByAsc, limit}: newest first; sortByAsc true is the top
     * of the list, false the entries older than lastActionId; limit 0 is all of them.
     */
    private Reply list(Req r) {
        JsonObject b = r.body();
        String kind = str(b, "actionType"), action = KINDS.get(kind);
        if (action == null) {
            return fail(400, "Unknown actionType: " + kind);
        }
        JsonObject[] found = post(str(b, "category"), str(b, "_id"));
        if (found == null) {
            return fail(404, "Content not found: " + str(b, "_id"));
        }
        String mid = str(found[0], "ModuleID"), bid = str(found[1], "BroadcastID");
        Map<String, JsonObject> did = new LinkedHashMap<>();
        st.actions(mid, bid, action, null).forEach(x -> did.putIfAbsent(str(x, "EmployeeID"), x));
        List<JsonObject> rows = new ArrayList<>();
        if (kind.equals("unread")) {
            everyone().forEach(e -> {
                if (!did.containsKey(str(e, "EmployeeID"))) {
                    rows.add(row(str(e, "EmployeeID"), e));
                }
            });
        } else {
            did.forEach((who, x) -> {
                JsonObject e = person(who);
                if (e != null) {
                    rows.add(row(str(x, "EntryID"), e));
                }
            });
        }
        rows.sort(Comparator.comparingLong((JsonObject v) -> Long.parseLong(str(v, "id"))).reversed());
        boolean top = !b.has("sortByAsc") || b.get("sortByAsc").getAsBoolean();
        long last = str(b, "lastActionId").matches("\\d{1,18}") ? Long.parseLong(str(b, "lastActionId")) : 0;
        int limit = b.has("limit") ? b.get("limit").getAsInt() : 0;
        JsonArray page = new JsonArray();
        for (JsonObject v : rows) {
            if ((top || Long.parseLong(str(v, "id")) < last) && (limit <= 0 || page.size() < limit)) {
                page.add(v);
            }
        }
        JsonObject o = envelope(page.size() + " of " + rows.size());
        o.add("actionDetail", page);
        o.addProperty("totalUser", String.valueOf(rows.size()));
        o.addProperty("actionType", kind);
        return reply(o);
    }

    /** {EmployeeEmailAddress, category, id, userId}: asks someone who has not read the post to read it. */
    private Reply recommend(Req r) {
        JsonObject b = r.body(), from = st.employeeByLogin(str(b, "EmployeeEmailAddress")), to = person(str(b, "userId"));
        if (from == null) {
            return fail(400, "Unknown employee: " + str(b, "EmployeeEmailAddress"));
        }
        if (to == null) {
            return fail(400, "Unknown employee: " + str(b, "userId"));
        }
        JsonObject[] found = post(str(b, "category"), str(b, "id"));
        if (found == null) {
            return fail(404, "Content not found: " + str(b, "id"));
        }
        String mid = str(found[0], "ModuleID"), bid = str(found[1], "BroadcastID");
        if (st.did(str(to, "EmployeeID"), mid, bid, "2")) {
            return fail(400, str(to, "EmployeeName") + " has already read this");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("From", str(from, "EmployeeID"));
        rec.addProperty("To", str(to, "EmployeeID"));
        rec.addProperty("ModuleID", mid);
        rec.addProperty("BroadcastID", bid);
        rec.addProperty("CreatedAt", Store.now());
        st.recommendations.add(rec);
        System.out.println("RECOMMEND " + GSON.toJson(rec));
        JsonObject o = envelope("Recommendation sent to " + str(to, "EmployeeName"));
        o.add("data", rec);
        return reply(o);
    }

    /** These answers carry their keys beside the usual success, status_code and message. */
    private static JsonObject envelope(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("status_code", 200);
        o.addProperty("message", message);
        o.addProperty("errorMessage", "");
        return o;
    }

    private static Reply reply(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
    }
}
