// Stand-in for the company backend that the app calls; this is its recruitment endpoint: a self-application
// or a referral for an opening, kept in the store (referrals) and shown with the post (IsSelfApplied).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.on;
import static backend.BackendServer.str;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.JsonObject;

final class RecruitmentApi {

    private final Store st;

    private RecruitmentApi(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        RecruitmentApi a = new RecruitmentApi(st);
        on("POST", "recruitment/share-referral", r -> a.shareReferral(r));
    }

    private Reply shareReferral(Req r) {
        JsonObject e = st.employee(r.s("EmployeeID")), m = st.module(r.s("ModuleID"));
        if (e == null) {
            return fail(400, "Unknown employee: " + r.s("EmployeeID"));
        }
        if (m == null || st.post(m, r.s("BroadcastID")) == null) {
            return fail(404, "Opening not found: " + r.s("BroadcastID"));
        }
        if (r.s("ReferralName").isBlank() || r.s("ReferralMobileNumber").isBlank()) {
            return fail(400, "The name and mobile number of the candidate are required");
        }
        boolean self = "true".equals(r.s("SelfApply"));
        JsonObject ref = r.body().deepCopy();
        ref.addProperty("ModuleID", str(m, "ModuleID"));
        ref.addProperty("CreatedAt", Store.now());
        st.referrals.add(ref);
        return ok(self ? "Your application for the opening has been sent" : r.s("ReferralName") + " has been referred for the opening", ref, null);
    }
}
