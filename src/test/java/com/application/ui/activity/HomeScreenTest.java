/*
 * Checks the signed-in home screen under Robolectric. The tests cover which tiles the module grid
 * shows and in what order, and what the Learning group folder holds. They also cover the banner
 * pager, where tiles lead, the sign-out of a blocked employee, and Back from a folder opened by a
 * notification. BackendStandIn.start() runs once for the class, and each test gets a new home for
 * employee 21 from Screens.signedInHome.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home screen of a signed-in user: the module grid with its group, banners and the routes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeScreenTest {

    private MotherActivity mHome;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** What a sign-in of the seed's employee 21 leaves in the preferences. */
    @Before
    public void openHome() throws Exception {
        mHome = Screens.signedInHome("21", "9876543210");
    }

    /**
     * Collects the tile labels of the attached grid children in order and skips children without
     * itemRecyclerModuleTv, so a position here can differ from the adapter position.
     */
    private static List<String> labels(Activity screen, int list) {
        RecyclerView grid = screen.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.itemRecyclerModuleTv);
            if (label != null) {
                names.add(label.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void gridShowsModulesAndTheGroupFolderInPriorityOrder() throws Exception {
        List<String> names = labels(mHome, R.id.scroll);
        assertEquals("Announcements", names.get(0));
        assertTrue(names.contains("Learning"));
        // Courses belongs to the Learning group, so it appears inside the folder and not on the
        // home grid.
        assertFalse(names.contains("Courses"));

        Intent group = Screens.tapTile(mHome, "Learning");
        assertEquals(ModuleRecyclerActivity.class.getName(), group.getComponent().getClassName());
        // A group tile opens ModuleRecyclerActivity with the group's id, G-1, instead of a module
        // id.
        assertEquals("G-1", group.getStringExtra("id"));
    }

    @Test
    public void learningFolderShowsItsThreeModulesAndNoEmptyState() throws Exception {
        Activity folder = Screens.open(Screens.tapTile(mHome, "Learning"));
        Screens.run(2000);
        // Exactly these three modules, in this order, and the folder's title shows the group's
        // name.
        assertEquals(Arrays.asList("Courses", "Question Bank", "Surveys"), labels(folder, R.id.scroll));
        assertEquals("Learning", ((TextView) folder.findViewById(R.id.fragmentRecyclerModuleTv)).getText().toString());
        assertEquals(View.GONE, folder.findViewById(R.id.fragmentDortevexEmptyLayout).getVisibility());
        assertFalse(folder.findViewById(R.id.layoutEmptyRefreshBtn).isShown());
    }

    @Test
    public void bannersComeFromTheServer() {
        ViewPager banners = mHome.findViewById(R.id.layoutModuleBannerViewPager);
        // Three pages, already loaded with the home screen when the test reads the pager.
        assertEquals(3, banners.getAdapter().getCount());
    }

    @Test
    public void modulesOpenTheirScreens() throws Exception {
        Intent tags = Screens.tapTile(mHome, "Onboarding");
        assertEquals(ModuleTagListActivity.class.getName(), tags.getComponent().getClassName());
        Activity tiles = Screens.open(tags);
        Screens.run(1000);
        // Onboarding lists its two tags.
        assertEquals(2, ((RecyclerView) tiles.findViewById(R.id.tag_list_rv_main)).getAdapter().getItemCount());

        Thread.sleep(600); // the grid drops a tap that comes within 600 ms (real time) of the last one
        Intent list = Screens.tapTile(mHome, "Announcements");
        assertEquals(DortevexRecyclerActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("moduleId"));
    }

    @Test
    public void blockedEmployeeIsSignedOutWhenHomeOpens() throws Exception {
        // Opening home for employee 23, whom the backend blocks, clears both the access token and
        // the MPIN from the preferences.
        Screens.signedInHome("23", "9000000003");
        assertNull(ApplicationLoader.getPreferences().getAccessToken());
        assertNull(ApplicationLoader.getPreferences().getUserMPIN());
    }

    @Test
    public void folderOpenedFromANotificationGoesBackToTheHomeScreen() throws Exception {
        Activity folder = Screens.open(Screens.tapTile(mHome, "Learning").putExtra("isFromNotification", true));
        Screens.run(1000);
        folder.onBackPressed();
        // With isFromNotification set, Back starts MotherActivity instead of only closing the
        // folder.
        assertEquals(MotherActivity.class.getName(), Screens.next(folder, 1000).getComponent().getClassName());
    }
}
