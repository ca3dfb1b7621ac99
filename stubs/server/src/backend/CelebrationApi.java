// Stand-in for the company backend that the app calls; these are its leaderboard and celebration endpoints:
// the monthly leaderboards (points computed from the recorded actions and the points rules), the rules,
// and the birthdays of today and later this month with whether the employee has wished or messaged.
package backend;

import static backend.BackendServer.ok;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.BadRequest;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CelebrationApi {

    private final Store st;
    private final JsonObject board, celebrations;

    private CelebrationApi(Store st) {
        this.st = st;
        board = st.seed.has("leaderboard") ? st.seed.getAsJsonObject("leaderboard") : new JsonObject();
        celebrations = st.seed.has("celebrations") ? st.seed.getAsJsonObject("celebrations") : new JsonObject();
    }

    static void register(Store st) {
        CelebrationApi a = new CelebrationApi(st);
        on("GET", "leaderboard/rules", r -> a.rules());
        on("GET", "leaderboard/([^/]+)/(\\d{4})/(\\d{1,2})", r -> a.leaderboard(r.g(1), r.g(2), r.g(3)));
        on("GET", "celebrations/birthdays/([^/]+)", r -> a.birthdays(r.g(1)));
    }

    private JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject employee(String id) {
        JsonObject e = st.employee(id);
        if (e == null) {
            throw new BadRequest("Unknown employee: " + id);
        }
        return e;
    }

    // ---- points rules ----

    private Reply rules() {
        JsonArray data = new JsonArray();
        array(board, "Rules").forEach(x -> data.add(x.deepCopy()));
        JsonObject meta = new JsonObject();
        meta.add("Tags", array(board, "Tags").deepCopy());
        return ok(data.size() + " rules", data, meta);
    }

    // ---- leaderboard ----

    /** Points of each employee in a month: each recorded action (and each seeded past action) that a rule
     *  rewards, once per post when the rule does not allow repeats. */
    private Map<String, Integer> points(String month) {
        List<JsonObject> done = new ArrayList<>(st.actions);
        array(board, "History").forEach(x -> done.add(x.getAsJsonObject()));
        Map<String, Integer> total = new HashMap<>();
        Set<String> counted = new HashSet<>();
        for (JsonObject a : done) {
            if (!str(a, "CreatedAt").startsWith(month)) {
                continue;
            }
            for (JsonElement x : array(board, "Rules")) {
                JsonObject rule = x.getAsJsonObject();
                if (st.moduleId(str(rule, "ModuleID")).equals(st.moduleId(str(a, "ModuleID"))) && str(rule, "ActionID").equals(str(a, "ActionID"))
                        && ("true".equals(str(rule, "IsMultipleAllowed"))
                        || counted.add(str(a, "EmployeeID") + "/" + str(rule, "ActivityID") + "/" + str(a, "BroadcastID")))) {
                    total.merge(str(a, "EmployeeID"), Integer.parseInt(str(rule, "Points")), Integer::sum);
                }
            }
        }
        return total;
    }

    private Reply leaderboard(String userId, String year, String month) {
        JsonObject me = employee(userId);
        String ym = String.format("%s-%02d", year, Integer.parseInt(month));
        Map<String, Integer> points = points(ym);
        JsonArray data = new JsonArray();
        for (JsonElement b : array(board, "Boards")) {
            String scope = str(b.getAsJsonObject(), "Scope");
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject e : st.employees) {
                if (!"true".equals(str(e, "IsBlocked")) && (scope.isEmpty() || str(e, scope).equals(str(me, scope)))) {
                    people.add(e);
                }
            }
            people.sort(Comparator.comparingInt((JsonObject e) -> -points.getOrDefault(str(e, "EmployeeID"), 0))
                    .thenComparing(e -> str(e, "EmployeeName")));
            JsonArray others = new JsonArray();
            JsonObject self = new JsonObject();
            int rank = 0, last = Integer.MIN_VALUE;
            for (int i = 0; i < people.size(); i++) {
                JsonObject e = people.get(i), row = new JsonObject();
                int p = points.getOrDefault(str(e, "EmployeeID"), 0);
                rank = p == last ? rank : i + 1;
                last = p;
                row.addProperty("Title", str(e, "EmployeeName"));
                row.addProperty("EmployeeID", str(e, "EmployeeID"));
                row.addProperty("TotalPoints", String.valueOf(p));
                row.add("EmployeeProfilePictureURL", st.expand(e.get("EmployeeProfilePictureURL"), null));
                row.addProperty("Subtitle", str(e, "EmployeeStore"));
                row.addProperty("Ranking", String.valueOf(rank));
                others.add(row);
                if (str(e, "EmployeeID").equals(userId)) {
                    self = row.deepCopy();
                    JsonObject next = null;
                    for (JsonElement m : array(board, "Milestones")) {
                        if (next == null && Integer.parseInt(str(m.getAsJsonObject(), "Points")) > p) {
                            next = m.getAsJsonObject();
                        }
                    }
                    self.addProperty("NextMilestone", next == null ? "" : str(next, "Name"));
                    self.addProperty("NextMilestonePoints", next == null ? "" : String.valueOf(Integer.parseInt(str(next, "Points")) - p));
                }
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("Title", str(b.getAsJsonObject(), "Title"));
            tab.add("Others", others);
            tab.add("Self", self);
            data.add(tab);
        }
        return ok(data.size() + " leaderboards for " + ym, data, null);
    }

    // ---- birthdays ----

    /** This year's birthday of a seeded celebration: its days from today, kept within this month. */
    private static LocalDate day(JsonObject b, LocalDate today) {
        LocalDate d = today.plusDays(Long.parseLong(str(b, "DaysFromToday")));
        return d.getMonth() == today.getMonth() ? d : today.withDayOfMonth(today.lengthOfMonth());
    }

    private Reply birthdays(String userId) {
        employee(userId);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String mid = st.moduleId("Birthday");
        List<JsonObject> list = new ArrayList<>();
        array(celebrations, "Birthdays").forEach(x -> list.add(x.getAsJsonObject()));
        list.sort(Comparator.comparing(b -> day(b, today)));
        JsonArray data = new JsonArray();
        for (JsonObject b : list) {
            JsonObject e = st.employee(str(b, "EmployeeID")), v = new JsonObject();
            if (e == null || "true".equals(str(e, "IsBlocked"))) {
                continue;
            }
            String id = str(e, "EmployeeID");
            v.add("EmployeeProfilePictureURL", st.expand(e.get("EmployeeProfilePictureURL"), null));
            v.addProperty("EmployeeID", id);
            v.addProperty("EmployeeName", str(e, "EmployeeName"));
            v.addProperty("Date", day(b, today).toString());
            v.addProperty("Subtitle", str(e, "EmployeeDesignation") + ", " + str(e, "EmployeeLocation"));
            v.addProperty("IsWished", st.did(userId, mid, id, "6"));
            v.addProperty("IsMessaged", st.did(userId, mid, id, "14"));
            data.add(v);
        }
        JsonObject meta = new JsonObject();
        meta.add("Configuration", celebrations.has("Configuration") ? celebrations.get("Configuration").deepCopy() : new JsonObject());
        Reply rep = ok(data.size() + " birthdays this month", data, meta);
        if (data.size() > 0) {
            return rep;
        }
        JsonObject o = com.google.gson.JsonParser.parseString(new String(rep.bytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        o.addProperty("Message", "No birthdays for the rest of this month");
        return new Reply(200, rep.type(), BackendServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
    }
}
