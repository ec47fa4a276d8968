/*
 * Starts the stub server and the splash screen with no one signed in, follows each activity the
 * splash starts until a screen that is not the splash, and asserts that it is HomeActivity. After
 * the home fragment attaches and the looper has run a while, it prints every shown non-empty text
 * and writes a PNG of the window beside the configured screenshot file. The server is stopped
 * whatever happens.
 */
package com.cytevik.customer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.screen.splash.SplashActivity;
import com.cytevik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program: the booking server, then the launcher (SplashActivity) as a user opens it,
 * following every screen it starts until home; prints the visible texts of that screen and saves
 * a screenshot of it (target/app-start.png).
 *     mvn -q test -Dtest=RunAppTest
 * It is also the launcher's test: signed out, it reaches the home screen the default flags pick.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RunAppTest extends AppTestBase {

    @Test
    public void splashReachesHome() throws Exception {
        StubServer server = LocalApp.startServer();
        try {
            System.out.println("Booking server: " + server.baseUrl());
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Each pass waits for the current screen's next started intent and builds that
            // activity, so a splash that opens another splash is followed too.
            while (screen instanceof SplashActivity) {
                screen = LocalApp.follow(screen);
            }
            assertTrue(screen instanceof HomeActivity);
            Activity home = screen;
            LocalApp.await(() -> ((HomeActivity) home).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
            // About half a second of idling with real sleeps, so answers the home screen asked for
            // on other threads land before its texts are read.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            View root = home.getWindow().getDecorView();
            System.out.println("Screen reached: " + home.getClass().getSimpleName());
            printTexts(root);

            // The bitmap takes the decor view's laid-out size; native graphics mode makes draw
            // paint real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The file goes in the directory of the screenshot.file property, so the default
            // target/shot.png gives target/app-start.png.
            File out = new File(new File(System.getProperty("screenshot.file", "target/shot.png")).getParentFile(), "app-start.png");
            try (FileOutputStream os = new FileOutputStream(out)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
            }
            System.out.println("Screenshot: " + out.getPath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first; a view that is not shown prunes its whole subtree, and empty TextViews are
     * skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
