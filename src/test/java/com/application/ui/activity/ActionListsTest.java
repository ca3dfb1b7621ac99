/*
 * Checks the Read, Liked, Unread and Congratulated lists against the running server after seeded
 * employees act through UserReport. Each test starts with employee 21 signed in on the home
 * screen. report records actions and remembers each one in mReports, and undoReports deletes them
 * after the test, signed in as whoever made them. Screens are opened from hand-built intents or
 * through a post's floating menu. They are read back by tab titles, fragment views and the names
 * in each page's list, and recommendations are checked in the server's log file.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.ui.fragment.ActionCongRecyclerViewFragment;
import com.application.ui.fragment.ActionLikeRecyclerViewFragment;
import com.application.ui.fragment.ActionReadRecyclerViewFragment;
import com.application.ui.fragment.ActionUnReadRecyclerViewFragment;
import com.application.utils.ApplicationLoader;
import com.application.utils.UserReport;

import in.dortevex.bnp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Who read, liked or has not read a post, and who congratulated an award: the screens that "view details"
 * opens (a post's floating menu), after seeded employees acted through the app's own report calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionListsTest {

    /** Reports made here, undone afterwards so that the stand-in's other users see the seed again. */
    private final List<String[]> mReports = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        // This runs once per class; start returns at once when a server already answers on port
        // 443.
        BackendStandIn.start();
    }

    /** Employee 21 signed in, with the home screen's module list synced. */
    @Before
    public void openHome() throws Exception {
        Screens.signedInHome("21", "9876543210");
    }

    @After
    public void undoReports() throws Exception {
        // Each undo signs in again as the employee who reported, with the same post, category and
        // action, and gives the delete a second before the next one.
        for (String[] r : mReports) {
            Screens.signIn(r[0], r[1]);
            UserReport.deleteUserReportApi(r[2], r[3], r[4], "");
            Screens.run(1000);
        }
    }

    /** The employee does the actions on the post through the app's report call. */
    private void report(String id, String mobile, String postId, String category, String... actions) throws Exception {
        Screens.signIn(id, mobile);
        for (String action : actions) {
            UserReport.updateUserReportApi(postId, category, action, "");
            // Each action is recorded right after it is sent, so undoReports deletes it even if a
            // later step of the test fails.
            mReports.add(new String[]{id, mobile, postId, category, action});
            Screens.run(1000);
        }
    }

    /** The intent TrainingRecyclerActivity.contextMenuViewDetails builds (type: the file type, a String). */
    private static Intent trainingDetails(String id, String title) {
        Intent in = new Intent(ApplicationLoader.getApplication(), ActionMotherActivity.class);
        in.putExtra("category", "training");
        in.putExtra("id", id);
        in.putExtra("title", title);
        in.putExtra("type", "pdf");
        return in;
    }

    private static FragmentActivity open(Intent intent) throws Exception {
        FragmentActivity screen = Screens.open(intent);
        // This gives the screen 4 s, in real and looper time, to fetch and show its lists.
        Screens.run(4000);
        return screen;
    }

    /**
     * Titles hold a label and a count separated by two spaces, such as "Read  2"; with no entries
     * the count is left out, as the empty-like test expects "Liked".
     */
    private static List<String> tabs(FragmentActivity screen) {
        TabLayout tabs = screen.findViewById(R.id.tab_wishes);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString().trim());
        }
        return titles;
    }

    private static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        // The first fragment of the requested type among those the manager holds wins; if none
        // matches, the test fails.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Only rows currently laid out are read, so entries scrolled out of view are missing. Each row
     * adds whichever of the two name views it has, in list order.
     */
    private static List<String> names(View page) {
        RecyclerView list = page.findViewById(R.id.scroll);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.itemRecyclerActionReadNameTv, R.id.itemRecyclerActionLikeName}) {
                TextView name = list.getChildAt(i).findViewById(id);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    /** Opens the post's floating menu and taps one of its buttons. */
    private static void tapFloating(FragmentActivity post, int button) {
        // The menu's last child is tapped first to open the menu, then the requested button.
        ViewGroup menu = post.findViewById(R.id.layoutFloatingActionMenuClans);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        post.findViewById(button).performClick();
    }

    /** Taps the floating menu's "view details"; returns the lists it opens. */
    private static FragmentActivity viewDetails(FragmentActivity post) throws Exception {
        tapFloating(post, R.id.layoutFloatingActionButtonViewDetails);
        // The wait lasts up to 2 s; the asserted class shows that the tap opened the action lists
        // screen.
        Intent details = Screens.next(post, 2000);
        assertEquals(ActionMotherActivity.class.getName(), details.getComponent().getClassName());
        return open(details);
    }

    private static String standinLog() throws Exception {
        // This is the file that BackendStandIn's drain thread appends the server's output to.
        File log = new File(new File(System.getProperty("standin.otp")).getParentFile(), "standin.log");
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    private static int rows(View page) {
        // The adapter holds one item that is not an entry, so an adapter count of 21 means 20
        // entries; the tests read the first entry at child 1.
        return ((RecyclerView) page.findViewById(R.id.scroll)).getAdapter().getItemCount() - 1;
    }

    @Test
    public void readersAndLikersShowInTheirTabsWithCounts() throws Exception {
        // Both employees send actions 2 and 3 on post 302, so both names appear in the Read and
        // the Liked pages.
        report("21", "9876543210", "302", "training", "2", "3");
        report("22", "9123456780", "302", "training", "2", "3");

        FragmentActivity screen = open(trainingDetails("302", "Handling complaints"));
        assertEquals(Arrays.asList("Vikram Shah", "Asha Rao"), names(page(screen, ActionReadRecyclerViewFragment.class)));
        assertEquals(Arrays.asList("Vikram Shah", "Asha Rao"), names(page(screen, ActionLikeRecyclerViewFragment.class)));
        ((ViewPager) screen.findViewById(R.id.pgr_wishes)).setCurrentItem(2);
        Screens.run(4000);
        assertEquals(Arrays.asList("Read  2", "Liked  2", "Unread  23"), tabs(screen));
        assertFalse(names(page(screen, ActionUnReadRecyclerViewFragment.class)).contains("Asha Rao"));
    }

    @Test
    public void unreadTabPagesOlderEntriesRefreshesAndSendsARecommendation() throws Exception {
        // Only employee 21 acts here, so the unread list is one larger than in the test above: 24
        // rather than 23.
        report("21", "9876543210", "302", "training", "2");
        FragmentActivity screen = open(trainingDetails("302", "Handling complaints"));
        ((ViewPager) screen.findViewById(R.id.pgr_wishes)).setCurrentItem(2);
        Screens.run(4000);
        View unread = page(screen, ActionUnReadRecyclerViewFragment.class);
        RecyclerView list = unread.findViewById(R.id.scroll);
        // The first load brings 20 entries.
        assertEquals(20, rows(unread));
        assertEquals("Sana Mirza", names(unread).get(0));

        // Scrolling to the bottom loads the next page: 20 becomes 24, every unread entry while
        // only 21 has reported.
        list.scrollBy(0, 100000);
        Screens.run(3000);
        assertEquals(24, rows(unread));
        // Scrolling again lays out the appended rows, since names reads only laid-out children.
        list.scrollBy(0, 100000);
        Screens.run(1000);
        assertTrue(names(unread).contains("Vikram Shah"));

        // The refresh is triggered by calling SwipeRefreshLayout's private listener, read by
        // reflection, as a pull-down would.
        list.scrollToPosition(0);
        Screens.run(3000);
        report("22", "9123456780", "302", "training", "2");
        // report left employee 22 signed in, so 21 is restored before the refresh and the
        // recommendation.
        Screens.signIn("21", "9876543210");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(unread.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        Screens.run(3000);
        // After employee 22's report, the reloaded list holds 23 entries, and the tab count
        // follows.
        assertEquals(23, rows(unread));
        assertEquals("Unread  23", tabs(screen).get(2));

        View first = list.getChildAt(1);
        assertEquals("Sana Mirza", ((TextView) first.findViewById(R.id.itemRecyclerActionReadNameTv)).getText().toString());
        // Tapping recommend on the first entry must show a snackbar naming that colleague.
        first.findViewById(R.id.itemRecyclerActionUnReadRecommendLayout).performClick();
        assertEquals("Recommendation sent to Sana Mirza", Screens.snackbar(screen, 3000));
        // This half second lets the request reach the server and its log line be appended before
        // the file is read.
        Screens.run(500);
        // The request body must name 21, the signed-in employee, as sender, with module 3 and post
        // 302.
        assertTrue(standinLog().contains("RECOMMEND {\"From\":\"21\",\"To\":\"122\",\"ModuleID\":\"3\",\"BroadcastID\":\"302\""));
    }

    @Test
    public void likeTabOfAPostNobodyLikedShowsItsEmptyState() throws Exception {
        // No one has liked post 301, so the Liked page shows its empty layout and message, hides
        // the list, and its tab carries no count.
        FragmentActivity screen = open(trainingDetails("301", "Customer service basics"));
        View liked = page(screen, ActionLikeRecyclerViewFragment.class);
        assertTrue(liked.findViewById(R.id.fragmentDortevexEmptyLayout).isShown());
        assertEquals(ApplicationLoader.getApplication().getString(R.string.emptyActionLikeMessage),
                ((TextView) liked.findViewById(R.id.layoutEmptyMessageTv)).getText().toString());
        assertFalse(liked.findViewById(R.id.scroll).isShown());
        assertEquals("Liked", tabs(screen).get(1));
    }

    @Test
    public void announcementPdfFloatingMenuListsWhoReadAndLikedAndRecommendsItToAnUnreadColleague() throws Exception {
        report("22", "9123456780", "114", "dortevex", "2", "3");
        PdfDetailActivity post = AnnouncementTest.openPost("Code of conduct", PdfDetailActivity.class);
        // Employee 21 likes the post through the app's own floating button, not through report.
        tapFloating(post, R.id.layoutFloatingActionButtonLike);
        // That like is not made through report, so it is recorded here by hand with action 3 so
        // that undoReports removes it.
        mReports.add(new String[]{"21", "9876543210", "114", "dortevex", "3"});
        // This allows 1.5 s for the like request before the lists are opened.
        Screens.run(1500);

        FragmentActivity screen = viewDetails(post);
        assertEquals(Arrays.asList("Asha Rao", "Vikram Shah"), names(page(screen, ActionReadRecyclerViewFragment.class)));
        assertEquals(Arrays.asList("Asha Rao", "Vikram Shah"), names(page(screen, ActionLikeRecyclerViewFragment.class)));
        ((ViewPager) screen.findViewById(R.id.pgr_wishes)).setCurrentItem(2);
        Screens.run(4000);
        assertEquals(Arrays.asList("Read  2", "Liked  2", "Unread  23"), tabs(screen));
        View first = ((RecyclerView) page(screen, ActionUnReadRecyclerViewFragment.class).findViewById(R.id.scroll)).getChildAt(1);
        assertEquals("Sana Mirza", ((TextView) first.findViewById(R.id.itemRecyclerActionReadNameTv)).getText().toString());
        first.findViewById(R.id.itemRecyclerActionUnReadRecommendLayout).performClick();
        assertEquals("Recommendation sent to Sana Mirza", Screens.snackbar(screen, 3000));
        Screens.run(500);
        // For this announcement PDF the body carries module 1 and post 114.
        assertTrue(standinLog().contains("RECOMMEND {\"From\":\"21\",\"To\":\"122\",\"ModuleID\":\"1\",\"BroadcastID\":\"114\""));
    }

    @Test
    public void recruitmentPostFloatingMenuListsWhoReadAndLiked() throws Exception {
        report("22", "9123456780", "1802", "Recruitment", "2", "3");
        // This time the post is opened as a push notification would open it, and its floating menu
        // leads to the lists.
        FragmentActivity screen = viewDetails(RecruitmentTargetTest.openFromPush("1802"));
        assertEquals(Arrays.asList("Asha Rao", "Vikram Shah"), names(page(screen, ActionReadRecyclerViewFragment.class)));
        // Employee 22 sent both actions, yet only one name is liked while two have read.
        assertEquals(Arrays.asList("Vikram Shah"), names(page(screen, ActionLikeRecyclerViewFragment.class)));
        assertEquals(Arrays.asList("Read  2", "Liked  1"), tabs(screen).subList(0, 2));
    }

    @Test
    public void awardCongratulationsListWhoCongratulated() throws Exception {
        // Both employees send action 13 on award 1702, and ActionAwardActivity shows them in its
        // single tab.
        report("22", "9123456780", "1702", "award", "13");
        report("21", "9876543210", "1702", "award", "13");
        Intent in = new Intent(ApplicationLoader.getApplication(), ActionAwardActivity.class);
        in.putExtra("category", "award");
        in.putExtra("id", "1702");
        in.putExtra("title", "Team of the month");

        FragmentActivity screen = open(in);
        assertEquals(Arrays.asList("Asha Rao", "Vikram Shah"), names(page(screen, ActionCongRecyclerViewFragment.class)));
        // The award screen has exactly one tab, so the whole title list is compared.
        assertEquals(Arrays.asList("Congratulated  2"), tabs(screen));
    }
}
