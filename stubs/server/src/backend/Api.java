// Stand-in for the company backend that the app calls; these are its endpoints: sign-in, MPIN, modules,
// banners, version, profile, notifications, statistics and broadcast posts, each answer computed from the store.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.BadRequest;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {

    private final Store st;

    private Api(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        Api a = new Api(st);
        on("PUT", "login/employee/([^/]+)", r -> a.loginEmployee(r.g(1)));
        on("PUT", "login/existing", r -> a.loginOtp(r));
        on("PUT", "login/mpin", r -> a.mpinSet(r));
        on("PUT", "login/mpin/verify", r -> a.mpinVerify(r));
        on("PUT", "login/mpin/reset/([^/]+)", r -> a.mpinReset(r.g(1)));
        on("PUT", "login/mpin/reset", r -> a.mpinTemp(r));
        on("PUT", "login/([^/]+)", r -> a.loginPassword(r));
        on("GET", "modules/([^/]+)", r -> a.modules(r.g(1)));
        on("GET", "banners", r -> a.banners());
        on("GET", "version/check/android/([^/]+)", r -> a.version(r.g(1)));
        on("PUT", "employee/profile", r -> a.profile(r));
        on("PUT", "employee/profile-fields", r -> a.profileFields(r));
        on("PUT", "employee/app-feedback", r -> a.appFeedback(r));
        on("PUT", "employee/block", r -> a.block(r));
        on("GET", "notifications/([^/]+)", r -> a.notifications(r.g(1)));
        on("PUT", "notifications/read", r -> a.notificationsRead(r));
        on("PUT", "logout", r -> a.logout(r));
        on("POST", "statistics", r -> a.statistic(r, false));
        on("DELETE", "statistics", r -> a.statistic(r, true));
        on("POST", "file-statistics", r -> a.statistic(r, false));
        on("POST", "logger/activity", r -> a.activity(r));
        on("*", "statistics/bulk", r -> a.bulk(r));
        on("POST", "statistics/bulk/fetch", r -> a.bulkFetch(r));
        on("GET", "statistics-detail/([^/]+)/([^/]+)/([^/]+)", r -> a.statisticsDetail(r.g(1), r.g(2), r.g(3)));
        on("GET", "broadcast/posts/([^/]+)/([^/]+)(?:/(\\d+)/(newer|older))?", r -> a.posts(r.g(1), r.g(2), r.g(3), r.g(4)));
        on("GET", "broadcast/(\\d+)/([^/]+)/([^/]+)", r -> a.post(r.g(1), r.g(2), r.g(3)));
    }

    private JsonObject employee(String id) {
        JsonObject e = st.employee(id);
        if (e == null) {
            throw new BadRequest("Unknown employee: " + id);
        }
        return e;
    }

    private static JsonObject meta(String key, JsonElement value) {
        JsonObject m = new JsonObject();
        m.add(key, value);
        return m;
    }

    // ---- sign-in ----

    private Reply loginEmployee(String mobile) throws Exception {
        JsonObject e = st.employeeByLogin(mobile), data = new JsonObject();
        data.addProperty("IsValidEmployee", e != null);
        if (e == null) {
            return ok("No employee has this mobile number", data, null);
        }
        String otp = st.code();
        st.otps.put(str(e, "EmployeeID"), otp);
        st.issue(str(e, "EmployeeMobileNumber"), otp);
        return ok("An OTP has been sent to " + str(e, "EmployeeMobileNumber"), data, null);
    }

    private Reply loginOtp(Req r) {
        JsonObject e = st.employeeByLogin(r.s("EmployeeUsername").isEmpty() ? r.s("EmployeeEmailAddress") : r.s("EmployeeUsername"));
        if (e == null) {
            return fail(400, "Invalid Credentials");
        }
        String id = str(e, "EmployeeID"), otp = st.otps.get(id), code = r.s("EmployeeOTP");
        if (otp == null || !otp.equals(code)) {
            return fail(400, "Invalid OTP");
        }
        st.otps.remove(id);
        return signIn(e, r);
    }

    private Reply loginPassword(Req r) {
        JsonObject e = st.employeeByLogin(r.s("EmployeeUsername"));
        if (e == null || str(e, "Password").isEmpty() || !str(e, "Password").equals(r.s("EmployeePassword"))) {
            return fail(400, "Invalid Credentials");
        }
        return signIn(e, r);
    }

    private Reply signIn(JsonObject e, Req r) {
        remember(e, r.body());
        JsonArray data = new JsonArray();
        data.add(st.employeeView(e));
        return ok("Signed in as " + str(e, "EmployeeName"), data, meta("AppProfileConfiguration", st.profileConfiguration(e)))
                .header("authorization-token", st.token());
    }

    /** Keeps the device details the app sends with sign-in and profile calls. */
    private static void remember(JsonObject e, JsonObject body) {
        body.entrySet().forEach(en -> {
            if (en.getKey().matches("EmployeeDevice.*|EmployeeApp.*|EmployeeLoginDevice.*|IsTablet")) {
                e.add(en.getKey(), en.getValue());
            }
        });
    }

    // ---- MPIN ----

    private Reply mpinSet(Req r) {
        JsonObject e = employee(r.s("EmployeeID"));
        String pin = r.s("EmployeeMPin");
        if (!pin.matches("\\d{6}")) {
            return fail(400, "The MPIN must be 6 digits");
        }
        st.mpins.put(str(e, "EmployeeID"), pin);
        return ok("MPIN set", st.employeeView(e), null);
    }

    private Reply mpinVerify(Req r) {
        JsonObject e = employee(r.s("EmployeeID"));
        String pin = st.mpins.get(str(e, "EmployeeID"));
        if (pin == null) {
            return fail(400, "No MPIN is set for this employee");
        }
        return pin.equals(r.s("EmployeeMPin")) ? ok("MPIN verified", new JsonObject(), null) : fail(400, "Invalid MPIN");
    }

    private Reply mpinReset(String userId) throws Exception {
        JsonObject e = employee(userId);
        String pin = st.code();
        st.mpins.remove(userId);
        st.tempPins.put(userId, pin);
        st.issue(str(e, "EmployeeMobileNumber"), pin);
        return ok("A temporary PIN has been sent to " + str(e, "EmployeeMobileNumber"), new JsonObject(), null);
    }

    private Reply mpinTemp(Req r) {
        JsonObject e = employee(r.s("EmployeeID"));
        String id = str(e, "EmployeeID"), pin = st.tempPins.get(id);
        if (pin == null) {
            return fail(400, "No MPIN reset was requested");
        }
        if (!pin.equals(r.s("TemporaryPin"))) {
            return fail(400, "Invalid temporary PIN");
        }
        st.tempPins.remove(id);
        return ok("Temporary PIN accepted, set a new MPIN", new JsonObject(), null);
    }

    // ---- home ----

    private Reply modules(String userId) {
        employee(userId);
        List<JsonObject> mods = new ArrayList<>(st.modules);
        mods.sort(Comparator.comparingInt(m -> Integer.parseInt(str(m, "ModulePriority"))));
        JsonArray data = new JsonArray(), groups = new JsonArray(), deleted = new JsonArray();
        for (JsonObject m : mods) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"ModuleID", "ModuleName", "ModuleClientName", "ModuleColor", "ModulePriority", "GroupID", "TagTemplateType"}) {
                v.addProperty(k, str(m, k));
            }
            v.add("IconID", icon(str(m, "Icon")));
            boolean tagList = "true".equals(str(m, "IsTagListEnabled"));
            v.addProperty("IsTagListEnabled", tagList);
            v.addProperty("IsFilterEnabled", "true".equals(str(m, "IsFilterEnabled")));
            v.add("BroadcastTags", tagList ? tagsOf(m) : new JsonArray());
            v.addProperty("TotalUnread", st.unread(m, userId));
            data.add(v);
            List<String> gone = new ArrayList<>();
            st.posts(m).forEach(p -> {
                if ("true".equals(str(p, "IsDeleted"))) {
                    gone.add(str(p, "BroadcastID"));
                }
            });
            if (!gone.isEmpty()) {
                JsonObject d = new JsonObject();
                d.addProperty("ModuleID", str(m, "ModuleID"));
                d.addProperty("BroadcastID", String.join(",", gone));
                deleted.add(d);
            }
        }
        for (JsonObject g : st.groups) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"GroupID", "GroupName", "Priority"}) {
                v.addProperty(k, str(g, k));
            }
            v.add("IconID", icon(str(g, "Icon")));
            groups.add(v);
        }
        JsonObject meta = meta("Groupings", groups);
        meta.add("DeletedBroadcasts", deleted);
        return ok(data.size() + " modules", data, meta);
    }

    private JsonObject icon(String name) {
        JsonObject i = new JsonObject();
        i.add("IconRemoteURL", st.expand(new JsonPrimitive("/files/" + name), null));
        i.addProperty("IconName", name);
        return i;
    }

    /** The module's tag tree, each tag marked with its module. */
    private JsonArray tagsOf(JsonObject m) {
        JsonArray tags = m.has("Tags") ? st.expand(m.get("Tags"), null).getAsJsonArray() : new JsonArray();
        markTags(tags, m);
        return tags;
    }

    private static void markTags(JsonArray tags, JsonObject m) {
        for (JsonElement t : tags) {
            t.getAsJsonObject().addProperty("ModuleID", str(m, "ModuleID"));
            t.getAsJsonObject().addProperty("ModuleName", str(m, "ModuleName"));
            if (t.getAsJsonObject().has("Children") && t.getAsJsonObject().get("Children").isJsonArray()) {
                markTags(t.getAsJsonObject().getAsJsonArray("Children"), m);
            }
        }
    }

    private Reply banners() {
        List<JsonObject> list = new ArrayList<>(st.banners);
        list.sort(Comparator.comparingInt(b -> Integer.parseInt(str(b, "Priority"))));
        JsonArray data = new JsonArray();
        list.forEach(b -> data.add(st.expand(b, null)));
        return ok(data.size() + " banners", data, null);
    }

    private Reply version(String version) {
        JsonObject s = st.settings, data = new JsonObject();
        String latest = str(s, "LatestVersion");
        data.addProperty("LatestVersion", latest);
        if (compare(version, str(s, "MinimumVersion")) < 0) {
            data.addProperty("IsOptional", "0");
            data.addProperty("Message", "Version " + latest + " is required. " + str(s, "UpdateMessage"));
        } else if (compare(version, latest) < 0) {
            data.addProperty("IsOptional", "1");
            data.addProperty("Message", "Version " + latest + " is available. " + str(s, "UpdateMessage"));
        } else {
            data.addProperty("IsOptional", "");
            data.addProperty("Message", "Version " + version + " is up to date");
        }
        return ok(str(data, "Message"), data, null);
    }

    /** Compares dotted version numbers ("1.10" > "1.9"); non-numeric parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(num(x, i), num(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long num(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,18}") ? Long.parseLong(parts[i]) : 0;
    }

    // ---- profile ----

    private Reply profile(Req r) {
        JsonObject e = employee(r.s("EmployeeID"));
        remember(e, r.body());
        return ok("Profile of " + str(e, "EmployeeName"), st.employeeView(e), meta("AppProfileConfiguration", st.profileConfiguration(e)));
    }

    private Reply profileFields(Req r) {
        JsonObject e = employee(r.s("EmployeeID"));
        if (r.s("EmployeeName").isBlank()) {
            return fail(400, "Please enter your name");
        }
        e.addProperty("EmployeeName", r.s("EmployeeName").trim());
        return ok("Profile updated", st.employeeView(e), null);
    }

    private Reply appFeedback(Req r) {
        JsonObject e = employee(r.s("EmployeeID"));
        e.addProperty("IsAppFeedbackGiven", "1");
        remember(e, r.body());
        return ok("Thank you for rating the app", st.employeeView(e), null);
    }

    private Reply block(Req r) {
        JsonObject e = employee(r.s("EmployeeID"));
        e.addProperty("IsBlocked", "true");
        return ok(str(e, "EmployeeName") + " is blocked", st.employeeView(e), null);
    }

    private Reply logout(Req r) {
        JsonObject e = employee(r.s("EmployeeID"));
        st.otps.remove(str(e, "EmployeeID"));
        return ok(str(e, "EmployeeName") + " signed out", new JsonObject(), null);
    }

    // ---- notifications ----

    private Reply notifications(String userId) {
        employee(userId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : st.notifications) {
            if (str(n, "EmployeeID").isEmpty() || str(n, "EmployeeID").equals(userId)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "SentAt")).reversed());
        JsonArray data = new JsonArray();
        int unread = 0;
        for (JsonObject n : list) {
            JsonObject v = new JsonObject(), type = new JsonObject(), mod = new JsonObject();
            boolean read = st.readNotifications.contains(userId + "/" + str(n, "EntryID"));
            unread += read ? 0 : 1;
            for (String k : new String[]{"EntryID", "Title", "Message", "BroadcastID"}) {
                v.addProperty(k, str(n, k));
            }
            v.addProperty("EmployeeID", userId);
            v.addProperty("IsRead", String.valueOf(read));
            v.addProperty("CustomTimezoneTimestamp", str(n, "SentAt"));
            JsonObject m = st.module(str(n, "ModuleID")), post = st.post(m, str(n, "BroadcastID"));
            String typeName = !str(n, "TypeName").isEmpty() ? str(n, "TypeName") : post != null && post.has("Type") ? str(post, "Type")
                    : m != null ? str(m, "ModuleName").toLowerCase() : "";
            type.addProperty("TypeName", typeName);
            v.add("TypeID", type);
            if (m != null) {
                for (String k : new String[]{"ModuleID", "ModuleName", "ModuleClientName"}) {
                    mod.addProperty(k, str(m, k));
                }
                v.add("ModuleID", mod);
            }
            data.add(v);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("TotalUnread", unread);
        return ok(data.size() + " notifications", data, meta);
    }

    private Reply notificationsRead(Req r) {
        String id = str(employee(r.s("EmployeeID")), "EmployeeID");
        JsonElement entries = r.body().get("EntryID");
        JsonArray list = entries != null && entries.isJsonArray() ? entries.getAsJsonArray() : new JsonArray();
        if (entries != null && !entries.isJsonArray()) {
            list.add(entries);
        }
        list.forEach(x -> st.readNotifications.add(id + "/" + x.getAsString()));
        JsonObject data = new JsonObject();
        data.addProperty("Marked", list.size());
        return ok("Marked as read", data, null);
    }

    // ---- statistics ----

    /** Records (or with delete, removes) one action; the employee comes from the body or the override header. */
    private Reply statistic(Req r, boolean delete) {
        JsonObject b = r.body();
        String who = str(b, "AttendanceEmployeeID").isEmpty() ? str(b, "EmployeeID") : str(b, "AttendanceEmployeeID");
        if (who.isEmpty() && r.headers.getFirst("X-OverrideToken-EmployeeID") != null) {
            who = r.headers.getFirst("X-OverrideToken-EmployeeID");
        }
        String result = apply(b, who, delete);
        if (result != null) {
            return fail(400, result);
        }
        String mid = st.moduleId(str(b, "ModuleID")), bid = str(b, "BroadcastID"), aid = str(b, "ActionID");
        JsonObject data = new JsonObject();
        data.addProperty("BroadcastID", bid);
        data.addProperty("ModuleID", mid);
        data.addProperty("ActionID", aid);
        data.addProperty("Total", st.count(mid, bid, aid));
        return ok(delete ? "Action removed" : "Action recorded", data, null);
    }

    /** Applies one action; returns an error text, or null when it was applied. */
    private String apply(JsonObject b, String who, boolean delete) {
        if (st.employee(who) == null) {
            return who.isEmpty() ? "EmployeeID is required" : "Unknown employee: " + who;
        }
        if (str(b, "BroadcastID").isEmpty() || str(b, "ActionID").isEmpty()) {
            return "BroadcastID and ActionID are required";
        }
        if (!delete && "10".equals(str(b, "ActionID")) && st.did(who, st.moduleId(str(b, "ModuleID")), str(b, "BroadcastID"), "10")) {
            return "400 Bad Request";
        }
        if (delete) {
            st.remove(who, str(b, "BroadcastID"), str(b, "ModuleID"), str(b, "ActionID"));
        } else {
            st.record(who, str(b, "BroadcastID"), str(b, "ModuleID"), str(b, "ActionID"), str(b, "ActionValue"), str(b, "FileID"));
        }
        return null;
    }

    private Reply activity(Req r) {
        JsonObject e = employee(r.s("EmployeeID")), log = r.body().deepCopy();
        log.addProperty("CreatedAt", Store.now());
        st.activity.add(log);
        JsonObject data = new JsonObject();
        data.addProperty("Entries", st.activity.stream().filter(x -> str(x, "EmployeeID").equals(str(e, "EmployeeID"))).count());
        return ok("Activity logged", data, null);
    }

    private Reply bulk(Req r) {
        JsonElement body = r.json();
        JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        int applied = 0;
        JsonArray errors = new JsonArray();
        for (JsonElement x : list) {
            String err = x.isJsonObject() ? apply(x.getAsJsonObject(), str(x.getAsJsonObject(), "EmployeeID"), r.method.equals("DELETE")) : "Not an object";
            if (err == null) {
                applied++;
            } else {
                errors.add(err);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("Applied", applied);
        data.add("Errors", errors);
        return ok(applied + " of " + list.size() + " actions applied", data, null);
    }

    private Reply bulkFetch(Req r) {
        JsonObject b = r.body();
        String emp = str(b, "EmployeeID"), mid = st.moduleId(str(b, "ModuleID"));
        boolean names = "1".equals(str(b, "ShowEmployees"));
        JsonArray data = new JsonArray(), ids = array(b.get("BroadcastID")), acts = array(b.get("ActionID"));
        for (JsonElement id : ids) {
            JsonObject item = new JsonObject();
            JsonArray actions = new JsonArray();
            item.addProperty("BroadcastID", id.getAsString());
            item.addProperty("ModuleID", mid);
            for (JsonElement a : acts) {
                JsonObject v = new JsonObject();
                v.addProperty("ActionID", a.getAsString());
                v.addProperty("Total", String.valueOf(st.count(mid, id.getAsString(), a.getAsString())));
                v.addProperty("IsDone", st.did(emp, mid, id.getAsString(), a.getAsString()));
                if (names) {
                    JsonArray people = new JsonArray();
                    Set<String> seen = new HashSet<>();
                    st.actions(mid, id.getAsString(), a.getAsString(), null).forEach(x -> {
                        if (seen.add(str(x, "EmployeeID"))) {
                            people.add(st.person(str(x, "EmployeeID")));
                        }
                    });
                    v.add("Employees", people);
                }
                actions.add(v);
            }
            item.add("Actions", actions);
            data.add(item);
        }
        return ok(data.size() + " broadcasts", data, null);
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        if (e != null && e.isJsonArray()) {
            a = e.getAsJsonArray();
        } else if (e != null && !e.isJsonNull()) {
            for (String s : e.getAsString().split(",")) {
                if (!s.isBlank()) {
                    a.add(s.trim());
                }
            }
        }
        return a;
    }

    private Reply statisticsDetail(String module, String broadcastId, String actionId) {
        List<JsonObject> list = st.actions(st.moduleId(module), broadcastId, actionId, null);
        JsonArray data = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject x = list.get(i), v = new JsonObject();
            v.addProperty("EntryID", str(x, "EntryID"));
            v.add("Employee", st.person(str(x, "EmployeeID")));
            for (String k : new String[]{"ActionID", "ActionValue", "CreatedAt"}) {
                v.addProperty(k, str(x, k));
            }
            data.add(v);
        }
        return ok(data.size() + " entries", data, null);
    }

    // ---- broadcast posts ----

    private JsonObject moduleOf(String moduleId) {
        JsonObject m = st.module(moduleId);
        if (m == null || !moduleId.equals(str(m, "ModuleID"))) {
            throw new BadRequest("Unknown module: " + moduleId);
        }
        return m;
    }

    private JsonObject postsMeta(JsonObject m) {
        JsonObject meta = m.has("Meta") ? st.expand(m.get("Meta"), null).getAsJsonObject() : new JsonObject();
        meta.add("Tags", tagsOf(m));
        return meta;
    }

    /** A module's posts for the employee, newest first: the first page, or the page older or newer than a timestamp. */
    private Reply posts(String moduleId, String userId, String ts, String direction) {
        JsonObject m = moduleOf(moduleId);
        employee(userId);
        List<JsonObject> list = new ArrayList<>();
        st.posts(m).forEach(p -> {
            if (Store.visible(p, userId)) {
                list.add(p);
            }
        });
        boolean timed = list.stream().allMatch(p -> p.has("SentAt"));
        int page = st.settings.get("PageSize").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        if (timed) {
            list.sort(Comparator.comparingLong((JsonObject p) -> Store.epoch(str(p, "SentAt"))).reversed());
            for (JsonObject p : list) {
                long t = Store.epoch(str(p, "SentAt"));
                boolean in = direction == null ? out.size() < page
                        : direction.equals("older") ? t < Long.parseLong(ts) && out.size() < page : t > Long.parseLong(ts);
                if (in) {
                    out.add(p);
                }
            }
        } else if (direction == null) {
            list.sort(Comparator.comparingInt(p -> str(p, "Priority").isEmpty() ? 0 : Integer.parseInt(str(p, "Priority"))));
            out.addAll(list);
        }
        JsonArray data = new JsonArray();
        out.forEach(p -> data.add(st.postView(m, p, userId)));
        return ok(data.size() + " posts", sections(m, out, data), postsMeta(m));
    }

    /** For a module whose seed names "Sections", the posts grouped by their "Section" into one object. */
    private static JsonElement sections(JsonObject m, List<JsonObject> posts, JsonArray views) {
        if (!m.has("Sections")) {
            return views;
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        m.getAsJsonArray("Sections").forEach(s -> groups.put(s.getAsString(), new JsonArray()));
        for (int i = 0; i < posts.size(); i++) {
            groups.computeIfAbsent(str(posts.get(i), "Section"), k -> new JsonArray()).add(views.get(i));
        }
        JsonObject o = new JsonObject();
        groups.forEach(o::add);
        return o;
    }

    private Reply post(String moduleId, String broadcastId, String userId) {
        JsonObject m = moduleOf(moduleId);
        employee(userId);
        JsonObject p = st.post(m, broadcastId);
        if (p == null || !Store.visible(p, userId)) {
            return fail(404, "Content not found: " + broadcastId);
        }
        JsonArray data = new JsonArray();
        data.add(st.postView(m, p, userId));
        return ok("1 post", data, postsMeta(m));
    }
}
