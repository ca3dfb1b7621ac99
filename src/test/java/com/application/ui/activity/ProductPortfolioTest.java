/*
 * Robolectric tests of the product portfolio module. fromHome signs in as employee 21 and opens a
 * module tile from home; tap, rows and tapAndSnackbar then walk the tag tree, two levels of tags,
 * to a product list and a product detail. The tests check the tree's contents, that a cached tree
 * shows at once while pull-to-refresh fetches the posts again (counted in the backend's log file),
 * and the detail's video, the brochure download, open, share and delete, and the send dialog.
 * fromHome, rows and tap are package-private and static, so other tests in the package can call
 * them.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product portfolio (sales assist): the tag tree, the product list and the product detail, from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ProductPortfolioTest {

    /**
     * Started once for the class, before any test signs in.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** Signs in as the seed's employee 21 (what a sign-in leaves in the preferences) and opens a module from home. */
    static Activity fromHome(String module) throws Exception {
        MotherActivity home = Screens.signedInHome("21", "9876543210");
        // Finds the module tile by its label in home's list; tap clicks the module row's root
        // because that row has no sales-assist root layout.
        Intent intent = tap(home, R.id.scroll, R.id.itemRecyclerModuleTv, module);
        Activity screen = Screens.open(intent);
        Screens.run(3000);
        return screen;
    }

    /**
     * Collects the label of each laid-out row that has the label view; rows without it are
     * skipped, so only labelled rows appear, in display order.
     */
    static List<String> rows(Activity screen, int list, int label) {
        RecyclerView rv = screen.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(label);
            if (t != null) {
                names.add(t.getText().toString());
            }
        }
        return names;
    }

    /**
     * Clicks the first laid-out row whose label equals name and returns the intent the screen then
     * started. The click goes to the sales-assist root layout if the row has one, otherwise to the
     * module root layout. If no row matches, the AssertionError lists the labels that are shown.
     */
    static Intent tap(Activity screen, int list, int label, String name) throws Exception {
        RecyclerView rv = screen.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(label);
            // contentEquals compares the name with the label's CharSequence directly, and a row
            // with no label view is passed over.
            if (t != null && name.contentEquals(t.getText())) {
                View root = rv.getChildAt(i).findViewById(R.id.itemRecyclerSalesAssistProductRootLayout);
                (root != null ? root : rv.getChildAt(i).findViewById(R.id.itemRecyclerModuleRootLayout)).performClick();
                return Screens.next(screen, 2000);
            }
        }
        throw new AssertionError(name + " is not shown in " + rows(screen, list, label));
    }

    @Test
    public void tagTreeLeadsToProductListAndDetail() throws Exception {
        Activity root = fromHome("Product Portfolio");
        assertEquals(SalesAssistActivity.class, root.getClass());
        assertEquals(List.of("Savings", "Loans"), rows(root, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv));
        Intent next = tap(root, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv, "Savings");
        Activity savings = Screens.open(next);
        Screens.run(1000);
        assertEquals(List.of("Salary accounts", "Fixed deposits"), rows(savings, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv));
        // Tags at the same level lead to different screens: this one opens a product list, while
        // the next tap opens a detail directly.
        Intent list = tap(savings, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv, "Salary accounts");
        assertEquals(SalesAssistProductActivity.class.getName(), list.getComponent().getClassName());
        Activity products = Screens.open(list);
        Screens.run(1000);
        assertEquals(List.of("Salary account", "Salary account plus"), rows(products, R.id.scroll_wo, R.id.itemRecyclerSalesAssistProductTv));
        // The savings screen is still there after the product list opened, so its second tag can
        // be tapped; it opens the detail of item 1103.
        Intent detail = tap(savings, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv, "Fixed deposits");
        assertEquals(SalesAssistDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1103", detail.getStringExtra("id"));
        // A tag with nothing under it shows a snackbar instead of opening a screen.
        assertEquals("No content found!", tapAndSnackbar(root, "Loans"));
    }

    /** How often the stand-in served the module's posts, as its log shows. */
    private static long postsServed() throws Exception {
        // The 300 ms pause gives the backend time to write its latest request to the log before
        // the file is read.
        Thread.sleep(300);
        // The log file sits in the same directory as the file named by the system property
        // standin.otp.
        File log = new File(new File(System.getProperty("standin.otp")).getParentFile(), "standin.log");
        // Counts only lines that begin with the GET for module 11's posts of user 21; the trailing
        // space keeps longer paths out of the count.
        return Files.readAllLines(log.toPath()).stream().filter(l -> l.startsWith("GET app-backend.example/api/broadcast/posts/11/21 ")).count();
    }

    @Test
    public void cachedTreeShowsAtOnceAndPullToRefreshFetchesAgain() throws Exception {
        fromHome("Product Portfolio");
        // Built right after fromHome, with module id 11 as an extra, so the tree cached by that
        // first open shows two items before any run.
        SalesAssistActivity again = Robolectric.buildActivity(SalesAssistActivity.class, new Intent().putExtra("moduleId", "11")).setup().get();
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.scroll)).getAdapter().getItemCount());
        Screens.run(1000);
        // The baseline is taken after the screen's own start-up work has had 1000 ms to finish.
        long served = postsServed();
        SwipeRefreshLayout pull = again.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        Screens.run(1000);
        // Exactly one more request than the baseline means the refresh fetched the posts once.
        assertEquals(served + 1, postsServed());
        // No snackbar within 300 ms means the refresh showed no error.
        assertEquals(null, Screens.snackbar(again, 300));
    }

    /** Home, Product Portfolio, Savings, Salary accounts, then the product. */
    private static SalesAssistDetailActivity product(String name) throws Exception {
        Activity root = fromHome("Product Portfolio");
        Activity savings = Screens.open(tap(root, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv, "Savings"));
        Screens.run(500);
        Activity products = Screens.open(tap(savings, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv, "Salary accounts"));
        Screens.run(500);
        // The product is tapped in the list screen's scroll_wo list, not in scroll.
        SalesAssistDetailActivity detail = Screens.open(tap(products, R.id.scroll_wo, R.id.itemRecyclerSalesAssistProductTv, name));
        Screens.run(500);
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailPlaysTheVideoAndDownloadsOpensDeletesAndSharesTheBrochure() throws Exception {
        SalesAssistDetailActivity detail = product("Salary account");
        assertEquals("Salary account", text(detail, R.id.activitySalesAssistTitleTv));
        assertEquals("Brochure", text(detail, R.id.activitySalesAssistBrochureTv));
        assertEquals("Application form", text(detail, R.id.activitySalesAssistFormTv));
        // The duration reads in minutes and seconds, so "01:00" is one minute.
        assertEquals("01:00", text(detail, R.id.activitySalesAssistDurationTv));
        assertTrue(shown(detail, R.id.activitySalesAssistDetailSubmitBtn));

        detail.findViewById(R.id.activitySalesAssistVideoDetailVideoPlayIv).performClick();
        // The play icon starts the full-screen video screen, with the video's URL in the extra
        // "path".
        Intent video = Screens.next(detail, 1000);
        assertEquals(VideoFullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://portal.example/files/salary_account.mp4", video.getStringExtra("path"));

        // Before the download only the download control shows; after the brochure opens, the
        // delete control shows.
        assertTrue(shown(detail, R.id.activitySalesAssistBrochureDownloadLayout));
        detail.findViewById(R.id.activitySalesAssistBrochureTv).performClick();
        // Tapping the brochure downloads it and opens the PDF renderer with the file's local path;
        // a length above zero shows the file was written.
        Intent pdf = Screens.next(detail, 5000);
        assertEquals(PdfRendererActivity.class.getName(), pdf.getComponent().getClassName());
        File brochure = new File(pdf.getStringExtra("path"));
        assertTrue(brochure.length() > 0);
        assertTrue(shown(detail, R.id.activitySalesAssistBrochureDeleteLayout));

        detail.findViewById(R.id.activitySalesAssistBrochureShareLayout).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds an ACTION_SEND intent with the
        // brochure file as its stream.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Brochure.pdf", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Delete removes the file from disk and brings the download control back.
        detail.findViewById(R.id.activitySalesAssistBrochureDeleteLayout).performClick();
        assertFalse(brochure.exists());
        assertTrue(shown(detail, R.id.activitySalesAssistBrochureDownloadLayout));
    }

    @Test
    public void sendDialogNeedsAFileTickedThenTheServerSendsIt() throws Exception {
        SalesAssistDetailActivity detail = product("Salary account");
        detail.findViewById(R.id.activitySalesAssistDetailSubmitBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogSalesAssistNameEv)).setText("Asha Rao");
        ((EditText) dialog.findViewById(R.id.dialogSalesAssistEmailEv)).setText("asha@example.com,ravi@example.com");
        // Sending with no file ticked shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.dialogSalesAssistSendBtn).performClick();
        assertEquals("Please select at least one file", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Ticking the application form gives one file, so the snackbar reports "1 file(s)" sent to
        // both comma-separated addresses and the dialog closes.
        dialog.findViewById(R.id.dialogSalesAssistFormCheckBox).performClick();
        dialog.findViewById(R.id.dialogSalesAssistSendBtn).performClick();
        assertEquals("Salary account: 1 file(s) sent to asha@example.com,ravi@example.com", Screens.snackbar(detail, 5000));
        assertFalse(dialog.isShowing());
    }

    /**
     * Clicks every laid-out row of R.id.scroll whose product label equals name, then returns the
     * snackbar text shown within 1000 ms. Unlike tap, it clicks the row view itself and returns no
     * intent.
     */
    private static String tapAndSnackbar(Activity screen, String name) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.scroll);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.itemRecyclerSalesAssistProductTv);
            if (name.contentEquals(t.getText())) {
                rv.getChildAt(i).performClick();
            }
        }
        return Screens.snackbar(screen, 1000);
    }
}
