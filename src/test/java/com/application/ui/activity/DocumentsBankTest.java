/*
 * Robolectric tests for the documents bank, reached from the home grid through the helpers
 * fromHome, rows and tap of ProductPortfolioTest. documents() walks the tag levels Documents →
 * Declarations → Tax and checks that each level shows a single row. document() then finds a
 * document's row by the label of its checkbox. The tests cover viewing a PDF and a Word file,
 * sending checked documents by e-mail through the server, and pull-to-refresh while offline.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.application.ui.activity.ProductPortfolioTest.fromHome;
import static com.application.ui.activity.ProductPortfolioTest.rows;
import static com.application.ui.activity.ProductPortfolioTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents bank (e-mail declarations): tag levels, documents to view and to send, from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DocumentsBankTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once per class, so all three tests share one seed.
        BackendStandIn.start();
    }

    /** Home, Documents, Declarations, Tax: the documents. */
    private static Activity documents() throws Exception {
        Activity root = fromHome("Documents");
        // Each level must show exactly one row, so an added tag in the seed fails here instead of
        // further on.
        assertEquals(EmailDeclarationRecyclerActivity.class, root.getClass());
        assertEquals(List.of("Declarations"), rows(root, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv));
        Activity declarations = Screens.open(tap(root, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv, "Declarations"));
        Screens.run(500);
        assertEquals(List.of("Tax"), rows(declarations, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv));
        Activity tax = Screens.open(tap(declarations, R.id.scroll, R.id.itemRecyclerSalesAssistProductTv, "Tax"));
        Screens.run(500);
        return tax;
    }

    private static View document(Activity screen, String name) {
        RecyclerView rv = screen.findViewById(R.id.scroll);
        // Only attached RecyclerView children are searched, so a row has to be laid out on screen
        // to be found, which the tall screen qualifier allows.
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckBox box = rv.getChildAt(i).findViewById(R.id.itemRecyclerEmailDeclarationCheckBox);
            if (box != null && name.contentEquals(box.getText())) {
                return rv.getChildAt(i);
            }
        }
        // Fails the test straight away instead of returning null, so callers can chain
        // findViewById.
        throw new AssertionError(name + " is not shown");
    }

    @Test
    public void viewDownloadsThenOpensEachDocument() throws Exception {
        Activity tax = documents();
        document(tax, "Form 12BB").findViewById(R.id.itemRecyclerEmailDeclarationViewTv).performClick();
        // The PDF is downloaded before the viewer starts, so up to 5000 ms are allowed.
        Intent pdf = Screens.next(tax, 5000);
        assertEquals(PdfRendererActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("emailDeclaration", pdf.getStringExtra("category"));
        // The path passed to the viewer must point to a non-empty downloaded file.
        assertTrue(new File(pdf.getStringExtra("path")).length() > 0);

        document(tax, "Investment declaration").findViewById(R.id.itemRecyclerEmailDeclarationViewTv).performClick();
        Intent word = null;
        // A Word file is handed to an outside viewer through ACTION_VIEW after its download. The
        // loop polls every 100 ms, up to 50 times (5 seconds), until an intent is started.
        for (int t = 0; t < 50 && word == null; t++) {
            Screens.run(100);
            word = shadowOf(tax).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, word.getAction());
        assertEquals("application/msword", word.getType());
        assertTrue(new File(word.getData().getPath()).length() > 0);
    }

    @Test
    public void checkedDocumentsAreSentByTheServer() throws Exception {
        Activity tax = documents();
        View send = tax.findViewById(R.id.activityEmailDeclarationSendEmailBtn);
        // The send button stays hidden until at least one document is checked.
        assertEquals(View.GONE, send.getVisibility());
        document(tax, "Form 12BB").findViewById(R.id.itemRecyclerEmailDeclarationCheckBox).performClick();
        document(tax, "Investment declaration").findViewById(R.id.itemRecyclerEmailDeclarationCheckBox).performClick();
        assertEquals(View.VISIBLE, send.getVisibility());

        send.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The brochure checkbox is hidden in this dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogSalesAssistBrochureCheckBox).getVisibility());
        ((EditText) dialog.findViewById(R.id.dialogSalesAssistNameEv)).setText("Asha Rao");
        ((EditText) dialog.findViewById(R.id.dialogSalesAssistEmailEv)).setText("asha@example");
        dialog.findViewById(R.id.dialogSalesAssistSendBtn).performClick();
        // An address without a domain ending is rejected with an error on the field, and the
        // dialog stays open.
        assertEquals("Please enter valid Email Address", ((EditText) dialog.findViewById(R.id.dialogSalesAssistEmailEv)).getError().toString());

        ((EditText) dialog.findViewById(R.id.dialogSalesAssistEmailEv)).setText("asha@example.com");
        dialog.findViewById(R.id.dialogSalesAssistSendBtn).performClick();
        // The snackbar gives the number of checked files and the address; the dialog closes once
        // the send succeeds.
        assertEquals("Documents: 2 file(s) sent to asha@example.com", Screens.snackbar(tax, 5000));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void pullOfflineStopsTheSpinner() throws Exception {
        Activity root = fromHome("Documents");
        ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SwipeRefreshLayout pull = root.findViewById(R.id.swipeRefreshLayout);
        pull.setRefreshing(true);
        // SwipeRefreshLayout has no getter for its refresh listener, so the private mListener
        // field is read by reflection and called as a pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        Screens.run(500);
        // With no connection the refresh has to end by itself, or the spinner would keep turning.
        assertFalse(pull.isRefreshing());
    }
}
