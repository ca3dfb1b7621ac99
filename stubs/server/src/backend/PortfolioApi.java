// Stand-in for the company backend that the app calls; these are its product portfolio and documents bank
// endpoints: e-mailing a product's files or the ticked documents to a customer, each share kept in the store.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PortfolioApi {

    private final Store st;

    private PortfolioApi(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        PortfolioApi a = new PortfolioApi(st);
        on("POST", "product-portfolio/share", r -> a.shareProduct(r));
        on("POST", "document-bank/share", r -> a.shareDocuments(r));
    }

    /** The files named in Attachments must belong to the product (ContentID) of the module. */
    private Reply shareProduct(Req r) {
        JsonObject b = r.body(), m = st.module(r.s("ModuleID"));
        String error = customer(b);
        JsonObject product = null;
        if (m != null) {
            for (JsonObject p : st.posts(m)) {
                if (str(p, "ContentID").equals(r.s("ContentID"))) {
                    product = p;
                }
            }
        }
        if (error == null && product == null) {
            error = "Unknown product: " + r.s("ContentID");
        }
        List<String> names = new ArrayList<>();
        if (error == null) {
            for (JsonElement f : product.getAsJsonArray("FileInfo")) {
                names.add(str(f.getAsJsonObject(), "Name"));
            }
            JsonArray files = array(b, "Attachments");
            for (JsonElement f : files) {
                if (!names.contains(f.getAsString())) {
                    error = "The product has no file " + f.getAsString();
                }
            }
            if (files.size() == 0) {
                error = "Please select at least one file";
            }
        }
        return error != null ? fail(400, error) : record(b, "product-portfolio", array(b, "Attachments"), str(product, "ContentTitle"));
    }

    /** The Files are BroadcastIDs of the module's documents. */
    private Reply shareDocuments(Req r) {
        JsonObject b = r.body(), m = st.module(r.s("ModuleID"));
        String error = customer(b);
        JsonArray files = array(b, "Files"), names = new JsonArray();
        if (error == null && files.size() == 0) {
            error = "Please select at least one document";
        }
        for (JsonElement f : files) {
            JsonObject doc = m == null ? null : st.post(m, f.getAsString());
            if (doc == null) {
                error = error != null ? error : "Unknown document: " + f.getAsString();
            } else {
                names.add(str(doc.getAsJsonObject("FileInfo"), "Name"));
            }
        }
        return error != null ? fail(400, error) : record(b, "document-bank", names, str(m, "ModuleClientName"));
    }

    /** What is wrong with the employee or the customer, or null. */
    private String customer(JsonObject b) {
        if (st.employee(str(b, "EmployeeID")) == null) {
            return "Unknown employee: " + str(b, "EmployeeID");
        }
        if (str(b, "CustomerName").isBlank() || str(b, "CustomerEmailAddress").isBlank()) {
            return "CustomerName and CustomerEmailAddress are required";
        }
        return null;
    }

    private Reply record(JsonObject b, String kind, JsonArray names, String what) {
        JsonObject share = b.deepCopy();
        share.addProperty("Kind", kind);
        share.add("FileNames", names);
        share.addProperty("CreatedAt", Store.now());
        st.shares.add(share);
        System.out.println("SHARE " + BackendServer.GSON.toJson(share));
        JsonObject data = new JsonObject();
        data.addProperty("ShareID", String.valueOf(st.shares.size()));
        data.add("FileNames", names);
        return ok(what + ": " + names.size() + " file(s) sent to " + str(b, "CustomerEmailAddress"), data, null);
    }

    private static JsonArray array(JsonObject b, String key) {
        return b.has(key) && b.get(key).isJsonArray() ? b.getAsJsonArray(key) : new JsonArray();
    }
}
