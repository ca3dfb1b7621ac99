/*
 * Exercises the knowledge bank screens for employee 21. Before each test, openTree taps the
 * Knowledge Bank tile and loads its tag tree into mTree, and the tests go from there into a
 * checklist, an FAQ list, a document, search and the chip-based screen. Rows are found by their
 * text rather than by position: row searches a RecyclerView's attached children with texts, which
 * gathers every TextView's text under a view recursively. visible also requires that a row is
 * shown and has height, which is how collapsed tree levels are told apart from expanded ones.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.TagChipsLayout;

import in.dortevex.bnp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge bank from the home grid: its tag tree, a checklist, FAQs, a document and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class KnowledgeBankTest {

    /**
     * The tree screen opened before each test; tree() looks up its RecyclerView again on every
     * call.
     */
    private KnowledgeBankActivityUI mTree;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** Signed in as the seed's employee 21, the Knowledge Bank tile opened and the tree loaded. */
    @Before
    public void openTree() throws Exception {
        MotherActivity home = Screens.signedInHome("21", "9876543210");
        RecyclerView grid = home.findViewById(R.id.scroll);
        // A tile opens when the root layout of its row is clicked, not the label itself.
        row(grid, "Knowledge Bank").findViewById(R.id.itemRecyclerModuleRootLayout).performClick();
        Intent intent = Screens.next(home, 2000);
        assertEquals(KnowledgeBankActivityUI.class.getName(), intent.getComponent().getClassName());
        mTree = Screens.open(intent);
        Screens.run(3000);
    }

    /** The row of a list that shows this text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first attached child holding a TextView whose text equals the given text wins. A
            // missing text fails with an AssertionError that names it, and rows scrolled off
            // screen are not children, so they cannot be found.
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not in the list");
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first in child order; views that are neither TextViews nor groups add nothing.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private boolean visible(String text) {
        for (int i = 0; i < tree().getChildCount(); i++) {
            View child = tree().getChildAt(i);
            // A row counts as visible only when it holds the text, isShown is true and its height
            // is above zero, so a collapsed row kept as a zero-height child reads as hidden.
            if (texts(child).contains(text) && shown(child) && child.getHeight() > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean shown(View view) {
        return view.isShown() && view.getHeight() > 0;
    }

    private RecyclerView tree() {
        return mTree.findViewById(R.id.scroll);
    }

    /** Opens a header (or, below an open header, a product) of the tree and returns the next screen. */
    private Activity open(String name, int id) throws Exception {
        row(tree(), name).findViewById(id).performClick();
        return Screens.open(Screens.next(mTree, 2000));
    }

    private void expand(String root) throws Exception {
        // Tapping a header's title toggles it: the first tap on Home loans hides KYC, and the
        // second brings KYC back.
        row(tree(), root).findViewById(R.id.itemKYCRootHeaderTv).performClick();
        Screens.run(500);
    }

    private static String dialogText() {
        // Joins every text in the latest dialog's window with a bar, so assertions can look for
        // substrings across all of its views.
        return String.join("|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void treeExpandsLevelByLevelAndSaysWhenATagIsEmpty() throws Exception {
        // Six adapter items at the start, with KYC shown and its child KYC checklist not shown.
        assertEquals(6, tree().getAdapter().getItemCount());
        assertTrue(visible("KYC"));
        assertTrue(!visible("KYC checklist"));
        // A header's expand area opens the next level, while expand() taps the title.
        row(tree(), "KYC").findViewById(R.id.itemKYCExpandHeaderLayout).performClick();
        Screens.run(500);
        assertTrue(visible("KYC checklist"));
        expand("Home loans");
        assertTrue(!visible("KYC") && !visible("KYC checklist"));
        expand("Home loans");
        // Reopening Home loans shows KYC again with its own level closed.
        assertTrue(visible("KYC") && !visible("KYC checklist"));

        row(tree(), "Top-up loans").findViewById(R.id.itemKYCExpandHeaderLayout).performClick();
        // A tag with no content shows a snackbar and starts no screen, so next finds nothing
        // within 500 ms.
        assertEquals("No content found!", Screens.snackbar(mTree, 2000));
        assertNull(Screens.next(mTree, 500));
    }

    @Test
    public void checklistSubmitListsUnmetMandatoryItems() throws Exception {
        row(tree(), "KYC").findViewById(R.id.itemKYCExpandHeaderLayout).performClick();
        Screens.run(500);
        KnowledgeBankRecyclerActivity list = (KnowledgeBankRecyclerActivity) open("KYC checklist", R.id.itemKYCProductLayout);
        Screens.run(500);
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        // A checklist shows its three items and the submit button.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.activityRecyclerSubmitBtn).getVisibility());
        // One item answered No, one Yes and one N/A: only the No item is listed as unmet, so Yes
        // and N/A both count as met.
        row(rows, "PAN card collected").findViewById(R.id.itemRecyclerKnowledgeBankCheckListNoBtn).performClick();
        row(rows, "Address proof verified").findViewById(R.id.itemRecyclerKnowledgeBankCheckListYesBtn).performClick();
        row(rows, "Photograph attached").findViewById(R.id.itemRecyclerKnowledgeBankCheckListNaBtn).performClick();
        list.findViewById(R.id.activityRecyclerSubmitBtn).performClick();
        Screens.run(300);
        String unmet = dialogText();
        assertTrue(unmet, unmet.contains("Following documents are mandatory"));
        assertTrue(unmet, unmet.contains("PAN card collected"));
        assertTrue(unmet, !unmet.contains("Photograph attached") && !unmet.contains("Address proof verified"));
        ShadowDialog.getLatestDialog().dismiss();

        // Changing PAN to Yes clears the last unmet item, and the dialog switches to the
        // all-collected message.
        row(rows, "PAN card collected").findViewById(R.id.itemRecyclerKnowledgeBankCheckListYesBtn).performClick();
        list.findViewById(R.id.activityRecyclerSubmitBtn).performClick();
        Screens.run(300);
        assertTrue(dialogText(), dialogText().contains("You have collected all the relevant documents"));
    }

    @Test
    public void faqsExpandOnTapAndADocumentIsShared() throws Exception {
        // A tag opened through its expand area goes straight to its FAQ list.
        KnowledgeBankRecyclerActivity faqs = (KnowledgeBankRecyclerActivity) open("Eligibility", R.id.itemKYCExpandHeaderLayout);
        Screens.run(500);
        RecyclerView rows = faqs.findViewById(R.id.scroll_wo);
        assertEquals(2, rows.getAdapter().getItemCount());
        View answer = row(rows, "Who can apply?").findViewById(R.id.itemRecyclerKnowledgeBankFAQListDescTv);
        // Answers start hidden, and tapping the row's root layout shows the answer.
        assertEquals(View.GONE, answer.getVisibility());
        row(rows, "Who can apply?").findViewById(R.id.itemRecyclerKnowledgeBankFAQRootLayout).performClick();
        Screens.run(500);
        assertEquals(View.VISIBLE, row(rows, "Who can apply?").findViewById(R.id.itemRecyclerKnowledgeBankFAQListDescTv).getVisibility());

        row(tree(), "KYC").findViewById(R.id.itemKYCExpandHeaderLayout).performClick();
        Screens.run(500);
        // mTree is still alive behind the FAQ screen, so its tree is used again; the product KYC
        // guide opens a document screen showing its title.
        Activity document = open("KYC guide", R.id.itemKYCProductLayout);
        assertEquals(KnowledgeBankDocumentActivity.class, document.getClass());
        assertEquals("KYC guide", ((TextView) document.findViewById(R.id.knowledgeBankDocumentTitleTv)).getText().toString());
        document.findViewById(R.id.toolbarShareIv).performClick();
        Screens.run(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Share opens the app's own BottomSheet dialog and shows it.
        assertTrue(sheet instanceof BottomSheet);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void searchWithinTheModuleFindsAndOpensAnItem() throws Exception {
        // Search from the toolbar menu passes the category knowledgebank to SearchActivity.
        shadowOf(mTree).clickMenuItem(R.id.action_search);
        Intent intent = Screens.next(mTree, 1000);
        assertEquals("knowledgebank", intent.getStringExtra("category"));
        SearchActivity search = Screens.open(intent);
        ((EditText) search.findViewById(R.id.searchActivityEt)).setText("guide");
        Screens.run(300);
        ListView hits = search.findViewById(R.id.searchActivityLv);
        // The text guide matches exactly one item. The list holds the item's title, and clicking
        // it opens the document screen.
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals("KYC guide", hits.getAdapter().getItem(0));
        hits.performItemClick(null, 0, 0);
        Activity document = Screens.open(Screens.next(search, 1000));
        assertEquals(KnowledgeBankDocumentActivity.class, document.getClass());
        assertEquals("KYC guide", ((TextView) document.findViewById(R.id.knowledgeBankDocumentTitleTv)).getText().toString());
    }

    /**
     * Depth-first search for the first TagChipsLayout whose chip text equals the name, without
     * looking inside a matching chip; null when there is none.
     */
    private static TagChipsLayout chip(View view, String name) {
        if (view instanceof TagChipsLayout && name.contentEquals(((TagChipsLayout) view).getChipTextLayout().getText())) {
            return (TagChipsLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TagChipsLayout found = chip(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chipVariantOpensContentOfItsModule() throws Exception {
        // The chip screen is built straight from an Intent based on mTree rather than through a
        // tile.
        KnowledgeBankActivity chips = Robolectric.buildActivity(KnowledgeBankActivity.class,
                new Intent(mTree, KnowledgeBankActivity.class)).setup().get();
        Screens.run(3000);
        View sections = chips.findViewById(R.id.activityKnowledgeBankRootLayout);
        chip(sections, "Home loans").getChipLayout().performClick();
        // Picking Home loans and then Eligibility and continuing opens the FAQ list for module 10,
        // with the same two FAQs as the tree route.
        chip(sections, "Eligibility").getChipLayout().performClick();
        chips.findViewById(R.id.activityKnowledgeBankTagContinueBtn).performClick();
        Intent intent = Screens.next(chips, 1000);
        assertEquals("10", intent.getStringExtra("moduleId"));
        KnowledgeBankRecyclerActivity faqs = Screens.open(intent);
        assertEquals(2, ((RecyclerView) faqs.findViewById(R.id.scroll_wo)).getAdapter().getItemCount());
    }
}
