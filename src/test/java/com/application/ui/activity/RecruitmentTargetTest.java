/*
 * Robolectric tests of recruitment posts opened from a push and of the targeted notifications
 * list, run against the backend that BackendStandIn starts. openFromPush signs in through home,
 * builds the splash with push extras, runs the SyncService it starts by hand and opens the detail
 * screen the splash then launches. The recruitment tests like, unlike, share, self-apply and
 * refer, and check each result through whoDid, a direct API read or the backend's log. The
 * Contacts provider answers the contact lookup after a picked referral. The targets test opens the
 * list from its home tile and checks its order, that expired items are left out and where each
 * kind of row leads.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.preferences.AppPreferences;
import com.application.ui.service.SyncService;
import com.application.ui.view.BottomSheet;
import com.application.utils.ApplicationLoader;
import com.application.utils.RetroFitClient;

import in.dortevex.bnp.R;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.application.ui.activity.AnnouncementTest.text;
import static com.application.ui.activity.AnnouncementTest.whoDid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recruitment posts opened from a push, and the targeted notifications list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecruitmentTargetTest {

    /**
     * The employee id used to sign in, looked for in the lists whoDid returns.
     */
    private static final String USER = "21";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** What a sign-in of employee 21 leaves in the preferences; the home screen then stores the modules. */
    private static MotherActivity home() throws Exception {
        // Name, mobile and email are set on top of what signIn stores; the 6000 ms run lets home
        // store the modules that later screens look up.
        AppPreferences prefs = Screens.signIn(USER, "9876543210");
        prefs.setUserDisplayName("Asha Rao");
        prefs.setUserMobileNumber("9876543210");
        prefs.setUserEmailAddress("asha.rao@mail.example");
        MotherActivity home = Robolectric.buildActivity(MotherActivity.class).setup().get();
        Screens.run(6000);
        return home;
    }

    /** A tap on the push of a recruitment post: the splash fetches the post (the service Android would run) and opens it. */
    static RecruitmentDetailActivity openFromPush(String id) throws Exception {
        home();
        // BroadcastID and ModuleID are the extras a push brings; module 18 holds the recruitment
        // posts, as the later checks on "18" show.
        Intent push = new Intent(ApplicationLoader.getApplication(), SplashActivity.class)
                .putExtra("BroadcastID", id).putExtra("ModuleID", "18");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // The splash may start more than one service, so the loop skips ahead to the SyncService
        // intent.
        Intent service = shadowOf(splash).getNextStartedService();
        while (!SyncService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(splash).getNextStartedService();
        }
        // Robolectric does not run started services itself, so the IntentService is built and its
        // intent handled here, fetching the post before the splash moves on.
        Robolectric.buildIntentService(SyncService.class, service).create().handleIntent();
        Intent detail = Screens.next(splash, 3000);
        assertEquals(RecruitmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Recruitment", detail.getStringExtra("category"));
        RecruitmentDetailActivity post = Screens.open(detail);
        Screens.run(2000);
        return post;
    }

    /**
     * Counts log lines that contain the referral endpoint anywhere; comparing totals before and
     * after an action shows whether it posted.
     */
    private static int referrals() throws Exception {
        File log = new File(new File(System.getProperty("standin.otp")).getParentFile(), "standin.log");
        int n = 0;
        for (String line : Files.readAllLines(log.toPath())) {
            n += line.contains("/api/recruitment/share-referral") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void recruitmentPostIsReadLikedUnlikedSharedAndItsSourceOpens() throws Exception {
        RecruitmentDetailActivity post = openFromPush("1801");
        assertEquals("Branch manager, Pune", text(post, R.id.fragmentTextDetailTitleTv));
        // Opening the post records action "2" for the user; below, a like adds action "3", an
        // unlike removes it and a share adds action "4".
        assertTrue(whoDid("18", "1801", "2").contains(USER));

        // The like count acts as a toggle: the first tap adds the like and the second removes it.
        post.findViewById(R.id.itemRecyclerDortevexRecruitmentLikeCountTv).performClick();
        Screens.run(1500);
        assertTrue(whoDid("18", "1801", "3").contains(USER));
        post.findViewById(R.id.itemRecyclerDortevexRecruitmentLikeCountTv).performClick();
        Screens.run(1500);
        assertFalse(whoDid("18", "1801", "3").contains(USER));

        shadowOf(post).clickMenuItem(R.id.action_share);
        Screens.shownDialog(post);
        Screens.run(1500);
        // The share sheet appears as a BottomSheet dialog, and the post's share count then reads
        // 1.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheet);
        assertEquals("1", text(post, R.id.itemRecyclerRecruitmentLikeShareTv));
        assertTrue(whoDid("18", "1801", "4").contains(USER));

        // The source link opens in WebViewActivity, with the URL in the extra "link".
        post.findViewById(R.id.fragmentTextDetailViewSourceLayout).performClick();
        Intent source = Screens.next(post, 1000);
        assertEquals(WebViewActivity.class.getName(), source.getComponent().getClassName());
        assertEquals("https://portal.example/files/careers_1801.html", source.getStringExtra("link"));
    }

    @Test
    public void selfApplyAndReferralPostToTheServerAndACancelledPickerPostsNothing() throws Exception {
        RecruitmentDetailActivity post = openFromPush("1802");
        // After self-applying, the button reads "Already Applied" and the post read back from the
        // API has IsSelfApplied "true".
        post.findViewById(R.id.btn_content_action_selfApply).performClick();
        Screens.run(3000);
        assertEquals("Already Applied", text(post, R.id.btn_content_action_selfApply));
        // Reads the post straight from the API, not from the app's screens, so the check is of
        // what the server stored.
        String stored = RetroFitClient.apiRequest(new OkHttpClient(), 0, "https://broadcast.example/api/broadcast/18/1802/" + USER, null, "test");
        assertEquals("true", new JSONObject(stored).getJSONArray("data").getJSONObject(0).getString("IsSelfApplied"));

        // Baseline for the referral count, taken before either pick.
        int before = referrals();
        post.findViewById(R.id.btn_content_action).performClick();
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A cancelled pick carries no data, and the count is still the baseline after 2000 ms.
        shadowOf(post).receiveResult(picker, Activity.RESULT_CANCELED, null);
        Screens.run(2000);
        assertEquals(before, referrals());

        // Registers Contacts under the contacts authority, so the app's query on the picked URI
        // reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        post.findViewById(R.id.btn_content_action).performClick();
        picker = shadowOf(post).getNextStartedActivityForResult().intent;
        // The picked URI ends in "7"; Contacts sends that back as _ID with a fixed name and
        // number, which make up the referral.
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        assertEquals("Ravi Kumar has been referred for the opening", Screens.snackbar(post, 4000));
        assertEquals(before + 1, referrals());
    }

    /** The contacts app's phone rows, as the picker hands one back. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row: _ID from the URI's last segment plus a fixed number and
            // name, whatever the projection, selection or order. The other operations change
            // nothing: getType and insert return null, delete and update return 0.
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            rows.addRow(new Object[]{uri.getLastPathSegment(), "9812345678", "Ravi Kumar"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Titles of the laid-out rows that have a title view, in display order.
     */
    private static List<String> titles(Activity list) {
        RecyclerView rv = list.findViewById(R.id.scroll_wo);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.itemRecyclerDortevexTitleTv);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Returns the first laid-out row whose title equals the given one, and throws an
     * AssertionError when none does.
     */
    private static View row(Activity list, String title) {
        RecyclerView rv = list.findViewById(R.id.scroll_wo);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.itemRecyclerDortevexTitleTv);
            if (tv != null && title.contentEquals(tv.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(title + " is not in the list");
    }

    @Test
    public void targetsListNewestFirstWithoutExpiredOnesAndOpensEachKind() throws Exception {
        MotherActivity home = home();
        Intent open = Screens.tapTile(home, "Targets");
        assertEquals(TargetRecyclerActivity.class.getName(), open.getComponent().getClassName());
        TargetRecyclerActivity list = Screens.open(open);
        Screens.run(5000);

        List<String> titles = titles(list);
        // Newest first: the survey is at index 0 and the December target at index 3, while the
        // November target is left out as expired, leaving 4 items.
        assertEquals("Rate the target review", titles.get(0));
        assertEquals("December sales target", titles.get(3));
        assertTrue(titles.contains("Incentive scheme"));
        assertFalse(titles.contains("November sales target"));
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.scroll_wo)).getAdapter().getItemCount());

        row(list, "Rate the target review").performClick();
        Intent survey = Screens.next(list, 1000);
        assertEquals(FeedbackDescriptionActivity.class.getName(), survey.getComponent().getClassName());
        // The survey row opens the feedback screen with category TargetedNotification.
        assertEquals("TargetedNotification", survey.getStringExtra("category"));

        Screens.run(700);
        row(list, "December sales target").performClick();
        Intent detail = Screens.next(list, 1000);
        assertEquals(TextDetailActivity.class.getName(), detail.getComponent().getClassName());
        TextDetailActivity post = Screens.open(detail);
        Screens.run(2000);
        assertEquals("Open 40 new savings accounts this month.", text(post, R.id.detailSummaryTv));
        // The toolbar's like icon is hidden on this post.
        assertEquals(View.GONE, post.findViewById(R.id.toolbarLikeIv).getVisibility());
        // Opening the target records action "2" for the user under module 9 and post 901.
        assertTrue(whoDid("9", "901", "2").contains(USER));
    }
}
