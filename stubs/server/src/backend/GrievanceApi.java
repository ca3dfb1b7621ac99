// Stand-in for the company backend that the app calls; these are its grievance endpoints: file a grievance
// (multipart, with images), its chat thread, a reply, an image upload, and an admin's reply. Grievances are
// posts of the Grievance module (listed by broadcast/posts), their chats live in the store.
package backend;

import static backend.BackendServer.ok;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.BadRequest;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GrievanceApi {

    private final Store st;

    private GrievanceApi(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        GrievanceApi a = new GrievanceApi(st);
        if (st.seed.has("grievanceChats")) {
            st.seed.getAsJsonArray("grievanceChats").forEach(c -> st.chats.add(c.getAsJsonObject()));
        }
        on("POST", "grievance/create", r -> a.create(r));
        on("GET", "grievance/chats/([^/]+)", r -> a.chats(r.g(1)));
        on("POST", "grievance/chat/create", r -> a.chat(r));
        on("POST", "grievance/upload-file", r -> a.upload(r));
        on("POST", "grievance/admin/reply", r -> a.adminReply(r));
        on("GET", "grievance/files/([^/]+)", r -> a.file(r.g(1)));
    }

    /** The answer with the message under both "message" and "Message", as the screens read either. */
    private static Reply reply(boolean success, String message, JsonElement data) {
        Reply rep = success ? ok(message, data, null) : BackendServer.fail(400, message);
        JsonObject o = com.google.gson.JsonParser.parseString(new String(rep.bytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        o.addProperty("Message", message);
        return new Reply(rep.status(), rep.type(), BackendServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
    }

    private JsonObject module() {
        return st.module("Grievance");
    }

    private JsonObject grievance(String id) {
        JsonObject g = st.post(module(), id);
        if (g == null) {
            throw new BadRequest("Unknown grievance: " + id);
        }
        return g;
    }

    private JsonObject tag(JsonArray tags, String id) {
        for (JsonElement t : tags) {
            JsonObject o = t.getAsJsonObject();
            if (str(o, "TagID").equals(id)) {
                return o;
            }
            if (o.has("Children") && o.get("Children").isJsonArray()) {
                JsonObject c = tag(o.getAsJsonArray("Children"), id);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    // ---- multipart ----

    /** One part of a multipart/form-data body (or one key of a JSON body): its text, or its file name and bytes. */
    record Part(String name, String fileName, byte[] bytes) {
        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Part> parts(Req r) {
        String type = r.headers.getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            Map<String, Part> fields = new LinkedHashMap<>();
            r.body().entrySet().forEach(en -> fields.put(en.getKey(), new Part(en.getKey(), null,
                    (en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString()).getBytes(StandardCharsets.UTF_8))));
            return fields;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        Map<String, Part> out = new LinkedHashMap<>();
        for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = chunk.substring(0, head), content = chunk.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                out.put(name.group(1), new Part(name.group(1), file.find() ? file.group(1) : null, content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return out;
    }

    private static String text(Map<String, Part> parts, String key) {
        Part p = parts.get(key);
        return p == null ? "" : p.text().trim();
    }

    /** Keeps an uploaded file; returns its URL. */
    private String keep(String grievanceId, Part p) {
        String ext = p.fileName() != null && p.fileName().contains(".") ? p.fileName().substring(p.fileName().lastIndexOf('.')) : ".jpg";
        String name = "grievance_" + grievanceId + "_" + (st.files.size() + 1) + ext.toLowerCase();
        st.files.put(name, p.bytes());
        return "https://portal.example/api/grievance/files/" + name;
    }

    // ---- chats ----

    private JsonObject addChat(String grievanceId, String employeeId, String adminId, String type, String response) {
        JsonObject c = new JsonObject();
        c.addProperty("EntryID", String.valueOf(st.chats.size() + 1));
        c.addProperty("GrievanceID", grievanceId);
        c.addProperty("EmployeeID", employeeId);
        c.addProperty("AdminID", adminId);
        c.addProperty("TypeID", type);
        c.addProperty("Response", response);
        c.addProperty("CreatedAt", Store.now());
        c.addProperty("IsRead", "false");
        st.chats.add(c);
        return c;
    }

    private List<JsonObject> chatsOf(String grievanceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.chats) {
            if (str(c, "GrievanceID").equals(grievanceId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The list's computed fields of a grievance post: last chat, its time, and who has unread replies. */
    static void view(Store st, JsonObject p) {
        List<JsonObject> list = new GrievanceApi(st).chatsOf(str(p, "BroadcastID"));
        JsonObject last = list.isEmpty() ? null : list.get(list.size() - 1);
        int unread = 0;
        for (JsonObject c : list) {
            unread += str(c, "EmployeeID").isEmpty() && !"true".equals(str(c, "IsRead")) ? 1 : 0;
        }
        p.addProperty("LastChat", last == null ? "" : "1".equals(str(last, "TypeID")) ? "Image" : str(last, "Response"));
        p.addProperty("LastChatTimestamp", last == null ? "" : str(last, "CreatedAt"));
        p.addProperty("UnreadByEmployee", String.valueOf(unread));
        p.addProperty("UnreadByAdmin", last != null && !str(last, "EmployeeID").isEmpty());
    }

    // ---- endpoints ----

    private Reply create(Req r) {
        Map<String, Part> parts = parts(r);
        JsonObject e = st.employee(text(parts, "EmployeeID")), m = module();
        if (e == null) {
            return reply(false, "Unknown employee: " + text(parts, "EmployeeID"), null);
        }
        if (!str(m, "ModuleID").equals(text(parts, "ModuleID"))) {
            return reply(false, "Unknown grievance module: " + text(parts, "ModuleID"), null);
        }
        JsonObject tag = m.has("Tags") ? tag(m.getAsJsonArray("Tags"), text(parts, "TagID")) : null;
        if (tag == null) {
            return reply(false, "Please select an issue", null);
        }
        if (text(parts, "Description").isEmpty()) {
            return reply(false, "Please describe the issue", null);
        }
        int next = 1;
        for (JsonObject p : st.posts(m)) {
            next = Math.max(next, Integer.parseInt(str(p, "BroadcastID")) + 1);
        }
        String id = String.valueOf(next), who = str(e, "EmployeeID");
        JsonObject g = new JsonObject(), tagId = new JsonObject(), status = new JsonObject();
        g.addProperty("BroadcastID", id);
        g.addProperty("EmployeeID", who);
        g.addProperty("SentAt", Store.now());
        g.addProperty("Title", str(tag, "TagName"));
        g.addProperty("Description", text(parts, "Description"));
        tagId.addProperty("TagID", str(tag, "TagID"));
        tagId.addProperty("TagName", str(tag, "TagName"));
        g.add("TagID", tagId);
        status.addProperty("StatusID", "1");
        status.addProperty("StatusValue", "Open");
        status.addProperty("VisibleStatus", "Open");
        g.add("StatusID", status);
        if (!m.has("Posts")) {
            m.add("Posts", new JsonArray());
        }
        m.getAsJsonArray("Posts").add(g);
        addChat(id, who, "", "0", text(parts, "Description"));
        int files = 0;
        for (Part p : parts.values()) {
            if (p.name().startsWith("File[") && p.fileName() != null) {
                addChat(id, who, "", "1", keep(id, p));
                files++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("GrievanceID", id);
        data.addProperty("Files", files);
        return reply(true, "Your grievance has been registered. Token: " + id, data);
    }

    private Reply chats(String grievanceId) {
        JsonObject g = grievance(grievanceId);
        JsonArray data = new JsonArray();
        for (JsonObject c : chatsOf(grievanceId)) {
            JsonObject v = new JsonObject(), b = new JsonObject(), type = new JsonObject();
            boolean admin = str(c, "EmployeeID").isEmpty();
            v.addProperty("EntryID", str(c, "EntryID"));
            b.addProperty("BroadcastID", grievanceId);
            b.addProperty("EmployeeID", str(g, "EmployeeID"));
            b.addProperty("AdminID", str(c, "AdminID"));
            v.add("BroadcastID", b);
            v.add("EmployeeID", admin ? JsonNull.INSTANCE : c.get("EmployeeID"));
            v.add("AdminID", admin ? c.get("AdminID") : JsonNull.INSTANCE);
            type.addProperty("TypeID", str(c, "TypeID"));
            v.add("TypeID", type);
            v.addProperty("Response", str(c, "Response"));
            v.addProperty("IsDelivered", "true");
            v.addProperty("IsRead", str(c, "IsRead"));
            v.addProperty("UnixTimestamp", Store.epoch(str(c, "CreatedAt")) * 1000);
            data.add(v);
            if (admin) {
                c.addProperty("IsRead", "true");
            }
        }
        return reply(true, data.size() + " chats", data);
    }

    private Reply chat(Req r) {
        JsonObject g = grievance(r.s("GrievanceID"));
        if (!str(g, "EmployeeID").equals(r.s("EmployeeID"))) {
            return reply(false, "This grievance belongs to another employee", null);
        }
        if (r.s("Message").isBlank()) {
            return reply(false, "Please write a message", null);
        }
        JsonObject c = addChat(str(g, "BroadcastID"), r.s("EmployeeID"), "", "0", r.s("Message").trim());
        JsonObject data = new JsonObject();
        data.addProperty("EntryID", str(c, "EntryID"));
        return reply(true, "Message sent", data);
    }

    private Reply upload(Req r) {
        Map<String, Part> parts = parts(r);
        JsonObject g = grievance(text(parts, "GrievanceID"));
        Part file = parts.get("File");
        if (!str(g, "EmployeeID").equals(text(parts, "EmployeeID"))) {
            return reply(false, "This grievance belongs to another employee", null);
        }
        if (file == null || file.fileName() == null || file.bytes().length == 0) {
            return reply(false, "A file is required", null);
        }
        JsonObject c = addChat(str(g, "BroadcastID"), str(g, "EmployeeID"), "", "1", keep(str(g, "BroadcastID"), file));
        JsonObject data = new JsonObject();
        data.addProperty("EntryID", str(c, "EntryID"));
        data.addProperty("URL", str(c, "Response"));
        return reply(true, "File uploaded", data);
    }

    /** An administrator answers a grievance (and may change its status): JSON {GrievanceID, AdminID, Message[, StatusValue]}. */
    private Reply adminReply(Req r) {
        JsonObject g = grievance(r.s("GrievanceID"));
        if (r.s("Message").isBlank()) {
            return reply(false, "Please write a message", null);
        }
        addChat(str(g, "BroadcastID"), "", r.s("AdminID").isEmpty() ? "1" : r.s("AdminID"), "0", r.s("Message").trim());
        if (!r.s("StatusValue").isEmpty()) {
            JsonObject status = g.getAsJsonObject("StatusID");
            status.addProperty("StatusID", r.s("StatusValue").equalsIgnoreCase("Open") ? "1" : "2");
            status.addProperty("StatusValue", r.s("StatusValue"));
            status.addProperty("VisibleStatus", r.s("StatusValue"));
        }
        return reply(true, "Reply added", new JsonObject());
    }

    private Reply file(String name) {
        byte[] b = st.files.get(name);
        if (b == null) {
            return reply(false, "No such file: " + name, null);
        }
        return new Reply(200, Placeholder.type(name), b, new LinkedHashMap<>());
    }
}
