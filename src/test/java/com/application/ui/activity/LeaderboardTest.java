/*
 * Robolectric UI tests that sign in as employee 21, open the leaderboard from the home grid and
 * check its tabs, ranks, month picker, offline rebuild from the cache and the points-rules screen.
 * Each test goes through openBoard, which taps the tile, checks which activity the tap starts and
 * lets queued work run before anything is read. The helpers page, text, column and pickers then
 * read views out of the pager's fragments and the picker dialog. BackendStandIn is started once
 * for the class, and a new signed-in home is made before each test, so tests share the backend's
 * data but not the activity. The tall screen qualifier matters because column reads only laid-out
 * children.
 */
package com.application.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.ui.adapter.LeaderBoardPagerAdapter;
import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The monthly leaderboards and the points rules, opened from the home grid of employee 21. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LeaderboardTest {

    /**
     * The signed-in home screen, rebuilt by openHome before every test; openBoard taps its
     * Leaderboard tile.
     */
    private MotherActivity mHome;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void openHome() throws Exception {
        mHome = Screens.signedInHome("21", "9876543210");
    }

    private LeaderBoardMotherActivity openBoard() throws Exception {
        Intent intent = Screens.tapTile(mHome, "Leaderboard");
        // Checking the target class before opening means a wrong tile fails here with a clear
        // message rather than as a cast error in Screens.open.
        assertEquals(LeaderBoardMotherActivity.class.getName(), intent.getComponent().getClassName());
        LeaderBoardMotherActivity board = Screens.open(intent);
        // The tests read the board only after this run, so its lists have been filled from the
        // backend.
        Screens.run(3000);
        return board;
    }

    /**
     * Asks the pager's adapter for the fragment at index i and returns its root view; index 0 is
     * the first tab, "Company".
     */
    private static View page(LeaderBoardMotherActivity board, int i) {
        ViewPager pager = board.findViewById(R.id.pgr_leaderboard);
        Fragment f = ((LeaderBoardPagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads only rows attached as children of the RecyclerView, in display order, so rows that are
     * not laid out are not in the result.
     */
    private static List<String> column(View page, int id) {
        RecyclerView list = page.findViewById(R.id.scroll);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /**
     * Depth-first walk that adds every NumberPicker under v to out in layout order and returns
     * that same list. In the month dialog, index 0 is therefore the month wheel and index 1 the
     * year wheel.
     */
    private static List<NumberPicker> pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pickers(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void boardShowsOneTabPerLeaderboardWithRanksAndTheUsersCard() throws Exception {
        LeaderBoardMotherActivity board = openBoard();
        TabLayout tabs = board.findViewById(R.id.tab_leaderboard);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Company", tabs.getTabAt(0).getText().toString());
        assertEquals("My business", tabs.getTabAt(1).getText().toString());
        View company = page(board, 0);
        // getItemCount counts the adapter's rows, including any that are not laid out.
        assertEquals(2, ((RecyclerView) company.findViewById(R.id.scroll)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, company.findViewById(R.id.itemLeaderboardYouLayout).getVisibility());
        // The expected label is built from the device clock with English month names, so by
        // default the board shows the current month in English whatever the default locale.
        Calendar now = Calendar.getInstance();
        assertEquals("For " + new DateFormatSymbols(Locale.ENGLISH).getMonths()[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
                text(company, R.id.itemLeaderboardDateTv));
        assertEquals("Rank", text(company, R.id.itemLeaderboardRankTitleTv));
    }

    @Test
    public void theDateLabelPicksAnotherMonthWhosePointsComeFromItsActions() throws Exception {
        LeaderBoardMotherActivity board = openBoard();
        page(board, 0).findViewById(R.id.itemLeaderboardDateTv).performClick();
        Screens.run(500);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog is checked as the framework AlertDialog, not the support-library one imported
        // above.
        assertTrue(picker instanceof android.app.AlertDialog && picker.isShowing());
        List<NumberPicker> wheels = pickers(picker.getWindow().getDecorView(), new ArrayList<>());
        // Month value 10 with year 2026 yields the label "For November 2026", so the month wheel
        // counts from 0 for January.
        wheels.get(0).setValue(10);
        wheels.get(1).setValue(2026);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(4000);

        // The page is read again after the run so the values come from the reloaded month.
        View company = page(board, 0);
        assertEquals("For November 2026", text(company, R.id.itemLeaderboardDateTv));
        assertEquals(List.of("Vikram Shah", "Asha Rao"), column(company, R.id.itemRecyclerLeaderBoardName));
        // The rank column shows 14 and then 7, in the same order as the names above.
        assertEquals(List.of("14", "7"), column(company, R.id.itemRecyclerLeaderBoardRank));
        assertEquals("2", text(company, R.id.itemLeaderboardRankTv));
        assertEquals("Bronze", text(company, R.id.itemLeaderboardNextTitleTv));
        assertEquals("3 points to go!", text(company, R.id.itemLeaderboardNextTv));
    }

    @Test
    public void offlineTheFirstOpenRebuildsTheTabsFromTheCache() throws Exception {
        // The first open loads the boards online and leaves them cached; it is finished so the
        // second open starts a fresh activity.
        openBoard().finish();
        ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the second open can only use
        // the cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Started directly by intent rather than through the tile, since only the cached data is
        // under test.
        LeaderBoardMotherActivity board = Screens.open(new Intent(mHome, LeaderBoardMotherActivity.class));
        Screens.run(2000);
        assertEquals(2, ((TabLayout) board.findViewById(R.id.tab_leaderboard)).getTabCount());
        assertEquals(2, ((RecyclerView) page(board, 0).findViewById(R.id.scroll)).getAdapter().getItemCount());
    }

    @Test
    public void theInfoMenuShowsThePointsRulesGroupedByTag() throws Exception {
        LeaderBoardMotherActivity board = openBoard();
        // The info item of the options menu opens the rules screen; Screens.next returns the
        // intent the board started.
        shadowOf(board).clickMenuItem(R.id.action_info);
        Intent intent = Screens.next(board, 1000);
        assertEquals(PointsRecyclerActivity.class.getName(), intent.getComponent().getClassName());
        PointsRecyclerActivity rules = Screens.open(intent);
        Screens.run(4000);
        RecyclerView list = rules.findViewById(R.id.scroll_wo);
        // Eight items in all, because group headers and rules share one adapter and each header
        // counts as an item.
        assertEquals(8, list.getAdapter().getItemCount());
        // Row 0 is a header, rows 1 to 3 are its rules and row 4 is the next header.
        assertEquals("Reading and learning", text(list.getChildAt(0), R.id.itemRecyclerPointsHeaderLabelTv));
        assertEquals("Read an announcement", text(list.getChildAt(1), R.id.itemRecyclerPointsLabelTextTv));
        assertEquals("2", text(list.getChildAt(1), R.id.itemRecyclerPointsLabelValueTv));
        assertEquals("Celebrating colleagues", text(list.getChildAt(4), R.id.itemRecyclerPointsHeaderLabelTv));
        // The empty-state layout stays hidden once the rules have loaded.
        assertEquals(View.GONE, rules.findViewById(R.id.fragmentEmptyLayout).getVisibility());
    }
}
