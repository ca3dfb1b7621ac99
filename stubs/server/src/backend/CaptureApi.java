// Stand-in for the company backend that the app calls; this is its capture form (RCU) endpoint: a filled form
// posted as multipart (Fields[<FieldID>], Files[<FieldID>][<slot>], FileNumber), checked against the module's
// form definition and kept in the store.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CaptureApi {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern FILE_PART = Pattern.compile("Files\\[([^\\]]+)\\]\\[(\\d+)\\]");

    private final Store st;

    private CaptureApi(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        CaptureApi a = new CaptureApi(st);
        on("POST", "capture/form/record", r -> a.record(r));
    }

    /** One part of a multipart body: its text, or for a file its name and size. */
    record Part(String text, String fileName, int size) {}

    private Reply record(Req r) {
        Map<String, Part> parts = parts(r);
        String who = text(parts, "EmployeeID");
        JsonObject m = st.module(text(parts, "ModuleID"));
        if (st.employee(who) == null) {
            return fail(400, "Unknown employee: " + who);
        }
        if (m == null || !"Capture".equals(str(m, "ModuleName"))) {
            return fail(400, "Unknown capture module: " + text(parts, "ModuleID"));
        }
        JsonObject fields = new JsonObject(), files = new JsonObject();
        int fileCount = 0;
        for (Map.Entry<String, Part> p : parts.entrySet()) {
            Matcher f = FILE_PART.matcher(p.getKey());
            if (p.getKey().startsWith("Fields[")) {
                fields.addProperty(p.getKey().substring(7, p.getKey().length() - 1), p.getValue().text());
            } else if (f.matches() && p.getValue().fileName() != null) {
                fileCount++;
                if (!files.has(f.group(1))) {
                    files.add(f.group(1), new JsonObject());
                }
                files.getAsJsonObject(f.group(1)).addProperty(f.group(2), p.getValue().fileName() + " (" + p.getValue().size() + " bytes)");
            }
        }
        for (JsonObject field : st.posts(m)) {
            String id = str(field, "FieldID"), label = config(field, "1");
            boolean file = "file".equals(str(field.getAsJsonObject("TypeID"), "Element"));
            if (!"1".equals(config(field, "7"))) {
                continue;
            }
            if (!file && str(fields, id).isBlank()) {
                return fail(400, label + " is required");
            }
            int min = config(field, "5").isEmpty() ? 1 : Integer.parseInt(config(field, "5"));
            if (file && (!files.has(id) || files.getAsJsonObject(id).size() < min)) {
                return fail(400, label + " needs at least " + min + " files");
            }
        }
        if (!String.valueOf(fileCount).equals(text(parts, "FileNumber"))) {
            return fail(400, "FileNumber " + text(parts, "FileNumber") + " does not match the " + fileCount + " files received");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("RecordID", String.valueOf(st.captures.size() + 1));
        rec.addProperty("EmployeeID", who);
        rec.addProperty("EmployeeEmailAddress", text(parts, "EmployeeEmailAddress"));
        rec.addProperty("ModuleID", str(m, "ModuleID"));
        rec.add("Fields", fields);
        rec.add("Files", files);
        rec.addProperty("FileNumber", text(parts, "FileNumber"));
        rec.addProperty("CreatedAt", Store.now());
        st.captures.add(rec);
        System.out.println("CAPTURE " + BackendServer.GSON.toJson(rec));
        return ok("Record " + str(rec, "RecordID") + " of " + str(m, "ModuleClientName") + " is saved with "
                + fields.size() + " fields and " + fileCount + " files", rec, null);
    }

    private static String config(JsonObject field, String id) {
        for (JsonElement c : field.getAsJsonArray("FieldConfigurations")) {
            if (id.equals(str(c.getAsJsonObject().getAsJsonObject("ConfigurationID"), "ConfigurationID"))) {
                return str(c.getAsJsonObject(), "ConfigurationValue");
            }
        }
        return "";
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null || p.text() == null ? "" : p.text();
    }

    /** The parts of a multipart/form-data body by name, in order. */
    private static Map<String, Part> parts(Req r) {
        String type = r.headers.getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!b.find()) {
            throw new BackendServer.BadRequest("Expected a multipart/form-data body");
        }
        byte[] body = r.raw, delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2;
            Matcher name = NAME.matcher(head), file = FILE_NAME.matcher(head);
            if (name.find()) {
                parts.put(name.group(1), file.find() ? new Part(null, file.group(1), to - from)
                        : new Part(new String(body, from, to - from, StandardCharsets.UTF_8), null, to - from));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
