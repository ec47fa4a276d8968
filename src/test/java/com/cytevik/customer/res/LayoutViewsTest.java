/*
 * Checks every layout in src/main/res/layout against layout-views.txt. Lines of that resource
 * starting with "=" map a short class name to a full one, and lines starting with "#" are skipped.
 * Every other line holds a layout name followed by id:Class entries. Each layout is inflated in a
 * new activity, and each listed id is looked up and type-checked. Faults are collected rather than
 * thrown, so a single run reports all of them. A final check requires that every listed layout
 * matched a file.
 */
package com.cytevik.customer.res;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cytevik.customer.AppTestBase;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every layout inflates in an activity of the app's theme, and holds each view its screen looks up
 * (layout-views.txt, from the screens' bindings and findViewById calls) of the class the screen casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutViewsTest extends AppTestBase {

    @Test
    public void everyLayoutInflatesWithTheViewsItsScreenBinds() throws Exception {
        Map<String, String> classes = new HashMap<>();
        Map<String, String[]> views = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/layout-views.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("=")) {
                    // substring(1) drops the "=". A line such as "=Switch android.widget.Switch"
                    // maps Switch to android.widget.Switch.
                    String[] pair = line.substring(1).split(" ");
                    classes.put(pair[0], pair[1]);
                } else if (!line.startsWith("#")) {
                    String[] parts = line.split(" ");
                    // parts[0] is the layout name and the remaining parts are its id:Class
                    // entries. A second line for the same layout replaces the first.
                    views.put(parts[0], parts);
                }
            }
        }
        List<String> faults = new ArrayList<>();
        // The app's own layouts (R.layout also holds the libraries').
        for (String file : new File("src/main/res/layout").list()) {
            // A file with no matching R.layout field throws NoSuchFieldException, which fails the
            // test at once rather than being recorded as a fault.
            Field layout = R.layout.class.getField(file.replace(".xml", ""));
            // A new activity each time: a layout's <fragment> joins its activity's fragment manager.
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
            // The theme is set before setup() creates the activity, so the AppTheme attributes
            // that layouts reference resolve during inflation.
            controller.get().setTheme(R.style.AppTheme);
            AppCompatActivity activity = controller.setup().get();
            // A fresh FrameLayout as the content holds only this layout, so findViewById cannot
            // find views from the activity's own content.
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            // Removing the entry means any entries left at the end are listed layouts that have no
            // file.
            String[] expected = views.remove(layout.getName());
            try {
                LayoutInflater.from(activity).inflate(layout.getInt(null), root, true);
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                faults.add(layout.getName() + ": " + e.getMessage() + " <- " + cause);
                // A layout that fails to inflate has no views to check, so its expected ids are
                // skipped.
                continue;
            }
            // Index 0 is the layout name. An unlisted layout has null here, so only its inflation
            // is checked.
            for (int i = 1; expected != null && i < expected.length; i++) {
                // For an entry such as "btn_save:Button", id becomes btn_save and simple becomes
                // Button.
                String id = expected[i].substring(0, expected[i].indexOf(':'));
                String simple = expected[i].substring(id.length() + 1);
                // A name with no "=" mapping is taken as a fully qualified class name.
                Class<?> type = Class.forName(classes.getOrDefault(simple, simple));
                int resId = R.id.class.getField(id).getInt(null);
                // Classes that extend Fragment are looked up in the fragment manager, because a
                // <fragment> tag registers there rather than appearing as a view of that class.
                Object found = Fragment.class.isAssignableFrom(type)
                        ? activity.getSupportFragmentManager().findFragmentById(resId)
                        : root.findViewById(resId);
                // isInstance is false for null, so a missing id is reported as "none".
                if (!type.isInstance(found)) {
                    faults.add(layout.getName() + " " + id + ": " + simple + " expected, found "
                            + (found == null ? "none" : found.getClass().getName()));
                }
            }
        }
        // The message starts with the fault count and lists one fault per line.
        assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
        assertTrue("listed layouts missing from R.layout: " + views.keySet(), views.isEmpty());
    }
}
