// Stand-in for the company backend that the app calls; these are its learning endpoints: quiz answers
// (course and announcement quizzes), feedback and survey answers, and the question bank's bulk answers.
// Each submission is scored against the seed's posts and kept in the store; later post pages show the
// attempts and best score, and a question bank's questions come back in a new order after each submission.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class LearningApi {

    private final Store st;

    private LearningApi(Store st) {
        this.st = st;
    }

    static void register(Store st) {
        LearningApi a = new LearningApi(st);
        on("POST", "question/answers", r -> a.quiz(r));
        on("POST", "question/answers/bulk", r -> a.bulk(r));
        on("POST", "feedback/answers", r -> a.feedback(r));
    }

    /** The post with this id in the module (id or name), or in any module when the module is not given. */
    private JsonObject find(String module, String broadcastId) {
        for (JsonObject m : st.modules) {
            if (module.isEmpty() || str(m, "ModuleID").equals(st.moduleId(module))) {
                JsonObject p = st.post(m, broadcastId);
                if (p != null) {
                    p = p.deepCopy();
                    p.addProperty("ModuleID", str(m, "ModuleID"));
                    return p;
                }
            }
        }
        return null;
    }

    /** The employee named by EmployeeID, or by the sign-in name (EmployeeEmailAddress) that some bodies carry instead. */
    private String who(JsonObject b) {
        JsonObject e = st.employee(str(b, "EmployeeID"));
        if (e == null) {
            e = st.employeeByLogin(str(b, "EmployeeEmailAddress"));
        }
        return e == null ? "" : str(e, "EmployeeID");
    }

    private List<JsonObject> done(String kind, String employeeId, String broadcastId) {
        return st.submissions.stream().filter(s -> str(s, "Kind").equals(kind) && str(s, "EmployeeID").equals(employeeId)
                && str(s, "BroadcastID").equals(broadcastId)).toList();
    }

    private static int num(JsonObject o, String key) {
        return str(o, key).matches("\\d{1,9}") ? Integer.parseInt(str(o, key)) : 0;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject record(String kind, String employeeId, JsonObject post, int score, int total, boolean passed, JsonObject body) {
        JsonObject s = new JsonObject();
        s.addProperty("Kind", kind);
        s.addProperty("EmployeeID", employeeId);
        s.addProperty("ModuleID", str(post, "ModuleID"));
        s.addProperty("BroadcastID", str(post, "BroadcastID"));
        s.addProperty("Attempt", done(kind, employeeId, str(post, "BroadcastID")).size() + 1);
        s.addProperty("Score", score);
        s.addProperty("Total", total);
        s.addProperty("Passed", passed);
        s.addProperty("CreatedAt", Store.now());
        s.add("Answers", body);
        st.submissions.add(s);
        System.out.println("RECORD " + kind + " " + str(post, "BroadcastID") + " employee " + employeeId + " attempt "
                + str(s, "Attempt") + " score " + score + "/" + total + (passed ? " passed" : ""));
        return s;
    }

    /** Scores a course quiz attempt ({Questions[]{QuestionID, Answers[]{AnswerID}}}) against the seed's questions. */
    private int[] score(JsonArray questions, JsonObject b) {
        int score = 0, total = 0;
        for (JsonElement q : questions) {
            JsonObject question = q.getAsJsonObject();
            Set<String> right = new HashSet<>(), sent = new HashSet<>();
            arr(question, "Answers").forEach(a -> {
                if ("true".equals(str(a.getAsJsonObject(), "IsCorrect"))) {
                    right.add(str(a.getAsJsonObject(), "AnswerID"));
                }
            });
            for (JsonElement x : arr(b, "Questions")) {
                if (str(x.getAsJsonObject(), "QuestionID").equals(str(question, "QuestionID"))) {
                    arr(x.getAsJsonObject(), "Answers").forEach(a -> {
                        if (!str(a.getAsJsonObject(), "AnswerID").isEmpty()) {
                            sent.add(str(a.getAsJsonObject(), "AnswerID"));
                        }
                    });
                }
            }
            total += num(question, "Points");
            score += !right.isEmpty() && right.equals(sent) ? num(question, "Points") : 0;
        }
        return new int[]{score, total};
    }

    private Reply quiz(Req r) {
        JsonObject b = r.body();
        String emp = who(b);
        if (emp.isEmpty()) {
            return fail(400, "Unknown employee");
        }
        if (b.has("dortevexQuizId")) {
            JsonObject post = find("", str(b, "dortevexQuizId"));
            if (post == null) {
                return fail(404, "Quiz not found: " + str(b, "dortevexQuizId"));
            }
            int score = 0, total = 0;
            boolean single = false;
            for (JsonElement q : arr(post, "dortevexQuizInfo")) {
                JsonObject question = q.getAsJsonObject();
                single |= "true".equals(str(question, "isSingleAttempt"));
                total += num(question, "dortevexQuizScore");
                for (JsonElement x : arr(b, "dortevexQuizInfo")) {
                    JsonObject a = x.getAsJsonObject();
                    if (str(a, "dortevexQuizQueId").equals(str(question, "dortevexQuizQueId"))
                            && str(a, "dortevexQuizAnswer").equals(str(question, "dortevexQuizCorrectAnswer"))) {
                        score += num(question, "dortevexQuizScore");
                    }
                }
            }
            if (single && !done("quiz", emp, str(post, "BroadcastID")).isEmpty()) {
                return fail(400, "This quiz can be taken once");
            }
            return ok("Score " + score + "/" + total, record("quiz", emp, post, score, total, score == total, b), null);
        }
        JsonObject post = find(str(b, "ModuleID"), str(b, "BroadcastID"));
        if (post == null) {
            return fail(404, "Course not found: " + str(b, "BroadcastID"));
        }
        int limit = num(post, "AttemptLimit"), passing = num(post, "PassingPoints");
        List<JsonObject> before = done("quiz", emp, str(post, "BroadcastID"));
        if (limit > 0 && before.size() >= limit) {
            return fail(400, "All " + limit + " attempts are used");
        }
        if (before.stream().anyMatch(s -> s.get("Passed").getAsBoolean())) {
            return fail(400, "The quiz is already passed");
        }
        int[] s = score(arr(post, "Questions"), b);
        return ok("Score " + s[0] + "/" + s[1], record("quiz", emp, post, s[0], s[1], s[0] >= passing, b), null);
    }

    /** The question bank's best attempts, one per course: each scored against its course in the assessment. */
    private Reply bulk(Req r) {
        JsonElement body = r.json();
        JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray(), data = new JsonArray();
        for (JsonElement x : list) {
            JsonObject b = x.getAsJsonObject(), course = null;
            String emp = who(b);
            for (JsonObject m : st.modules) {
                for (JsonObject p : st.posts(m)) {
                    for (JsonElement c : arr(p, "Courses")) {
                        if (str(c.getAsJsonObject(), "BroadcastID").equals(str(b, "BroadcastID"))
                                && str(m, "ModuleID").equals(st.moduleId(str(b, "ModuleID")))) {
                            course = c.getAsJsonObject().deepCopy();
                            course.addProperty("ModuleID", str(m, "ModuleID"));
                            course.addProperty("AssessmentID", str(p, "BroadcastID"));
                        }
                    }
                }
            }
            if (emp.isEmpty() || course == null) {
                return fail(400, "Unknown employee or course: " + str(b, "BroadcastID"));
            }
            int[] s = score(arr(course, "Questions"), b);
            JsonObject rec = record("assessment", emp, course, s[0], s[1], s[0] >= num(course, "PassingPoints"), b);
            rec.addProperty("AssessmentID", str(course, "AssessmentID"));
            data.add(rec);
        }
        return ok(data.size() + " answers recorded", data, null);
    }

    /** Course feedback, an announcement's feedback, or a survey: required questions answered, attempt limits kept. */
    private Reply feedback(Req r) {
        JsonObject b = r.body();
        String emp = who(b), kind = str(b, "category");
        String id = kind.equals("survey") ? str(b, "surveyFeedbackId") : kind.equals("dortevex") ? str(b, "FeedbackId") : str(b, "BroadcastID");
        JsonObject post = find(kind.equals("survey") ? "Survey" : str(b, "ModuleID"), id);
        if (emp.isEmpty() || post == null) {
            return fail(400, "Unknown employee or content: " + id);
        }
        JsonArray answers = arr(b, kind.equals("survey") ? "surveyFeedbackInfo" : kind.equals("dortevex") ? "FeedbackInfo" : "Feedbacks");
        for (JsonElement q : arr(post, "Feedback")) {
            JsonObject question = q.getAsJsonObject();
            boolean answered = false;
            for (JsonElement x : answers) {
                JsonObject a = x.getAsJsonObject();
                String qid = kind.equals("survey") ? str(a, "surveyFeedbackQueId") : str(a, "FeedbackID");
                String value = kind.equals("survey") ? str(a, "surveyFeedbackAnswer") : str(a, "Response");
                answered |= qid.equals(str(question, "FeedbackID")) && !value.isEmpty();
            }
            if ("false".equals(str(question, "IsOptional")) && !answered) {
                return fail(400, "Please answer: " + str(question, "Title"));
            }
        }
        int limit = num(post, "AttemptLimit");
        boolean single = arr(post, "FeedbackInfo").toString().contains("\"isSingleAttempt\":\"true\"");
        int before = done("feedback", emp, id).size();
        if ((limit > 0 && before >= limit) || (single && before > 0)) {
            return fail(400, "This form is already submitted");
        }
        JsonObject rec = record("feedback", emp, post, 0, 0, true, b);
        List<String> given = new ArrayList<>();
        for (JsonElement x : answers) {
            JsonObject a = x.getAsJsonObject();
            String value = str(a, kind.equals("survey") ? "surveyFeedbackAnswer" : kind.equals("dortevex") ? "FeedbackAnswer" : "Response");
            for (JsonElement q : arr(post, "FeedbackInfo")) {
                if (str(q.getAsJsonObject(), "FeedbackQueId").equals(str(a, "FeedbackQueId")) && value.matches("\\d")) {
                    value = str(q.getAsJsonObject(), "FeedbackOption" + value);
                }
            }
            given.add(value);
        }
        System.out.println("ANSWERS feedback " + id + " employee " + emp + ": " + String.join(" | ", given));
        return ok("Thank you for your answers", rec, null);
    }

    /**
     * A post as the employee sees it: attempts and best score from the store; a question bank's courses with their
     * attempts and best points, the assessment with its submissions (every course goes in each) and the sum of those
     * points, its questions reshuffled per submission.
     */
    static void view(Store st, JsonObject p, String employeeId) {
        String id = str(p, "BroadcastID");
        int attempts = 0, best = 0, submitted = 0, rounds = 0, points = 0, total = 0;
        for (JsonObject s : st.submissions) {
            if (str(s, "EmployeeID").equals(employeeId) && str(s, "Kind").equals("quiz") && str(s, "BroadcastID").equals(id)) {
                attempts++;
                best = Math.max(best, s.get("Score").getAsInt());
            }
            submitted += str(s, "EmployeeID").equals(employeeId) && str(s, "AssessmentID").equals(id) ? 1 : 0;
        }
        if (attempts > 0) {
            p.addProperty("AttemptCount", String.valueOf(attempts));
            p.addProperty("PointsScored", String.valueOf(best));
        }
        for (JsonElement c : arr(p, "Courses")) {
            JsonObject course = c.getAsJsonObject();
            int tries = 0, top = 0;
            for (JsonObject s : st.submissions) {
                if (str(s, "EmployeeID").equals(employeeId) && str(s, "AssessmentID").equals(id)
                        && str(s, "BroadcastID").equals(str(course, "BroadcastID"))) {
                    tries++;
                    top = Math.max(top, s.get("Score").getAsInt());
                }
            }
            course.addProperty("AttemptCount", String.valueOf(tries));
            course.addProperty("PointsScored", String.valueOf(top));
            rounds = Math.max(rounds, tries);
            points += top;
            JsonArray qs = arr(course, "Questions"), turned = new JsonArray();
            for (int i = 0; i < qs.size(); i++) {
                turned.add(qs.get((i + submitted) % qs.size()));
                total += num(qs.get(i).getAsJsonObject(), "Points");
            }
            course.add("Questions", turned);
        }
        if (rounds > 0) {
            p.addProperty("AttemptCount", String.valueOf(rounds));
            p.addProperty("PointsScored", String.valueOf(points));
            p.addProperty("PointsScoredInPercent", String.valueOf(points * 100 / Math.max(1, total)));
        }
    }
}
