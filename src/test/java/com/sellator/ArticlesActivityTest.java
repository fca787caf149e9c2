package com.sellator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.sellator.models.Editions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.EpaperService;

@RunWith(RobolectricTestRunner.class)
public class ArticlesActivityTest {

    static final String VIEWER = "https://docs.google.com/gview?embedded=true&url=";
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    EpaperService service;

    @Before
    public void startService() throws Exception {
        service = new EpaperService();
        pointAt(service);
    }

    @After
    public void stopService() {
        service.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The setting that sends the app's requests to the stand-in. */
    static void pointAt(EpaperService service) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    static ArticlesActivity open(String ecode, String pcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlesActivity.class)
                .putExtra("ecode", ecode).putExtra("pcode", pcode);
        return Robolectric.buildActivity(ArticlesActivity.class, intent).setup().get();
    }

    /** Runs the main looper until done holds or 10 s pass: the app's answers come on OkHttp's threads. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    static ArticlesActivity openLoaded(String ecode) throws InterruptedException {
        ArticlesActivity activity = open(ecode, "AB");
        assertTrue(await(() -> activity.vp.getAdapter() != null && !activity.moreList.isEmpty()));
        return activity;
    }

    static String shownUrl(ArticlesActivity activity) {
        View page = activity.vp.getChildAt(activity.vp.getCurrentItem());
        return shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
    }

    static List<String> editionNames(ArticlesActivity activity) {
        List<String> names = new ArrayList<>();
        for (Editions edition : activity.moreList)
            names.add(edition.getEdesc());
        return names;
    }

    static String page(String ecode, String date, int n) {
        return VIEWER + "http://apps.epaper-host.example/pdf/AB/" + ecode + "/" + date + "/" + n + ".pdf";
    }

    @Test
    public void opensTodaysPaperForTheIntentEdition() throws Exception {
        ArticlesActivity activity = openLoaded("AP");

        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(3, activity.vp.getAdapter().getCount());
        assertEquals("1", activity.tv.getText().toString());
        assertEquals(3, activity.rv.getAdapter().getItemCount());
        assertEquals(page("VIJ", TODAY, 1), shownUrl(activity));
        assertEquals(List.of("Vijayawada", "Visakhapatnam"), editionNames(activity));
    }
}
