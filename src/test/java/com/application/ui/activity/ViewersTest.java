/*
 * Opens each viewer screen with the Intent extras its callers use, on files fetched from
 * BackendStandIn, and checks what it shows, what it marks read in the training file table and what
 * it reports. The helpers at the end build a course from a served post (course, insertFile), copy
 * served files to their device paths (stored), and read results from the content provider
 * (isRead), from the server's post (viewedOnServer) and from the served-request log (fileReports).
 * Before each test the download folders of media types 4 and 3 are deleted and employee 21 is
 * signed in, so screens find those files missing until a test stores them. Native graphics mode
 * lets page and pixel bitmaps really be drawn, and the two PdfRenderer shadows share an open-page
 * flag that makes a second openPage fail until the first page is closed.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.support.customtabs.CustomTabActivityHelper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.WebviewFallback;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.Utilities;
import com.felipecsl.gifimageview.library.GifImageView;

import in.dortevex.bnp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewers (PDF, image, video, audio, GIF, web, office files), started with the intents their
 * callers build, on files the stand-in serves. Android's PdfRenderer reaches its document through
 * the native pdfium library, which Robolectric lacks (its constructor throws); the shadows below
 * stand in for that library only: they read the page count and size of the served PDF.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {ViewersTest.ShadowPdfium.class, ViewersTest.ShadowPdfiumPage.class})
public class ViewersTest {

    // Base of the served file links; stored and the link tests append a file name to it.
    private static final String FILES = "https://portal.example/files/";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** What a sign-in of the seed's employee 21 leaves in the preferences. */
    @Before
    public void signIn() {
        // getFilePath for media type 4 gives a file path whose grandparent is the folder removed,
        // and the next line does the same for type 3, so PDFs and documents saved by earlier tests
        // are gone.
        Utilities.deleteAppFolder(new File(Utilities.getFilePath(4, false, "x")).getParentFile().getParentFile());
        Utilities.deleteAppFolder(new File(Utilities.getFilePath(3, false, "x")).getParentFile().getParentFile());
        Screens.signIn("21", "9876543210");
        // Every MediaPlayer created from here on reports a duration of 2000 ms; the audio test
        // replaces this with 5000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    // ---- PDF ----

    @Test
    public void coursePdfReadToItsLastPageIsMarkedReadReportedAndOffersTheNextItem() throws Exception {
        // Fetches course 301 of module 3 from the server, writes one training file row per file
        // and returns the Course list that screens take as the "course" extra.
        ArrayList<Course> course = course("3", "301");
        // As CourseActivity opens a course's PDF (its "id" is the course's).
        PdfRendererActivity pdf = Screens.open(courseIntent(PdfRendererActivity.class, "301", course, 0)
                .putExtra("path", course.get(0).getmFilePath())
                .putExtra("filelink", course.get(0).getmFileLink())
                .putExtra("filesize", course.get(0).getmFileSize()));
        // The file is not on the device yet: the screen offers the download, then shows page 1 of 2.
        View download = pdf.findViewById(R.id.fragmentPdfDownloadBtn);
        // The button is visible because signIn removed the PDF folder, so no file exists at the
        // path.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        Screens.run(2000);
        assertEquals(View.GONE, download.getVisibility());
        // The toolbar title shows the current page over the page count read from the served file.
        assertEquals("1/2", title(pdf));
        // On the first page the previous button is disabled; on the last page, below, next is
        // disabled.
        assertFalse(pdf.findViewById(R.id.fragmentPdfRendererPreviousBtn).isEnabled());
        // Showing page 1 is not enough: the file row stays unread until the last page is reached.
        assertFalse(isRead("3011"));

        pdf.findViewById(R.id.fragmentPdfRendererNextBtn).performClick();
        Screens.run(1500);
        assertEquals("2/2", title(pdf));
        assertFalse(pdf.findViewById(R.id.fragmentPdfRendererNextBtn).isEnabled());
        assertTrue(isRead("3011"));
        // viewedOnServer fetches the post again for employee 21 and reads the file's IsViewed
        // flag, so this checks that the report reached the server.
        assertTrue(viewedOnServer("3", "301", "3011"));
        // A 160 dpi screen renders the 300x200 pt page at 333x222 px, not at zero size.
        Bitmap page = ((BitmapDrawable) ((ImageView) pdf.findViewById(R.id.fragmentPDfRendererIv)).getDrawable()).getBitmap();
        assertEquals(333, page.getWidth());

        View next = pdf.findViewById(R.id.toolBarNextTv);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The toolbar's next item leads to the course's second file, a video at position 1, and
        // the path it hands over must name an existing file.
        Intent video = Screens.next(pdf, 5000);
        assertEquals(VideoFullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("position", -1));
        assertTrue(new File(video.getStringExtra("path")).isFile());
    }

    @Test
    public void announcementPdfReaderTurnsTheScreenFromItsRotateItem() throws Exception {
        // AnnouncementTest.openPost reaches the post titled "Code of conduct" as a
        // PdfDetailActivity; clicking its layout opens the reader.
        PdfDetailActivity post = AnnouncementTest.openPost("Code of conduct", PdfDetailActivity.class);
        post.findViewById(R.id.fragmentPdfDetailRelativeLayout).performClick();
        PdfRendererActivity pdf = Screens.open(Screens.next(post, 3000));
        Menu menu = ((Toolbar) pdf.findViewById(R.id.toolbarLayout)).getMenu();
        // performIdentifierAction returns whether the item was handled; two presses switch to
        // landscape and then back to portrait.
        assertTrue(menu.performIdentifierAction(R.id.action_view_rotate, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pdf.getRequestedOrientation());
        assertTrue(menu.performIdentifierAction(R.id.action_view_rotate, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pdf.getRequestedOrientation());
    }

    @Test
    public void damagedPdfOffersAFreshDownload() throws Exception {
        String link = FILES + "leave_policy_2027.pdf";
        // The served bytes give the size the screen is told to expect in "filesize".
        byte[] served = download(link);
        File file = new File(Utilities.getFilePath(4, false, "leave_policy_2027.pdf"));
        file.getParentFile().mkdirs();
        // This file starts like a PDF but has no %%EOF, so ShadowPdfium's constructor throws
        // IOException, as the renderer does on a broken file.
        Files.write(file.toPath(), "%PDF-1.4 cut short".getBytes(StandardCharsets.ISO_8859_1));
        PdfRendererActivity pdf = Screens.open(new Intent(ApplicationLoader.getApplication(), PdfRendererActivity.class)
                .putExtra("id", "102").putExtra("category", "dortevex").putExtra("filelink", link)
                .putExtra("filesize", String.valueOf(served.length)).putExtra("path", file.getPath()));
        View download = pdf.findViewById(R.id.fragmentPdfDownloadBtn);
        assertEquals(View.VISIBLE, download.getVisibility());
        // No page image is drawn when opening the file failed.
        assertNull(((ImageView) pdf.findViewById(R.id.fragmentPDfRendererIv)).getDrawable());

        download.performClick();
        Screens.run(2000);
        // The new download replaces the short file in full.
        assertEquals(served.length, file.length());
        assertEquals(View.GONE, download.getVisibility());
        assertEquals("1/2", title(pdf));

        // A file that is no PDF at all, of the right size, fails in the renderer: the download is offered again.
        Files.write(file.toPath(), new byte[served.length]);
        // Reopening with the same Intent tries the file again; the zero bytes fail the %PDF- check
        // in ShadowPdfium, so a matching size alone does not make the file count as good.
        PdfRendererActivity again = Screens.open(pdf.getIntent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.fragmentPdfDownloadBtn).getVisibility());
    }

    @Test
    public void pagerShowsEveryPageWithAOneBasedLabel() throws Exception {
        // A served PDF is copied to its media type 4 path, so the pager opens it without a
        // download.
        File file = stored(4, "rm_mumbai.pdf");
        PdfRendererPagerActivity pager = Screens.open(new Intent(ApplicationLoader.getApplication(), PdfRendererPagerActivity.class)
                .putExtra("id", "1").putExtra("category", "dortevex").putExtra("path", file.getPath()));
        Screens.run(500);
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.activityPdfRendererCountTv)).getText().toString());
        ViewPager viewPager = pager.findViewById(R.id.activityPdfRendererPager);
        // Both pages are resumed side by side; each renders its page and closes it again.
        assertEquals(2, viewPager.getChildCount());
        // Both drawables being set means each page was closed before the next was opened, since
        // ShadowPdfium.openPage throws while a page is open.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            assertNotNull(((ImageView) viewPager.getChildAt(i).findViewById(R.id.fragmentImageViewFullScreen)).getDrawable());
        }
    }

    @Test
    public void pdfViewerBelowLollipopMarksTheCourseFileReadAndShowsThePages() throws Exception {
        ArrayList<Course> course = course("3", "301");
        stored(4, "service_basics.pdf");
        // This viewer also takes the file path under its own extra key, besides "path".
        Activity viewer = Screens.open(courseIntent(PdfViewerActivity.class, "301", course, 0)
                .putExtra("path", course.get(0).getmFilePath())
                .putExtra("net.sf.andpdf.extra.PDFFILENAME", course.get(0).getmFilePath()));
        Screens.run(1500);
        // After 1500 ms the label must read 1/2; one Next click moves straight to 2/2, which marks
        // the file read and reports it just as PdfRendererActivity does.
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.pdfJarViewerPageTv)).getText().toString());
        viewer.findViewById(R.id.pdfJarViewerNextBtn).performClick();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.pdfJarViewerPageTv)).getText().toString());
        assertTrue(isRead("3011"));
        assertTrue(viewedOnServer("3", "301", "3011"));
    }

    // ---- image ----

    @Test
    public void courseImageOpensFullScreenWithItsPositionKeptInRange() throws Exception {
        String path = stored(0, "welcome_640x360.png").getPath();
        // CourseController hands one image over with the course position (here 2) as "position".
        Activity images = Screens.open(new Intent(ApplicationLoader.getApplication(), ImageFullScreenActivity.class)
                .putExtra("object", new String[]{path}).putExtra("objectlink", new String[]{path})
                .putExtra("position", 2).putExtra("category", "training"));
        Screens.run(1500);
        ViewPager pager = images.findViewById(R.id.imageFullScreenViewPager);
        // Position 2 with a single image still lands on item 0, the only one.
        assertEquals(0, pager.getCurrentItem());
        ImageView image = pager.getChildAt(0).findViewById(R.id.fragmentImageViewFullScreen);
        assertEquals(640, image.getDrawable().getIntrinsicWidth());
        // Fitted to the width of the screen; a double tap zooms in twice as far.
        float fit = scale(image);
        // The 640 px wide image on a 360 px wide screen gives a fit scale of 360/640 = 0.5625.
        assertEquals(360f / 640f, fit, 0.01f);
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point 100 ms apart, each a down followed by an up 30 ms later, make
        // a double tap; the scale must then reach 2 x 0.5625 = 1.125.
        for (int tap = 0; tap < 2; tap++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t + tap * 100, t + tap * 100, MotionEvent.ACTION_DOWN, 180, 300, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t + tap * 100, t + tap * 100 + 30, MotionEvent.ACTION_UP, 180, 300, 0));
        }
        assertEquals(2 * fit, scale(image), 0.01f);

        // Avatars of the action lists come as links, loaded from the server.
        Activity avatars = Screens.open(new Intent(ApplicationLoader.getApplication(), ImageFullScreenActivity.class)
                .putExtra("object", new String[]{FILES + "avatar_21.png", FILES + "avatar_22.png"}).putExtra("position", 1));
        // The avatars come over the network, so more time passes before every page must have a
        // drawable; position 1 selects the second avatar.
        Screens.run(2500);
        ViewPager avatarPager = avatars.findViewById(R.id.imageFullScreenViewPager);
        assertEquals(1, avatarPager.getCurrentItem());
        for (int i = 0; i < avatarPager.getChildCount(); i++) {
            assertNotNull(((ImageView) avatarPager.getChildAt(i).findViewById(R.id.fragmentImageViewFullScreen)).getDrawable());
        }
    }

    // ---- video ----

    @Test
    public void courseVideoWatchedToTheEndIsMarkedReadAndReported() throws Exception {
        ArrayList<Course> course = course("3", "301");
        String path = stored(1, "greeting_customers.mp4").getPath();
        // As CourseController opens the next item (its "id" is the item's).
        VideoFullScreenActivity video = Screens.open(courseIntent(VideoFullScreenActivity.class, "3012", course, 1)
                .putExtra("path", path).putExtra("time", 0));
        VideoView view = video.findViewById(R.id.videoFullScreenVideoView);
        assertEquals(path, shadowOf(view).getVideoPath());
        // The VideoView's prepared and completion listeners are called directly with a prepared
        // player, playing the clip through without real decoding.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        // After onPrepared the view must be playing; onCompletion then ends the clip.
        assertTrue(view.isPlaying());
        shadowOf(view).getOnCompletionListener().onCompletion(player);
        Screens.run(1500);
        // Completion marks file 3012, the second file of course 301, as read and reports it.
        assertTrue(isRead("3012"));
        assertTrue(viewedOnServer("3", "301", "3012"));
        // The last item of the course offers no next one.
        assertEquals(View.GONE, video.findViewById(R.id.videoFullScreenNextTv).getVisibility());
    }

    // ---- audio ----

    @Test
    public void courseAudioPlaysPausesStaysPausedWhenLeftAndCompletes() throws Exception {
        ArrayList<Course> course = course("3", "302");
        String path = stored(2, "savings_explained.mp3").getPath();
        // The screen's seek bar steps a second of real time at a time and counts reaching the end twice as
        // completion: a 5 s audio keeps a slow start from running it to the end before the pause.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Built through an ActivityController so that the lifecycle can be stepped by hand below.
        ActivityController<AudioFullScreenActivity> screen = Robolectric.buildActivity(AudioFullScreenActivity.class,
                courseIntent(AudioFullScreenActivity.class, "3021", course, 0).putExtra("path", path).putExtra("time", 0)).setup();
        AudioFullScreenActivity audio = screen.get();
        // Playback starts on its own when the screen opens.
        assertTrue(player(audio).isPlaying());

        View play = audio.findViewById(R.id.fragmentAudioDetailImageView);
        // After 700 ms of play, the pause stores a position above zero in the preferences.
        Screens.run(700);
        play.performClick();
        assertFalse(player(audio).isPlaying());
        int kept = ApplicationLoader.getPreferences().getAudioPlayPosition();
        assertTrue(kept > 0);

        // Leaving the screen while paused and coming back: still paused, and play resumes where it was.
        screen.pause().stop().restart().start().resume();
        Screens.run(500);
        assertFalse(player(audio).isPlaying());
        // Leaving the screen and coming back leaves the stored position unchanged.
        assertEquals(kept, ApplicationLoader.getPreferences().getAudioPlayPosition());
        play.performClick();
        assertTrue(player(audio).isPlaying());

        // 5500 ms covers what remains of the 5000 ms audio, so playback ends, the file is marked
        // read and reported, and the stored position is reset to -1.
        Screens.run(5500);
        assertFalse(player(audio).isPlaying());
        assertTrue(isRead("3021"));
        assertTrue(viewedOnServer("3", "302", "3021"));
        assertEquals(-1, ApplicationLoader.getPreferences().getAudioPlayPosition());
    }

    @Test
    public void audioPlayerErrorDownloadsTheFileAgain() throws Exception {
        ArrayList<Course> course = course("3", "302");
        File file = stored(2, "savings_explained.mp3");
        // Size of the good copy, compared after the repairing download.
        long size = file.length();
        AudioFullScreenActivity audio = Screens.open(courseIntent(AudioFullScreenActivity.class, "3021", course, 0)
                .putExtra("path", file.getPath()).putExtra("time", 0));
        // The file on the device is damaged and the player fails on it.
        Files.write(file.toPath(), new byte[16]);
        // Kept to show that the repair creates a new player instead of reusing this one.
        MediaPlayer broken = player(audio);
        // The error listener is fired by hand; the screen answers with a dialog whose positive
        // button starts the download.
        shadowOf(player(audio)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(2000);
        assertEquals(size, file.length());
        assertNotSame(broken, player(audio));
    }

    // ---- GIF ----

    @Test
    public void birthdayGifIsFetchedDownloadedAndPlayed() throws Exception {
        // MotherActivity is set up and given 6000 ms before the birthday item is opened.
        Robolectric.buildActivity(MotherActivity.class).setup();
        Screens.run(6000);
        // As the notification centre opens a birthday item.
        Intent intent = new Intent(ApplicationLoader.getApplication(), GifDetailActivity.class)
                .putExtra("id", "1601")
                .putExtra("category", Utilities.getCategoryFromModule(Utilities.getLocalModuleNameFromId(16)))
                .putExtra("moduleId", "16");
        GifDetailActivity gif = Screens.open(intent);
        Screens.run(3000);
        assertEquals("Happy birthday!", ((TextView) gif.findViewById(R.id.fragmentGifDetailTitleTv)).getText().toString());
        assertEquals(View.VISIBLE, gif.findViewById(R.id.fragmentGifScrollView).getVisibility());
        // The downloaded GIF must be stored at its media type 31 path.
        assertTrue(new File(Utilities.getFilePath(31, false, "birthday_320x240.gif")).isFile());
        GifImageView view = gif.findViewById(R.id.fragmentGifWebView);
        // The view must hold an animated drawable that is running, 320 px wide.
        assertTrue(view.getDrawable() instanceof AnimatedImageDrawable);
        assertTrue(view.isAnimating());
        assertEquals(320, view.getDrawable().getIntrinsicWidth());
        // Its three frames follow one another a tenth of a second apart.
        int frame = pixel(view);
        // The centre pixel is compared before and after 150 ms, which is longer than one frame's
        // tenth of a second.
        Screens.run(150);
        assertNotEquals(frame, pixel(view));
    }

    // ---- web ----

    @Test
    public void scormCourseItemLoadsItsLinkIsMarkedReadAndOpensInTheBrowser() throws Exception {
        ArrayList<Course> course = course("3", "301");
        String link = FILES + "scorm_intro.html";
        // A third item, the SCORM page, is added to the course at position 2 with its link as both
        // path and link, together with a matching file row.
        course.add(new Course(null, "3013", "SCORM intro", link, false, link, "scorm", "0", 0, null));
        insertFile("301", "3013", link, link, "0");
        Intent intent = new Intent(ApplicationLoader.getApplication(), WebViewActivity.class)
                .putExtra("activityTitle", "scorm").putExtra("link", link)
                .putParcelableArrayListExtra("course", course).putExtra("position", 2)
                .putExtra("category", "training").putExtra("moduleId", "3");
        // Counted before the screen opens, so exactly one new file report is expected from it.
        int reports = fileReports();
        WebViewActivity web = Screens.open(intent);
        Screens.run(1500);
        WebView view = web.findViewById(R.id.fragmentWebViewWebView);
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
        assertTrue(isRead("3013"));
        assertEquals(reports + 1, fileReports());
        // The toolbar's next item must be visible on this item.
        assertEquals(View.VISIBLE, web.findViewById(R.id.toolBarNextTv).getVisibility());

        // The menu's web item hands the same link to another app as an ACTION_VIEW Intent.
        shadowOf(web).clickMenuItem(R.id.action_view_web);
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());

        // A post's link, with no Custom Tabs browser on the device, falls back to this screen (no category given).
        String policy = "https://portal.example/privacy-policy";
        // The Intent that WebviewFallback sends must name WebViewActivity, and the page it opens
        // must load the policy URL.
        CustomTabActivityHelper.openCustomTab(web, new CustomTabsIntent.Builder().build(), Uri.parse(policy), "open", new WebviewFallback());
        Intent fallback = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), fallback.getComponent().getClassName());
        WebViewActivity page = Screens.open(fallback);
        assertEquals(policy, shadowOf((WebView) page.findViewById(R.id.fragmentWebViewWebView)).getLastLoadedUrl());
    }

    // ---- office files ----

    @Test
    public void courseDocumentOpensInTheOfficeApp() throws Exception {
        // Registers an activity of this package with a VIEW filter for application/msword, so the
        // package manager resolves the document to it.
        ComponentName office = new ComponentName("com.infraware.office.link", "com.infraware.office.link.Viewer");
        shadowOf(ApplicationLoader.getApplication().getPackageManager()).addActivityIfNotPresent(office);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/msword");
        shadowOf(ApplicationLoader.getApplication().getPackageManager()).addIntentFilterForActivity(office, filter);

        String link = FILES + "investment_declaration.doc";
        String path = Utilities.getFilePath(3, false, "investment_declaration.doc");
        ArrayList<Course> course = course("3", "301");
        // The document's size is the served length, so only a complete download matches it.
        Course doc = new Course(null, "3014", "Declaration", link, false, path, "doc", String.valueOf(download(link).length), 0, null);
        doc.setmFileLink(link);
        course.add(doc);
        // The course's video ends and offers the document next; CourseController downloads it and hands it over.
        String video = stored(1, "greeting_customers.mp4").getPath();
        VideoFullScreenActivity host = Screens.open(courseIntent(VideoFullScreenActivity.class, "3012", course, 1).putExtra("path", video));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video);
        player.prepare();
        // Ending the video through its completion listener brings up the next item, which is then
        // clicked.
        shadowOf((VideoView) host.findViewById(R.id.videoFullScreenVideoView)).getOnCompletionListener().onCompletion(player);
        host.findViewById(R.id.videoFullScreenNextTv).performClick();
        Screens.run(2500);
        // The Intent sent must view the document as application/msword in that package, and the
        // file must now exist at its device path.
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("com.infraware.office.link", sent.getPackage());
        assertEquals("application/msword", sent.getType());
        assertTrue(new File(path).isFile());
    }

    // ---- helpers ----

    /** How many file reports the stand-in has answered so far (its log). */
    private static int fileReports() throws IOException {
        // The log lies beside the file named by the system property standin.otp; if the property
        // is unset, new File(null) throws.
        File log = new File(new File(System.getProperty("standin.otp")).getParentFile(), "standin.log");
        int n = 0;
        for (String line : Files.readAllLines(log.toPath())) {
            // Only lines that start with the successful report post are counted.
            if (line.startsWith("POST reports.example/api/file-statistics 200")) {
                n++;
            }
        }
        return n;
    }

    private static int pixel(View view) {
        // Draws the view into a bitmap of its own size and returns the centre pixel; a zero width
        // or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static float scale(ImageView image) {
        // Reads the x scale of the image matrix, which is the zoom applied to the drawable.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbarTitleTv)).getText().toString();
    }

    private static MediaPlayer player(AudioFullScreenActivity audio) {
        // The audio screen's private mPlayer field, read by reflection each time because a repair
        // may replace the player.
        return ReflectionHelpers.getField(audio, "mPlayer");
    }

    private static Intent courseIntent(Class<? extends Activity> screen, String id, ArrayList<Course> course, int position) {
        // Extras shared by the course viewers: the item id, category "training", the whole course
        // list, the item's position in it and module 3.
        return new Intent(ApplicationLoader.getApplication(), screen)
                .putExtra("id", id).putExtra("category", "training")
                .putParcelableArrayListExtra("course", course).putExtra("position", position).putExtra("moduleId", "3");
    }

    /** A course as the course list stores its files (TrainingRecyclerActivity) and CourseActivity reads them back. */
    private static ArrayList<Course> course(String moduleId, String courseId) throws Exception {
        // One Course per entry of the post's FileInfo, in server order, so list positions follow
        // the course's file order.
        JSONArray files = post(moduleId, courseId).getJSONArray("FileInfo");
        ArrayList<Course> list = new ArrayList<>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            String link = f.getString("RemoteURL");
            // The device path is built from the media type of the file's Type and the file name
            // taken from its link.
            String path = Utilities.getFilePath(Utilities.getMediaType(f.getString("Type")), false, Utilities.getFileName(link));
            insertFile(courseId, f.getString("FileID"), path, link, f.getString("Size"));
            Course c = new Course(null, f.getString("FileID"), f.getString("Name"), link, false, path,
                    Utilities.getFileTypeFromURL(link), f.getString("Size"), 0, null);
            c.setmFileLink(link);
            list.add(c);
        }
        return list;
    }

    private static void insertFile(String courseId, String fileId, String path, String link, String size) {
        // Each row starts unread, so isRead turns true only once a screen writes the flag.
        ContentValues values = new ContentValues();
        values.put("_training_id", courseId);
        values.put("_training_file_id", fileId);
        values.put("_training_file_link", link);
        values.put("_training_file_type", path);
        values.put("_training_file_size", size);
        values.put("_training_file_duration", "00:30");
        values.put("_training_file_is_default", "true");
        values.put("_training_file_module_id", "3");
        values.put("_training_file_is_read", "false");
        ApplicationLoader.getApplication().getContentResolver().insert(DBConstant.Training_File_Columns.CONTENT_URI, values);
    }

    private static boolean isRead(String fileId) {
        try (Cursor c = ApplicationLoader.getApplication().getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI,
                null, "_training_file_id=?", new String[]{fileId}, null)) {
            // Returns false when no row has the id; otherwise parseBoolean decides, accepting
            // "true" in any letter case and reading anything else as false.
            return c.moveToFirst() && Boolean.parseBoolean(c.getString(c.getColumnIndex("_training_file_is_read")));
        }
    }

    /** Whether the stand-in has recorded employee 21 viewing the file (its post's FileInfo IsViewed). */
    private static boolean viewedOnServer(String moduleId, String postId, String fileId) throws Exception {
        JSONArray files = post(moduleId, postId).getJSONArray("FileInfo");
        for (int i = 0; i < files.length(); i++) {
            if (files.getJSONObject(i).getString("FileID").equals(fileId)) {
                return files.getJSONObject(i).getBoolean("IsViewed");
            }
        }
        // A file id missing from the post counts as not viewed.
        return false;
    }

    private static JSONObject post(String moduleId, String postId) throws Exception {
        // Fetched for employee 21, the last path segment; the post is the first element of the
        // response's data array.
        String body = new String(download("https://broadcast.example/api/broadcast/" + moduleId + "/" + postId + "/21"), StandardCharsets.UTF_8);
        return new JSONObject(body).getJSONArray("data").getJSONObject(0);
    }

    private static byte[] download(String url) throws IOException {
        // Reads the whole response body; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A served file as a download leaves it on the device. */
    private static File stored(int mediaType, String name) throws IOException {
        // Creates any missing parent folders, then writes the served bytes, replacing a file
        // already there.
        File file = new File(Utilities.getFilePath(mediaType, false, name));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), download(FILES + name));
        return file;
    }

    /** Stands in for the native pdfium library behind PdfRenderer: the page count and size of a PDF file. */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfium {
        /**
         * Robolectric fills this with the PdfRenderer being shadowed; openPage passes it to the
         * Page constructor.
         */
        @RealObject
        private PdfRenderer mReal;
        /**
         * Set once by the constructor from the file's text.
         */
        private int mPageCount;
        private int mWidth;
        private int mHeight;
        /**
         * True from a page's construction until that page is closed; ShadowPdfiumPage writes it.
         */
        private boolean mPageOpen;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // ISO-8859-1 maps each byte to one char, so any byte content becomes text the patterns
            // can scan.
            String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
            // For text such as "/Type /Pages /Kids [3 0 R 4 0 R] /Count 2" the group gives 2;
            // "/MediaBox [0 0 300 200]" gives width 300 and height 200, and only the first
            // MediaBox found is used.
            Matcher count = Pattern.compile("/Type /Pages /Kids \\[[^]]*] /Count (\\d+)").matcher(text);
            Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)]").matcher(text);
            // A missing %PDF- start, %%EOF, page count or page size throws the IOException that
            // the screens handle as a damaged file.
            if (!text.startsWith("%PDF-") || !text.contains("%%EOF") || !count.find() || !box.find()) {
                throw new IOException("file not in PDF format or corrupted");
            }
            mPageCount = Integer.parseInt(count.group(1));
            mWidth = Integer.parseInt(box.group(1));
            mHeight = Integer.parseInt(box.group(2));
        }

        @Implementation
        protected int getPageCount() {
            return mPageCount;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Only one page may be open at a time, as with the platform renderer; the page's close
            // clears the flag.
            if (mPageOpen) {
                throw new IllegalStateException("Current page not closed");
            }
            // Valid indexes run from 0 to the page count minus 1.
            if (index < 0 || index >= mPageCount) {
                throw new IllegalArgumentException("Invalid page index");
            }
            // Calls by reflection the Page constructor that takes the renderer and the index; the
            // page shadow's __constructor__ runs in its place and marks the page open.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, mReal), ClassParameter.from(int.class, index));
        }

        /**
         * Nothing is held open, so closing the document does nothing.
         */
        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPdfiumPage {
        /**
         * The shadow of the page's document, which supplies the size and the open-page flag.
         */
        private ShadowPdfium mDocument;
        private int mIndex;
        private boolean mClosed;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Shadow.extract returns the ShadowPdfium attached to the renderer.
            mDocument = Shadow.extract(renderer);
            mDocument.mPageOpen = true;
            mIndex = index;
        }

        @Implementation
        protected int getIndex() {
            return mIndex;
        }

        @Implementation
        protected int getWidth() {
            // Every page has the single size read from the document.
            return mDocument.mWidth;
        }

        @Implementation
        protected int getHeight() {
            return mDocument.mHeight;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // Rendering through a closed page throws, so a screen that draws a page after closing
            // it fails the test.
            if (mClosed) {
                throw new IllegalStateException("Already closed");
            }
            // Fills the whole bitmap with white and ignores the clip, the transform and the mode,
            // so the screen gets a drawn page of whatever size it chose.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
            // A second close throws, so a screen that closes a page twice fails the test.
            if (mClosed) {
                throw new IllegalStateException("Already closed");
            }
            mClosed = true;
            // Clearing the document's flag lets the next openPage succeed.
            mDocument.mPageOpen = false;
        }
    }
}
