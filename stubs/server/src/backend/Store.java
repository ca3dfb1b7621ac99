// Stand-in for the company backend that the app calls; this is its store: the seed file's employees,
// modules, posts, banners and notifications, plus everything the app sends (OTPs, MPINs, actions, reads).
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject settings;
    final List<JsonObject> employees, modules, groups, banners, notifications, comments;
    final List<JsonObject> actions = new ArrayList<>(), activity = new ArrayList<>();
    final Map<String, String> otps = new HashMap<>(), mpins = new HashMap<>(), tempPins = new HashMap<>();
    final Set<String> readNotifications = new HashSet<>();
    private final Path otpFile;
    private final SecureRandom random = new SecureRandom();
    private int entries;

    Store(Path seedFile, Path otpFile) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        this.otpFile = otpFile;
        this.seed = seed;
        settings = seed.getAsJsonObject("settings");
        employees = list(seed, "employees");
        modules = list(seed, "modules");
        groups = list(seed, "groups");
        banners = list(seed, "banners");
        notifications = list(seed, "notifications");
        comments = list(seed, "comments");
        colleagues = list(seed, "colleagues");
        for (JsonObject e : employees) {
            if (!str(e, "EmployeeMPin").isEmpty()) {
                mpins.put(str(e, "EmployeeID"), str(e, "EmployeeMPin"));
            }
        }
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(STAMP);
    }

    static long epoch(String stamp) {
        return LocalDateTime.parse(stamp, STAMP).toEpochSecond(ZoneOffset.UTC);
    }

    // ---- employees and modules ----

    JsonObject employee(String id) {
        return find(employees, "EmployeeID", id);
    }

    /** The employee whose mobile number (or e-mail address) is the given user name. */
    JsonObject employeeByLogin(String user) {
        JsonObject e = find(employees, "EmployeeMobileNumber", user);
        return e != null || user.isEmpty() ? e : find(employees, "EmployeeEmailAddress", user);
    }

    JsonObject module(String idOrName) {
        JsonObject m = find(modules, "ModuleID", idOrName);
        return m != null ? m : find(modules, "ModuleName", idOrName);
    }

    /** A module id as the app may send it (id or name) turned into the id; unknown values stay as sent. */
    String moduleId(String idOrName) {
        JsonObject m = module(idOrName);
        return m == null ? idOrName : str(m, "ModuleID");
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (!value.isEmpty() && str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> posts(JsonObject module) {
        return list(module, "Posts");
    }

    /** Whether the employee sees the post: not deleted, and not addressed to someone else. */
    static boolean visible(JsonObject post, String employeeId) {
        return !"true".equals(str(post, "IsDeleted"))
                && (str(post, "EmployeeID").isEmpty() || str(post, "EmployeeID").equals(employeeId));
    }

    JsonObject post(JsonObject module, String broadcastId) {
        return module == null ? null : find(posts(module), "BroadcastID", broadcastId);
    }

    // ---- secrets ----

    String code() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return java.util.HexFormat.of().formatHex(b);
    }

    /** Writes an issued OTP or temporary PIN where a test or a person can read it. */
    void issue(String mobile, String code) throws Exception {
        Files.writeString(otpFile, mobile + " " + code + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println("OTP " + mobile + " " + code);
    }

    // ---- actions (statistics) ----

    void record(String employeeId, String broadcastId, String moduleId, String actionId, String value, String fileId) {
        JsonObject r = new JsonObject();
        r.addProperty("EntryID", String.valueOf(++entries));
        r.addProperty("EmployeeID", employeeId);
        r.addProperty("BroadcastID", broadcastId);
        r.addProperty("ModuleID", moduleId(moduleId));
        r.addProperty("ActionID", actionId);
        r.addProperty("ActionValue", value.isEmpty() ? "1" : value);
        r.addProperty("FileID", fileId);
        r.addProperty("CreatedAt", now());
        actions.add(r);
    }

    int remove(String employeeId, String broadcastId, String moduleId, String actionId) {
        String mid = moduleId(moduleId);
        int before = actions.size();
        actions.removeIf(r -> str(r, "EmployeeID").equals(employeeId) && str(r, "BroadcastID").equals(broadcastId)
                && str(r, "ModuleID").equals(mid) && str(r, "ActionID").equals(actionId));
        return before - actions.size();
    }

    /** Recorded actions on a broadcast of a module (employeeId null for anyone), oldest first. */
    List<JsonObject> actions(String moduleId, String broadcastId, String actionId, String employeeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : actions) {
            if (str(r, "ModuleID").equals(moduleId) && str(r, "BroadcastID").equals(broadcastId)
                    && str(r, "ActionID").equals(actionId) && (employeeId == null || str(r, "EmployeeID").equals(employeeId))) {
                out.add(r);
            }
        }
        return out;
    }

    /** How many different employees did the action. */
    int count(String moduleId, String broadcastId, String actionId) {
        Set<String> who = new HashSet<>();
        actions(moduleId, broadcastId, actionId, null).forEach(r -> who.add(str(r, "EmployeeID")));
        return who.size();
    }

    boolean did(String employeeId, String moduleId, String broadcastId, String actionId) {
        return !actions(moduleId, broadcastId, actionId, employeeId).isEmpty();
    }

    boolean fileViewed(String employeeId, String fileId) {
        for (JsonObject r : actions) {
            if (str(r, "EmployeeID").equals(employeeId) && str(r, "FileID").equals(fileId)) {
                return true;
            }
        }
        return false;
    }

    /** Employees whose latest action of this kind does not say no (for "going" answers). */
    Set<String> saidYes(String moduleId, String broadcastId, String actionId) {
        Map<String, String> last = new HashMap<>();
        actions(moduleId, broadcastId, actionId, null).forEach(r -> last.put(str(r, "EmployeeID"), str(r, "ActionValue")));
        Set<String> yes = new HashSet<>();
        last.forEach((who, v) -> {
            if (!v.matches("(?i)0|false|no|declined?.*")) {
                yes.add(who);
            }
        });
        return yes;
    }

    // ---- views ----

    /** Deep copy of seed JSON with "/files/x" strings turned into file URLs, file sizes and per-employee file reads. */
    JsonElement expand(JsonElement e, String employeeId) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(str(settings, "filesHost") + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(expand(x, employeeId)));
            return out;
        }
        if (!e.isJsonObject()) {
            return e.deepCopy();
        }
        JsonObject out = new JsonObject();
        e.getAsJsonObject().entrySet().forEach(en -> out.add(en.getKey(), expand(en.getValue(), employeeId)));
        String url = str(out, "RemoteURL"), base = str(settings, "filesHost") + "/files/";
        if (url.startsWith(base)) {
            out.addProperty("Size", String.valueOf(Placeholder.bytes(url.substring(base.length())).length));
        }
        if (out.has("FileID") && out.has("RemoteURL") && employeeId != null) {
            out.addProperty("IsViewed", String.valueOf(fileViewed(employeeId, str(out, "FileID"))));
        }
        return out;
    }

    /** The employee as the app reads it (J4 keys), with the MPIN state from the store. */
    JsonObject employeeView(JsonObject e) {
        JsonObject v = expand(e, null).getAsJsonObject();
        v.remove("Password");
        String mpin = mpins.getOrDefault(str(e, "EmployeeID"), "");
        v.addProperty("IsSetMPin", String.valueOf(!mpin.isEmpty()));
        v.addProperty("EmployeeMPin", mpin);
        for (String k : new String[]{"IsBlocked", "IsTest"}) {
            if (str(v, k).isEmpty()) {
                v.addProperty(k, "false");
            }
        }
        if (str(v, "IsAppFeedbackGiven").isEmpty()) {
            v.addProperty("IsAppFeedbackGiven", "0");
        }
        return v;
    }

    /** Name and picture of an employee for lists of who did what. */
    JsonObject person(String employeeId) {
        JsonObject e = employee(employeeId), p = new JsonObject();
        p.addProperty("EmployeeID", employeeId);
        p.addProperty("EmployeeName", e == null ? "" : str(e, "EmployeeName"));
        p.add("EmployeeProfilePictureURL", e == null ? new JsonPrimitive("") : expand(e.get("EmployeeProfilePictureURL"), null));
        return p;
    }

    /** The profile configuration, its display fields filled with the employee's values. */
    JsonObject profileConfiguration(JsonObject employee) {
        JsonObject c = settings.getAsJsonObject("AppProfileConfiguration").deepCopy();
        for (JsonElement f : c.getAsJsonArray("DisplayFields")) {
            f.getAsJsonObject().addProperty("Value", str(employee, str(f.getAsJsonObject(), "Key")));
        }
        return c;
    }

    /** A post as its module's parser reads it, with times, counts and comments computed for the employee. */
    JsonObject postView(JsonObject module, JsonObject post, String employeeId) {
        JsonObject p = expand(post, employeeId).getAsJsonObject();
        String mid = str(module, "ModuleID"), id = str(p, "BroadcastID"), kind = str(module, "ModuleName");
        p.remove("IsDeleted");
        p.remove("Section");
        p.addProperty("ModuleID", mid);
        if (p.has("SentAt")) {
            LocalDateTime t = LocalDateTime.parse(str(p, "SentAt"), STAMP);
            p.remove("SentAt");
            p.addProperty("SentDate", t.toLocalDate().toString());
            p.addProperty("SentTime", t.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            p.addProperty("UnixTimestamp", t.toEpochSecond(ZoneOffset.UTC));
            p.addProperty("ViewCount", String.valueOf(count(mid, id, "2")));
            p.addProperty("LikeCount", String.valueOf(count(mid, id, "3")));
            p.addProperty("IsRead", String.valueOf(did(employeeId, mid, id, "2")));
            p.addProperty("IsLiked", String.valueOf(did(employeeId, mid, id, "3")));
            addComments(p, mid, id);
            if (!p.has("AdvancedConfigurations")) {
                p.add("AdvancedConfigurations", new JsonArray());
            }
            if (!p.has("TagID")) {
                p.addProperty("TagID", "0");
            }
        }
        if (kind.equals("Event") || kind.equals("Conference")) {
            Set<String> yes = saidYes(mid, id, "7");
            p.addProperty("TotalGoing", String.valueOf(yes.size()));
            p.addProperty("TotalInvited", String.valueOf(employees.size()));
            p.addProperty("IsGoing", actions(mid, id, "7", employeeId).isEmpty() ? "" : String.valueOf(yes.contains(employeeId)));
        } else if (kind.equals("EventAttendance")) {
            p.addProperty("TotalPresent", String.valueOf(count(mid, id, "10")));
            p.addProperty("TotalInvited", String.valueOf(employees.size()));
        } else if (kind.equals("Award")) {
            JsonObject receiver = employee(str(p, "AwardReceiverEmployeeID"));
            p.addProperty("AwardReceiverName", receiver == null ? "" : str(receiver, "EmployeeName"));
            p.addProperty("CongratulatedCount", String.valueOf(count(mid, id, "13")));
            p.addProperty("WishCount", String.valueOf(actions(mid, id, "14", null).size()));
            p.addProperty("IsCongratulated", String.valueOf(did(employeeId, mid, id, "13")));
        } else if (kind.equals("Recruitment")) {
            p.addProperty("IsSelfApplied", String.valueOf(referrals.stream().anyMatch(x -> str(x, "BroadcastID").equals(id)
                    && str(x, "EmployeeID").equals(employeeId) && "true".equals(str(x, "SelfApply")))));
        } else if (kind.equals("Grievance")) {
            GrievanceApi.view(this, p);
        }
        LearningApi.view(this, p, employeeId);
        return p;
    }

    private void addComments(JsonObject p, String mid, String id) {
        JsonArray all = new JsonArray();
        for (JsonObject c : comments) {
            if (str(c, "BroadcastID").equals(id)) {
                JsonObject v = c.deepCopy();
                v.addProperty("ModuleID", mid);
                person(str(c, "EmployeeID")).entrySet().forEach(en -> v.add(en.getKey(), en.getValue()));
                all.add(v);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            newestFirst.add(all.get(i));
        }
        JsonArray recent = new JsonArray();
        if (newestFirst.size() > 0) {
            recent.add(newestFirst.get(0));
        }
        p.addProperty("TotalBroadcastComments", String.valueOf(all.size()));
        p.add("RecentComment", recent);
        p.add("BroadcastComments", newestFirst);
    }

    /** Posts of the module the employee has not read (action 2). */
    int unread(JsonObject module, String employeeId) {
        int n = 0;
        for (JsonObject p : posts(module)) {
            if (p.has("SentAt") && visible(p, employeeId) && !did(employeeId, str(module, "ModuleID"), str(p, "BroadcastID"), "2")) {
                n++;
            }
        }
        return n;
    }

    // ---- action lists (ActionsApi) ----

    /** Staff without an app account, listed with the employees in who has (not) read a post. */
    final List<JsonObject> colleagues;
    /** Recommendations to read a post: who sent them, to whom, for which post. */
    final List<JsonObject> recommendations = new ArrayList<>();
    /** Quiz, feedback, survey and assessment answers the app sent (LearningApi), oldest first. */
    final List<JsonObject> submissions = new ArrayList<>();
    /** Self-applications and referrals for recruitment posts, as the app sent them. */
    final List<JsonObject> referrals = new ArrayList<>();
    /** Profile pictures that employees uploaded, by employee id. */
    final Map<String, byte[]> pictures = new HashMap<>();
    /** Product portfolio and documents bank e-mails that the app asked for (PortfolioApi). */
    final List<JsonObject> shares = new ArrayList<>();

    /** Capture form records that the app submitted (CaptureApi). */
    final List<JsonObject> captures = new ArrayList<>();
    // ---- grievances and celebrations (GrievanceApi, CelebrationApi) ----

    JsonObject seed;
    final List<JsonObject> chats = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
}
