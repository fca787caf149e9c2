/*
 * Drives ArticlesActivity under Robolectric against a local EpaperService, reached through the JVM
 * proxy properties set before each test. Each test opens the screen with an edition code and the
 * publication code "AB" in the Intent. It then idles the main looper until the app has logged
 * enough parsed answers. Helpers read what the pager's current WebView was told to load, the More
 * menu's edition names and the page label, and they fake clicks and swipes. The tests cover the
 * first load, how edition codes are sent, failure toasts, page turning, the page strip, the date
 * picker's bounds, switching editions, home and the swipe hint.
 */
package com.sellator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.sellator.models.Editions;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.EpaperService;

@RunWith(RobolectricTestRunner.class)
public class ArticlesActivityTest {

    /**
     * Every page is expected to load as this viewer prefix followed by the page's PDF URL; page()
     * builds the whole string.
     */
    static final String VIEWER = "https://docs.google.com/gview?embedded=true&url=";
    /**
     * Formatted once, when the class loads, in the default time zone, so a run that crosses
     * midnight compares against the earlier day.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * A new server for each test, on a free loopback port chosen by the system.
     */
    EpaperService service;

    /** Starts the stand-in and points the app's requests at it with the JVM's HTTP proxy setting. */
    @Before
    public void startService() throws Exception {
        service = new EpaperService();
        // OkHttp's default ProxySelector honours these JVM properties, so every plain-http
        // request, whatever its host, is sent with its full URL to the local server; https
        // requests would not be routed this way.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    @After
    public void stopService() {
        service.stop();
        // Cleared so that later tests do not send requests to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its requests are
     * already under way when this returns, but their answers are not yet in.
     */
    static ArticlesActivity open(String ecode, String pcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlesActivity.class)
                .putExtra("ecode", ecode).putExtra("pcode", pcode);
        return Robolectric.buildActivity(ArticlesActivity.class, intent).setup().get();
    }

    /** Runs the main looper until done holds or 10 s pass: the app's answers come on OkHttp's threads. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so this returns at once if it already holds;
        // the check after the loop gives the result, so a condition that turns true on the last
        // idle still counts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Whether the app has parsed n answers: each onResponse logs "res" once its parse is done. */
    static boolean parsed(int n) {
        // The count grows over the whole test, so a reload must wait for a higher n; the
        // date-picker test waits for 4 after the first 2.
        return ShadowLog.getLogsForTag("res").size() >= n;
    }

    static ArticlesActivity openLoaded(String ecode) throws InterruptedException {
        ArticlesActivity activity = open(ecode, "AB");
        // Fails the test if, after 10 s, there are not yet two parsed answers and a pager adapter.
        assertTrue(await(() -> parsed(2) && activity.vp.getAdapter() != null));
        return activity;
    }

    /** The URL that the WebView of the pager's current page was told to load. */
    static String shownUrl(ArticlesActivity activity) {
        // The pager keeps neighbouring pages as children in no fixed order, so the shown page is
        // found by its left edge, which is item × pager width when there is no page margin; for
        // example item 2 at a width of 480 has its left edge at 960.
        for (int i = 0; i < activity.vp.getChildCount(); i++) {
            View page = activity.vp.getChildAt(i);
            if (page.getLeft() == activity.vp.getCurrentItem() * activity.vp.getWidth())
                return shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
        }
        // Null when no child lines up, for example before layout or when there is no adapter yet.
        return null;
    }

    static List<String> editionNames(ArticlesActivity activity) {
        // Idling first lets any pending main-thread update of moreList run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (Editions edition : activity.moreList)
            names.add(edition.getEdesc());
        return names;
    }

    static String page(String ecode, String date, int n) {
        // The expected URL for 1-based page n of an edition on a day, under the "AB" publication
        // code that openLoaded uses.
        return VIEWER + "http://apps.epaper-host.example/pdf/AB/" + ecode + "/" + date + "/" + n + ".pdf";
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertPage(ArticlesActivity activity, int page) {
        // The pager counts from 0 and the label from 1, so page 2 means item 1 and the text "2".
        assertEquals(page - 1, activity.vp.getCurrentItem());
        assertEquals(String.valueOf(page), activity.tv.getText().toString());
    }

    static void fling(ArticlesActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, four moves in equal steps and up, within 50 ms at a fixed y of 300; from 300 to 20
        // the moves land at 230, 160, 90 and 20, fast enough to count as a fling.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 4; i++)
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTodaysPaperForTheIntentEdition() throws Exception {
        ArticlesActivity activity = openLoaded("AP");

        // The layout's ad slot must inflate as AdView.
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // The page counts used here and below (3 for VIJ, 2 for VSP) come from EpaperService's
        // editions data.
        assertEquals(3, activity.vp.getAdapter().getCount());
        assertEquals("1", activity.tv.getText().toString());
        assertEquals(3, activity.rv.getAdapter().getItemCount());
        // The AP state is expected to open its edition VIJ on its first page.
        assertEquals(page("VIJ", TODAY, 1), shownUrl(activity));
        assertEquals(List.of("Vijayawada", "Visakhapatnam"), editionNames(activity));
    }

    @Test
    public void sendsTsAsHydAndOtherCodesAsTheyAre() throws Exception {
        ArticlesActivity ts = open("TS", "AB");
        assertTrue(await(() -> ts.vp.getAdapter() != null));
        assertEquals(page("HYD", TODAY, 1), shownUrl(ts));

        ArticlesActivity other = open("WGL", "AB");
        assertTrue(await(() -> other.vp.getAdapter() != null));
        assertEquals(page("WGL", TODAY, 1), shownUrl(other));
    }

    @Test
    public void toastsWhenTheDayHasNoPagesOrTheServiceIsUnreachable() throws Exception {
        ArticlesActivity activity = openLoaded("AP");
        // A day 30 days back lies outside the window that getfree reports, so no pages come back;
        // the earlier pages must stay loaded, as the count of 3 and the working next button show.
        activity.get(LocalDate.now().minusDays(30).toString());
        assertTrue(await(() -> "Not Available".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, activity.vp.getAdapter().getCount());
        click(activity.iv_next);
        assertPage(activity, 2);

        // With the server down, requests fail at the closed proxy port and the app is expected to
        // toast "Please Try Again Later".
        service.stop();
        activity.get(TODAY);
        assertTrue(await(() -> "Please Try Again Later".equals(ShadowToast.getTextOfLatestToast())));
        // A fresh screen opened while the service is down has no free window, so tapping the date
        // icon must open no dialog.
        click(open("AP", "AB").iv_date);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNoFreeWindowTodayStillLoadsAndDateOpensNoPicker() throws Exception {
        // Answers every path with an empty list; "<ArrayOf/>" is exactly 10 bytes, which matches
        // the length sent in the header.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write("<ArrayOf/>".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        empty.start();
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        try {
            ArticlesActivity activity = open("AP", "AB");
            assertTrue(await(() -> "Not Available".equals(ShadowToast.getTextOfLatestToast())));
            click(activity.iv_date);
            assertNull(ShadowDialog.getLatestDialog());
            // Without a free window the date tap toasts instead of opening a picker.
            assertEquals("Please Try Again Later", ShadowToast.getTextOfLatestToast());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void nextAndPrevTurnThePagesFromWhereverThePagerIs() throws Exception {
        ArticlesActivity activity = openLoaded("AP");
        click(activity.iv_next);
        assertPage(activity, 2);
        click(activity.iv_next);
        // A second next on the last page leaves it on page 3.
        click(activity.iv_next);
        assertPage(activity, 3);
        click(activity.iv_prev);
        assertPage(activity, 2);

        // Moving the pager directly must update the label, and next must then start from the
        // pager's position rather than from an earlier count.
        activity.vp.setCurrentItem(0);
        assertEquals("1", activity.tv.getText().toString());
        click(activity.iv_next);
        assertPage(activity, 2);
    }

    @Test
    public void pageStripOpensTheTappedPage() throws Exception {
        ArticlesActivity activity = openLoaded("AP");
        // Opening the page strip hides the option bar and shows the strip; tapping a page reverses
        // this.
        click(activity.iv_pages);
        assertEquals(View.GONE, activity.ll_options.getVisibility());
        assertEquals(View.VISIBLE, activity.rv.getVisibility());

        ((ArticlesActivity.Adapter.VH) activity.rv.findViewHolderForAdapterPosition(1)).tv.performClick();
        assertPage(activity, 2);
        assertEquals(View.VISIBLE, activity.ll_options.getVisibility());
        assertEquals(View.GONE, activity.rv.getVisibility());
        click(activity.iv_next);
        assertPage(activity, 3);
    }

    @Test
    public void datePickerIsBoundByTheFreeWindowAndLoadsThePickedDay() throws Exception {
        ArticlesActivity activity = openLoaded("AP");
        click(activity.iv_next);
        click(activity.iv_next);
        click(activity.iv_date);

        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        // The picker's bounds are in milliseconds at the start of the day in the local zone: today
        // is the maximum and six days back the minimum, which is the window the service reports.
        assertEquals(millis(today), picker.getDatePicker().getMaxDate());
        assertEquals(millis(today.minusDays(6)), picker.getDatePicker().getMinDate());
        LocalDate day = today.minusDays(1);
        // updateDate takes a month counted from 0, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Four answers in all: the two at opening plus two for the picked day.
        assertTrue(await(() -> parsed(4) && page("VIJ", day.toString(), 1).equals(shownUrl(activity))));
        assertEquals(List.of("Vijayawada", "Visakhapatnam"), editionNames(activity));
        assertPage(activity, 1);
        click(activity.iv_next);
        assertPage(activity, 2);
    }

    static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void moreSwitchesToTheChosenEditionAndKeepsItForTheNextDay() throws Exception {
        ArticlesActivity activity = openLoaded("AP");
        click(activity.iv_more);

        ListView list = null;
        // The popup's list lives in its own window, so every window root is searched and the first
        // ListView found is kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews())
            if (list == null)
                list = findListView(window);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
        assertEquals(List.of("Vijayawada", "Visakhapatnam"), titles);
        // Position 1 is the second item, "Visakhapatnam", whose page URLs carry the code VSP.
        list.performItemClick(null, 1, 1);
        assertTrue(await(() -> page("VSP", TODAY, 1).equals(shownUrl(activity))));
        assertEquals(2, activity.vp.getAdapter().getCount());

        String yesterday = LocalDate.now().minusDays(1).toString();
        // Loading another day must keep the edition picked in More rather than going back to VIJ.
        activity.get(yesterday);
        assertTrue(await(() -> page("VSP", yesterday, 1).equals(shownUrl(activity))));
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null if there is none.
     */
    static ListView findListView(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void homeLeavesTheScreen() throws Exception {
        ArticlesActivity activity = openLoaded("AP");
        click(activity.iv_home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHasSettings() throws Exception {
        ArticlesActivity activity = openLoaded("AP");
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_settings));
    }

    @Test
    public void flingOverThePagesShowsTheSwipeHintAndTurnsThePage() throws Exception {
        ArticlesActivity activity = openLoaded("AP");
        // A right-to-left fling must show "swipe left" and move forward one page; the reverse
        // fling shows "swipe right" and moves back.
        fling(activity, 300, 20);
        assertEquals("swipe left", ShadowToast.getTextOfLatestToast());
        assertPage(activity, 2);
        fling(activity, 20, 300);
        assertEquals("swipe right", ShadowToast.getTextOfLatestToast());
        assertPage(activity, 1);
    }
}
