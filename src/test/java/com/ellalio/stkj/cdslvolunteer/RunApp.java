/*
 * Runs MainActivity once under Robolectric from a plain main, by handing the nested Session test
 * to JUnitCore and exiting with status 0 on success or 1 on failure. Session first starts the
 * servers through TestSupport and only then builds the activity. It prints the activity's title
 * and a trimmed view tree of its window, then drives the activity through pause, stop and destroy.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Start command: starts the two server replacements of stubs/ on 127.0.0.1, points UrlData at them
 * and runs MainActivity inside Robolectric from a plain main(), printing what its screen shows.
 * Not picked up by surefire.
 */
public class RunApp {
    public static void main(String[] args) {
        // The property is set to false only when it is absent, so a value passed with -D on the
        // command line still wins; it must be in place before JUnitCore starts the Robolectric
        // runner.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Going through JUnitCore lets RobolectricTestRunner build the Android environment, which
        // a bare main cannot do itself.
        Result r = JUnitCore.runClasses(Session.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "RunApp: OK" : "RunApp: FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            // Servers start before setup, so anything the activity requests while it is created
            // already has something to answer.
            TestSupport.startServers();
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity a = c.get();
            System.out.println("Activity " + a.getClass().getName() + " resumed, title=" + a.getTitle());
            dump(a.getWindow().getDecorView(), "");
            c.pause().stop().destroy();
        }

        private static void dump(View v, String indent) {
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            // Only RecyclerViews, TextViews and the top two levels (indent shorter than two
            // spaces) are printed. Other views are still walked, so a LinearLayout three levels
            // down is skipped but its TextView children are printed.
            if (v instanceof RecyclerView || v instanceof TextView || indent.length() < 2)
                System.out.println(indent + v.getClass().getSimpleName() + text);
            // Each level of recursion adds one space, and that indent length is what the depth
            // test above reads.
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                    dump(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }
}
