/*
 * Drives the announcement list and each kind of post it opens under Robolectric, signed in as
 * employee 21. Helpers open the list from the home grid, find a row by title by scrolling and
 * paging, trigger a pull to refresh, open a post's detail screen after checking its intent, and
 * search view trees. Backend effects are checked by a GET to the statistics-detail endpoint
 * through RetroFitClient, collecting each entry's EmployeeID. Most post tests pair a tap on the
 * screen with the record it should leave.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.preferences.UserPreferences;
import com.application.ui.service.SyncService;
import com.application.ui.view.BottomSheet;
import com.application.utils.RetroFitClient;

import in.dortevex.bnp.R;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Announcements: the list from the home grid and every kind of post opened from it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AnnouncementTest {

    /**
     * Serves as the sign-in employee id, as part of the list's preference key and as the id looked
     * for in whoDid results.
     */
    private static final String USER = "21";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** Signs in as employee 21 (what a sign-in leaves), taps Announcements on the home grid and waits for the list. */
    static DortevexRecyclerActivity openList() throws Exception {
        MotherActivity home = Screens.signedInHome(USER, "9876543210");
        DortevexRecyclerActivity list = Screens.open(Screens.tapTile(home, "Announcements"));
        Screens.run(3000);
        return list;
    }

    /** The row of the list that shows this title (scrolling to it, and for older posts to the end of the list). */
    static View row(Activity list, String title) throws Exception {
        RecyclerView rv = list.findViewById(R.id.scroll_wo);
        // Makes up to four passes, each visiting every adapter position and then scrolling 5000 px
        // further to load an older page. From the second pass on it also pulls to refresh. A title
        // still missing after four passes fails the test.
        for (int round = 0; round < 4; round++) {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                // Scrolling gives the row a chance to be laid out;
                // findViewHolderForAdapterPosition can still return null for a row that is not,
                // and such rows are skipped.
                rv.scrollToPosition(i);
                Screens.run(100);
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                TextView tv = holder == null ? null : holder.itemView.findViewById(R.id.itemRecyclerDortevexTitleTv);
                if (tv != null && title.contentEquals(tv.getText())) {
                    return holder.itemView;
                }
            }
            rv.scrollBy(0, 5000);
            Screens.run(2000);
            if (round > 0) {
                pullToRefresh(list);
            }
        }
        throw new AssertionError(title + " is not in the list");
    }

    /** What a pull on the list does: its SwipeRefreshLayout calls the refresh listener. */
    static void pullToRefresh(Activity list) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // reflection reads it and calls onRefresh directly. A support library without that field
        // makes getDeclaredField throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        Screens.run(2000);
    }

    /** Signs in, opens the announcement list and taps the post with this title; returns its detail screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openPost(String title, Class<T> screen) throws Exception {
        DortevexRecyclerActivity list = openList();
        row(list, title).performClick();
        Intent detail = Screens.next(list, 2000);
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        assertEquals("dortevex", detail.getStringExtra("category"));
        T post = Screens.open(detail);
        Screens.run(3000);
        return post;
    }

    /** Employees that the stand-in recorded for an action on a post of module 1. */
    static List<String> whoDid(String module, String id, String action) throws Exception {
        // The path is module/id/action, so whoDid("1", "103", "3") reads who liked post 103 of
        // module 1. In these tests action 2 follows opening or marking read, 3 a like, 4 a share
        // and 5 playing a video.
        String reply = RetroFitClient.apiRequest(new OkHttpClient(), 0,
                "https://reports.example/api/statistics-detail/" + module + "/" + id + "/" + action, null, "test");
        JSONArray data = new JSONObject(reply).getJSONArray("data");
        List<String> who = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            who.add(data.getJSONObject(i).getJSONObject("Employee").getString("EmployeeID"));
        }
        return who;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps an entry of the bottom sheet that is showing. */
    static void tapSheetItem(String label) {
        // Only the most recently shown dialog is searched, so the long-press that opens the sheet
        // must come just before this call.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = find(sheet.getWindow().getDecorView(), AdapterView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The sheet's adapter items are MenuItems, matched by title; the first equal title is
            // clicked.
            if (((android.view.MenuItem) grid.getAdapter().getItem(i)).getTitle().toString().equals(label)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(label + " is not in the sheet");
    }

    /**
     * Searches depth first: the root is checked first, then the children in index order. It
     * returns the first view of the type, or null when there is none.
     */
    static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The 320 dp tall screen keeps few rows on screen. The first page shows at least five rows,
     * newest first, and three 5000 px scrolls page in the rest, thirteen rows in all.
     */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void listShowsNewestFirstLoadsOlderOnScrollAndPullsEveryPageOnce() throws Exception {
        DortevexRecyclerActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.scroll_wo);
        assertEquals(View.GONE, list.findViewById(R.id.fragmentEmptyLayout).getVisibility());
        assertTrue(rv.getAdapter().getItemCount() >= 5);
        assertEquals("Town hall on Friday", text(list, R.id.itemRecyclerDortevexTitleTv));
        for (int i = 0; i < 3; i++) {
            rv.scrollBy(0, 5000);
            Screens.run(2000);
        }
        assertEquals(13, rv.getAdapter().getItemCount());
        // The key joins a fixed prefix, module 1 and the user id; it reads "true" once the older
        // pages are loaded.
        assertEquals("true", UserPreferences.getPreferences(list, "DortevexApiUtil" + "1" + USER));

        // Choosing the read entry of the row's sheet makes the backend list employee 21 under
        // action 2 for post 102.
        row(list, "Leave policy 2027").performLongClick();
        Screens.run(500);
        tapSheetItem(list.getString(R.string.context_menu_read));
        Screens.run(2000);
        assertTrue(whoDid("1", "102", "2").contains(USER));
        // A second long-press builds a new sheet, so its menu reflects the post now being read.
        row(list, "Leave policy 2027").performLongClick();
        Screens.run(500);
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        assertFalse(sheet.getMenu().getItem(0).isVisible());
        assertTrue(sheet.getMenu().getItem(1).isVisible());
    }

    @Test
    public void postFromANotificationOnHomeOpensWithItsModule() throws Exception {
        // openList signs in first, so the home screen built below from the notification-style
        // intent has a signed-in user.
        openList();
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MotherActivity.class).putExtra("id", "105").putExtra("moduleId", "1");
        MotherActivity home = Robolectric.buildActivity(MotherActivity.class, tap).setup().get();
        Screens.run(3000);
        Intent service;
        // Started services are taken in order until the SyncService one, skipping any other
        // service the home screen started first.
        while (!(service = shadowOf(home).getNextStartedService()).getComponent().getClassName().equals(SyncService.class.getName())) {
            assertNotNull(service);
        }
        // Robolectric does not run the IntentService by itself, so handleIntent is called here
        // before the home screen's next started activity is read.
        Robolectric.buildIntentService(SyncService.class, service).create().handleIntent();
        Intent detail = Screens.next(home, 3000);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("moduleId"));
        VideoDetailActivity post = Screens.open(detail);
        Screens.run(1000);
        assertFalse(post.isFinishing());
        assertEquals("New savings plan launch", text(post, R.id.detailTitleTv));
    }

    @Test
    public void textPostIsReadLikedSharedAndCommentedWhenItHasNoComments() throws Exception {
        TextDetailActivity post = openPost("Offices closed on 25 December", TextDetailActivity.class);
        assertEquals("All offices stay closed on 25 December. Branches open as usual on the 26th.", text(post, R.id.detailSummaryTv));
        assertEquals("Announcements", text(post, R.id.toolbarTitleTv));
        // Opening the post alone records employee 21 under action 2.
        assertTrue(whoDid("1", "103", "2").contains(USER));
        // The count is read from the label first, so the check holds for any starting count: 4
        // before the tap must read 5 after it.
        int likes = Integer.parseInt(text(post, R.id.detailLikeTv));

        post.findViewById(R.id.toolbarLikeIv).performClick();
        Screens.run(1500);
        assertEquals(String.valueOf(likes + 1), text(post, R.id.detailLikeTv));
        assertTrue(whoDid("1", "103", "3").contains(USER));

        post.findViewById(R.id.toolbarShareIv).performClick();
        Screens.run(1500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheet);
        assertTrue(whoDid("1", "103", "4").contains(USER));

        // With no comments the comment entry is shown without a badge, and the sheet's count reads
        // 0 before sending.
        assertEquals(View.VISIBLE, post.findViewById(R.id.toolbarCommentRl).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.toolbarCommentBadgeTv).getVisibility());
        post.findViewById(R.id.toolbarCommentRl).performClick();
        Screens.run(500);
        assertEquals("0", text(post, R.id.tv_comment_count));
        ((EditText) post.findViewById(R.id.item_comment_et_comment)).setText("Noted, thanks");
        post.findViewById(R.id.item_comment_iv_send).performClick();
        Screens.run(3000);
        assertEquals("1", text(post, R.id.tv_comment_count));
        assertEquals(1, ((RecyclerView) post.findViewById(R.id.dortevex_bottomsheet_comment_rv)).getAdapter().getItemCount());
        // The comment is read back from the broadcast endpoint for module 1, post 103 and this
        // user, taking the first comment of the first data entry.
        String stored = RetroFitClient.apiRequest(new OkHttpClient(), 0, "https://broadcast.example/api/broadcast/1/103/" + USER, null, "test");
        JSONObject comment = new JSONObject(stored).getJSONArray("data").getJSONObject(0).getJSONArray("BroadcastComments").getJSONObject(0);
        assertEquals("Noted, thanks", comment.getString("Comment"));
        assertEquals("Asha Rao", comment.getString("EmployeeName"));
    }

    @Test
    public void imagePostShowsItsPagerAndCommentsAndCanBeUnliked() throws Exception {
        ImageDetailActivity post = openPost("Town hall on Friday", ImageDetailActivity.class);
        // One image gives the pager one page; the badge counts the post's two existing comments,
        // which the comment sheet lists.
        assertEquals(1, ((android.support.v4.view.ViewPager) post.findViewById(R.id.detailImagePager)).getAdapter().getCount());
        assertEquals("2", text(post, R.id.toolbarCommentBadgeTv));
        post.findViewById(R.id.toolbarCommentRl).performClick();
        Screens.run(500);
        assertEquals(2, ((RecyclerView) post.findViewById(R.id.dortevex_bottomsheet_comment_rv)).getAdapter().getItemCount());

        // Like toggles: after the first tap the user is listed under action 3 for post 101, and
        // after the second tap no longer.
        post.findViewById(R.id.toolbarLikeIv).performClick();
        Screens.run(1500);
        assertTrue(whoDid("1", "101", "3").contains(USER));
        post.findViewById(R.id.toolbarLikeIv).performClick();
        Screens.run(1500);
        assertFalse(whoDid("1", "101", "3").contains(USER));

        post.onBackPressed();
        post.findViewById(R.id.detailFileLayout).performClick();
        Intent full = Screens.next(post, 1000);
        assertEquals(ImageFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringArrayExtra("objectlink")[0].endsWith("/files/townhall_640x360.jpg"));
    }

    @Test
    public void audioPostDownloadsItsMissingFileAndPlaysIt() throws Exception {
        AudioDetailActivity post = openPost("A message from the CEO", AudioDetailActivity.class);
        // The extra wait lets the detail screen fetch the audio file, so the player gets a path to
        // a file that exists and is not empty.
        Screens.run(3000);
        post.findViewById(R.id.detailFileLayout).performClick();
        Intent player = Screens.next(post, 2000);
        assertEquals(AudioFullScreenActivity.class.getName(), player.getComponent().getClassName());
        File file = new File(player.getStringExtra("path"));
        assertTrue(file.exists() && file.length() > 0);
        assertEquals("104", player.getStringExtra("id"));
        assertEquals("1", player.getStringExtra("moduleId"));
    }

    @Test
    public void videoPostPlaysItsFile() throws Exception {
        VideoDetailActivity post = openPost("New savings plan launch", VideoDetailActivity.class);
        assertEquals(View.VISIBLE, post.findViewById(R.id.detailMediaIv).getVisibility());
        post.findViewById(R.id.detailMediaIv).performClick();
        Intent player = Screens.next(post, 2000);
        assertEquals(VideoFullScreenActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("path").endsWith("savings_launch.mp4"));
        // The play record under action 5 is expected only after the player has had time to run.
        Screens.run(1500);
        assertTrue(whoDid("1", "105", "5").contains(USER));
    }

    @Test
    public void officePostsOpenInTheOfficeApp() throws Exception {
        String[][] posts = {{"Expense claim form", "application/msword"}, {"Quarterly results deck", "application/vnd.ms-powerpoint"},
                {"Branch targets sheet", "application/vnd.ms-excel"}};
        Class<?>[] screens = {DocDetailActivity.class, PptDetailActivity.class, XlsDetailActivity.class};
        // A viewer activity is registered with the shadow package manager, with one ACTION_VIEW
        // filter per MIME type, so each view intent resolves to an installed app.
        ComponentName office = new ComponentName("com.infraware.office.link", "com.infraware.office.link.Viewer");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(office);
        for (String[] post : posts) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType(post[1]);
            apps.addIntentFilterForActivity(office, filter);
        }
        for (int i = 0; i < posts.length; i++) {
            @SuppressWarnings("unchecked")
            Activity post = openPost(posts[i][0], (Class<Activity>) screens[i]);
            Screens.run(2000);
            post.findViewById(R.id.detailFileLayout).performClick();
            Screens.run(1000);
            Intent opened = shadowOf(post).getNextStartedActivity();
            // Other started activities are skipped until one with ACTION_VIEW is found or none are
            // left.
            while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) {
                opened = shadowOf(post).getNextStartedActivity();
            }
            // The message shows the snackbar text and whether the downloaded file exists. The
            // message is built on every pass, so each of the three screens must be a
            // TextDetailActivity for the cast to succeed.
            assertNotNull(posts[i][0] + ": " + Screens.snackbar(post, 100) + " " + new File(((TextDetailActivity) post).mContentFilePath).exists(), opened);
            assertEquals("com.infraware.office.link", opened.getPackage());
            assertEquals(posts[i][1], opened.getType());
        }
    }

    @Test
    public void pdfPostWithTwoFilesIsReadAndOpensItsFile() throws Exception {
        PdfDetailActivity post = openPost("Code of conduct", PdfDetailActivity.class);
        assertEquals("Code of conduct", text(post, R.id.fragmentPdfDetailTitleTv));
        assertTrue(whoDid("1", "114", "2").contains(USER));
        assertEquals(View.VISIBLE, post.findViewById(R.id.toolbarShareIv).getVisibility());
        // The wait lets the file be fetched, so the reader receives a path that exists.
        Screens.run(2000);
        post.findViewById(R.id.fragmentPdfDetailRelativeLayout).performClick();
        Intent reader = Screens.next(post, 3000);
        assertEquals(PdfRendererActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(new File(reader.getStringExtra("path")).exists());
    }

    @Test
    public void interactivePostLoadsItsPageAndHasComments() throws Exception {
        InteractiveDetailActivity post = openPost("Know your benefits", InteractiveDetailActivity.class);
        // The WebView is found by type in the decor view, and its shadow reports the last URL
        // loaded into it.
        WebView page = find(post.getWindow().getDecorView(), WebView.class);
        assertEquals("https://portal.example/files/benefits_guide.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(whoDid("1", "112", "2").contains(USER));
        assertEquals(View.VISIBLE, post.findViewById(R.id.toolbarCommentRl).getVisibility());
        post.findViewById(R.id.toolbarCommentRl).performClick();
        Screens.run(500);
        assertEquals("0", text(post, R.id.tv_comment_count));
    }

    @Test
    public void liveStreamPostPlaysItsLink() throws Exception {
        YouTubeLiveStreamActivity post = openPost("Town hall live", YouTubeLiveStreamActivity.class);
        WebView player = post.findViewById(R.id.youTubeLiveStreamWebView);
        assertEquals("https://portal.example/files/townhall_live.mp4", shadowOf(player).getLastLoadedUrl());
        // Opening the live stream screen records employee 21 under action 2.
        assertTrue(whoDid("1", "113", "2").contains(USER));
    }
}
