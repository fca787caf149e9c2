/*
 * Reuses ArticlesActivityTest's helpers to start EpaperService and open the screen with codes
 * taken from system properties. It waits for the first answers, prints what was loaded, then draws
 * the window's decor view into a PNG. The service is stopped in finally even when a step throws.
 */
package com.sellator;

import static com.sellator.ArticlesActivityTest.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: opens ArticlesActivity as a phone would, under Robolectric with the e-paper stand-in
 * running, prints what the screen shows and writes it to target/screen.png.
 * mvn test -Dtest=Launch [-Decode=AP] [-Dpcode=AB]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The test class is only used as a holder for its setup and teardown methods; JUnit runs
        // none of its @Before or @After methods here, so they are called by hand.
        ArticlesActivityTest host = new ArticlesActivityTest();
        host.startService();
        try {
            ArticlesActivity activity = ArticlesActivityTest.open(
                    System.getProperty("ecode", "AP"), System.getProperty("pcode", "AB"));
            // The result is not checked: after 10 s the printing goes ahead with whatever has
            // loaded. A toast also ends the wait, so a failed load still prints.
            await(() -> ArticlesActivityTest.parsed(2)
                    && (activity.vp.getAdapter() != null || ShadowToast.getLatestToast() != null));

            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("page label: " + activity.tv.getText());
            if (activity.vp.getAdapter() != null) {
                System.out.println("pages: " + activity.vp.getAdapter().getCount());
                System.out.println("page loads: " + ArticlesActivityTest.shownUrl(activity));
            }
            System.out.println("More menu: " + ArticlesActivityTest.editionNames(activity));

            View root = activity.getWindow().getDecorView();
            // Uses the decor view's laid-out size; Bitmap.createBitmap throws if either side is 0.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // The path is relative to the working directory, so the target folder must already
            // exist there or the stream fails to open.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/screen.png");
        } finally {
            host.stopService();
        }
    }
}
