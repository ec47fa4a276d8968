package com.cytevik.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytevik.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Runs the app's screens against the local booking server, as a device would: started screens are started. */
public final class LocalApp {

    private LocalApp() {
    }

    /** Starts the server and points the app at it through the setting the app's config picker saves. */
    public static StubServer startServer() {
        StubServer server = StubServer.start(0);
        SignedInApp.pointAppAt(server);
        return server;
    }

    /** Idles the main looper until the condition holds (server answers arrive on it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for a dialog of this type to show and returns the one shown last: a progress overlay that a load on the same
     * screen shows and hides meanwhile is not it.
     */
    public static <T extends Dialog> T dialog(Class<T> type) {
        Dialog[] shown = new Dialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return type.cast(shown[0]);
    }

    /** Waits until the activity starts another one, then starts that one as the system would. */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Scrolls the screen as a user would, a swipe at a time, by the scrolling views that hold the view (innermost
     * first), until the whole view is on the window (or nothing holding it scrolls further); returns the view.
     */
    public static <T extends View> T scrollTo(T view) {
        SignedInApp.idle();
        for (int swipe = 0; swipe < 200 && swipeTowards(view); swipe++) {
            SignedInApp.idle();
        }
        return view;
    }

    /** Waits until the view shows, laid out (as the review's consent, once the centre's settings have come); returns the view. */
    public static <T extends View> T shown(T view) {
        SignedInApp.await(() -> view.isShown() && view.getWidth() > 0);
        return view;
    }

    /** Scrolls the view onto the screen and checks that it is there, shown (it and every parent visible); returns the view. */
    public static <T extends View> T reach(T view) {
        if (!scrollTo(view).isShown() || !view.getGlobalVisibleRect(new Rect())) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            throw new AssertionError("not on screen: " + view + " at " + at[0] + "," + at[1]);
        }
        return view;
    }

    /** Scrolls the view onto the screen, checks that it is there and enabled (a tap on a disabled control does nothing), and taps it. */
    public static void tap(View view) {
        if (!reach(view).isEnabled()) {
            throw new AssertionError("not enabled: " + view);
        }
        view.performClick();
        SignedInApp.idle();
    }

    /**
     * Touches the text a view of the row shows as a finger does: scrolls it onto the screen and sends a down and an up
     * at the centre of its visible text through the window, so the touch goes to whichever view holds that point.
     */
    public static void touch(View row, String text) {
        ArrayList<View> views = new ArrayList<>();
        row.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        TextView shown = null;
        for (View view : views) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                shown = (TextView) view;
            }
        }
        if (shown == null) {
            throw new AssertionError("no shown text " + text + " in " + row);
        }
        Layout layout = reach(shown).getLayout();
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getTotalPaddingLeft() + (layout.getLineLeft(0) + layout.getLineRight(0)) / 2;
        float y = at[1] + shown.getTotalPaddingTop() + layout.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
            shown.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        SignedInApp.idle();
    }

    /** One swipe of the innermost view holding this one that can bring more of it onto the window; false when none. */
    private static boolean swipeTowards(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            View scroller = (View) p;
            int[] box = new int[2];
            scroller.getLocationInWindow(box);
            int top = Math.max(box[1], 0);
            int bottom = Math.min(box[1] + scroller.getHeight(), root.getHeight());
            int left = Math.max(box[0], 0);
            int right = Math.min(box[0] + scroller.getWidth(), root.getWidth());
            int dy = shift(at[1], at[1] + view.getHeight(), top, bottom);
            int dx = shift(at[0], at[0] + view.getWidth(), left, right);
            if (dy != 0 && scroller.canScrollVertically(dy)) {
                scroller.scrollBy(0, Math.max(-scroller.getHeight() / 2, Math.min(dy, scroller.getHeight() / 2)));
                return true;
            }
            if (dx != 0 && scroller.canScrollHorizontally(dx)) {
                scroller.scrollBy(Math.max(-scroller.getWidth() / 2, Math.min(dx, scroller.getWidth() / 2)), 0);
                return true;
            }
        }
        return false;
    }

    /** How far to scroll so that [from, to) lies in [start, end) (its start first when it is longer). */
    private static int shift(int from, int to, int start, int end) {
        if (from < start || to - from > end - start) {
            return from - start;
        }
        return to > end ? to - end : 0;
    }

    /** The text of the snackbar the activity's window shows, or null when none does. */
    public static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Whether a shown view of the activity's window has this text. */
    public static boolean showsText(Activity activity, String text) {
        return showsText(activity.getWindow().getDecorView(), text);
    }

    private static boolean showsText(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
