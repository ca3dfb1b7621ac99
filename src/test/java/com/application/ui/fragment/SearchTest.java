/*
 * Drives the home screen's Search page under Robolectric against the backend from
 * BackendStandIn.start(), after a sync alarm broadcast has filled the local store. openSearch
 * signs in, fires SyncAlarmReceiver, switches the bottom bar to the search item and keeps the
 * SearchFragment's view in mPage. search types a query and submits it through the editor action.
 * tap clicks the result row with a given title and returns the next started intent. The tests
 * check which screen and extras a hit opens, that no hit is listed twice, the short-query and
 * no-match states, and the module-filtered SearchActivity reached from a list screen.
 */
package com.application.ui.fragment;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.receiver.SyncAlarmReceiver;
import com.application.ui.activity.ConferenceDetailActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.MotherActivity;

import in.dortevex.bnp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, page 1 of the home screen's bottom bar, over the posts a background sync stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest {

    /**
     * Home activity, set afresh in openSearch for each test and passed to Screens.next to read
     * what a tap started.
     */
    private MotherActivity mHome;
    /**
     * Root view of the SearchFragment found in openSearch. search and the empty-state assertions
     * look views up under it, so it must be set before any query runs.
     */
    private View mPage;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void openSearch() throws Exception {
        mHome = Screens.signedInHome("21", "9876543210", 3000);
        // The sync receiver is broadcast by hand, and the Screens.run and Screens.services calls
        // after it come before the page switch, so the posts the tests search for are stored
        // before the search page opens.
        mHome.sendBroadcast(new Intent(mHome, SyncAlarmReceiver.class));
        Screens.run(200);
        Screens.services();
        ((BottomNavigationView) mHome.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.bottom_search);
        Screens.run(1500);
        // Every attached fragment is scanned rather than one found by tag. If several are
        // SearchFragment the last one wins, and if none is, mPage stays null.
        for (Fragment f : mHome.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                mPage = f.getView();
            }
        }
    }

    /**
     * Sets the query and submits it with IME_ACTION_SEARCH, the same path as the keyboard's search
     * key. It then returns the RecyclerView with id scroll, whose visibility and children callers
     * assert on.
     */
    private RecyclerView search(String query) throws Exception {
        EditText field = mPage.findViewById(R.id.searchBoxEt);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.run(1500);
        return mPage.findViewById(R.id.scroll);
    }

    /**
     * Walks only the rows the RecyclerView has laid out (getChildCount) and matches the title
     * exactly with contentEquals. It clicks that row and returns the intent it started. A title
     * absent from those rows raises an AssertionError naming it.
     */
    private Intent tap(RecyclerView list, String title) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.itemRecyclerSearchTitleTv);
            if (title.contentEquals(t.getText())) {
                list.getChildAt(i).performClick();
                return Screens.next(mHome, 1000);
            }
        }
        throw new AssertionError(title + " is not a hit");
    }

    @Test
    public void findsStoredPostsAndOpensTheirScreens() throws Exception {
        RecyclerView list = search("town hall");
        assertEquals(View.VISIBLE, list.getVisibility());
        // A stored image post: the intent must target ImageDetailActivity with post 101 of module
        // 1 and category dortevex.
        Intent image = tap(list, "Town hall on Friday");
        assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("101", image.getStringExtra("id"));
        assertEquals("1", image.getStringExtra("moduleId"));
        assertEquals("dortevex", image.getStringExtra("category"));

        // A second query on the same page reuses the search box. The conference hit carries module
        // 5 and category conference instead.
        Intent conference = tap(search("sales conference"), "Regional sales conference");
        assertEquals(ConferenceDetailActivity.class.getName(), conference.getComponent().getClassName());
        assertEquals("501", conference.getStringExtra("id"));
        assertEquals("5", conference.getStringExtra("moduleId"));
        assertEquals("conference", conference.getStringExtra("category"));
    }

    /** A knowledge bank item whose title and keyword both match is listed once, under one header. */
    @Test
    public void anItemMatchingByTitleAndKeywordIsListedOnce() throws Exception {
        // The Knowledge Bank screen is opened from its home tile first, yet the query still goes
        // through the home page's search box in mPage.
        Screens.open(Screens.tapTile(mHome, "Knowledge Bank"));
        Screens.run(3000);
        RecyclerView list = search("address");
        // Collects the laid-out titles. The HashSet's size equals the list's only when no title
        // repeats: for example, [A, A] gives 1 against 2.
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.itemRecyclerSearchTitleTv)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains("Address proof verified"));
        assertEquals(titles.toString(), new java.util.HashSet<>(titles).size(), titles.size());
    }

    @Test
    public void aOneLetterQueryFindsNothingAndNoMatchShowsTheEmptyState() throws Exception {
        // A one-letter query leaves both the list and the empty layout GONE, so it shows neither
        // results nor the no-results message.
        RecyclerView list = search("t");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, mPage.findViewById(R.id.searchEmptyLayout).getVisibility());

        // A longer query with no hit shows the empty layout with the query inside its message, and
        // starts no screen.
        search("zzqq");
        assertEquals(View.VISIBLE, mPage.findViewById(R.id.searchEmptyLayout).getVisibility());
        assertEquals("No results found for zzqq", ((TextView) mPage.findViewById(R.id.layoutEmptyMessageTv)).getText().toString());
        assertNull(Screens.next(mHome, 100));
    }

    /** The announcements list opens SearchActivity filtered to its module; a hit opens its post. */
    @Test
    public void aListScreenSearchesItsOwnModule() throws Exception {
        // The list screen is built directly with module 1 in its intent rather than reached
        // through the home screen.
        android.app.Activity list = Robolectric.buildActivity(com.application.ui.activity.DortevexRecyclerActivity.class,
                new Intent().putExtra("moduleId", "1")).setup().get();
        Screens.run(1500);
        // The toolbar's search action starts SearchActivity with moduleFilter true instead of
        // searching in place.
        shadowOf(list).clickMenuItem(R.id.action_search);
        Intent open = Screens.next(list, 1000);
        assertEquals(com.application.ui.activity.SearchActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("moduleFilter", false));
        android.app.Activity search = Screens.open(open);
        ((EditText) search.findViewById(R.id.searchActivityEt)).setText("town hall");
        android.widget.ListView hits = search.findViewById(R.id.searchActivityLv);
        List<Object> found = new java.util.ArrayList<>();
        // Adapter items are compared as plain strings. Both module 1 posts containing the phrase
        // must be present, in any order.
        for (int i = 0; i < hits.getAdapter().getCount(); i++) {
            found.add(hits.getAdapter().getItem(i));
        }
        assertTrue(found.containsAll(List.of("How was the town hall?", "Town hall on Friday")));
        // The click uses the index found above, so it holds whatever order the adapter lists the
        // hits in.
        shadowOf(hits).performItemClick(found.indexOf("Town hall on Friday"));
        Intent post = Screens.next(search, 1000);
        assertEquals(ImageDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("101", post.getStringExtra("id"));
        assertEquals("1", post.getStringExtra("moduleId"));
    }
}
