// Stand-in for the company backend that the app calls; these are its profile picture endpoints: the
// multipart upload that the profile screen sends, and the picture it then serves at the employee's URL.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class ProfileApi {

    private final Store st;

    private ProfileApi(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        ProfileApi a = new ProfileApi(st);
        on("POST", "employee/profile-picture", r -> a.upload(r));
        on("GET", "employee/profile-picture/([^/]+)", r -> a.picture(r.g(1)));
    }

    /** Keeps the uploaded "File" part as the employee's picture; the text parts name the employee. */
    private Reply upload(Req r) {
        String type = r.headers.getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            return fail(400, "A multipart form is required");
        }
        Map<String, byte[]> parts = parts(r.raw, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        JsonObject e = st.employee(text(parts, "EmployeeID"));
        if (e == null) {
            return fail(400, "Unknown employee: " + text(parts, "EmployeeID"));
        }
        byte[] file = parts.get("File");
        if (file == null || file.length == 0) {
            return fail(400, "No picture was sent");
        }
        if (!"image".equals(text(parts, "FileType"))) {
            return fail(400, "FileType must be image");
        }
        String id = str(e, "EmployeeID");
        st.pictures.put(id, file);
        e.addProperty("EmployeeProfilePictureURL", "https://portal.example/api/employee/profile-picture/" + id);
        return ok("Profile picture updated", st.employeeView(e), null);
    }

    private Reply picture(String employeeId) {
        byte[] file = st.pictures.get(employeeId);
        if (file == null) {
            return fail(404, "No picture for " + employeeId);
        }
        return new Reply(200, "image/jpeg", file, new LinkedHashMap<>());
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart body by name (the last part of a name wins). */
    static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                int n = head.indexOf("name=\"");
                if (n >= 0) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    out.put(name, Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
                }
            }
            at = next;
        }
        return out;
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
