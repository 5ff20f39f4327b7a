/*
 * Starts the app by hand rather than as part of the test suite: main starts a server (port from
 * shop.port, else a free one), publishes its URL as b2b.api, turns on native graphics on x86_64
 * hosts, then runs start through JUnitCore and exits 0 or 1. start launches the app, keeps
 * following the screens it opens until none opens within 5 s, gives the last one a second more,
 * prints its visible view tree and, when native graphics are on, saves a PNG of it.
 */
package com.valvato.b2b;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

/**
 * The start: runs the shop server stand-in on a free port, points the app at it and launches the
 * app from its manifest launcher under Robolectric, following the screens it opens until one
 * stays. Prints that screen's view tree and, with native graphics, writes a PNG of it.
 * Run: mvn -q test-compile exec:exec@start (not a test: no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = AppHost.launch();
        // follow returns null when no screen opens within 5000 ms, so the loop ends on the last
        // screen that was opened.
        for (Activity next; (next = AppHost.follow(5000)) != null; ) {
            screen = next;
        }
        // The condition never holds, so this always runs the app for the full 1000 ms before the
        // tree is read.
        AppHost.runUntil(() -> false, 1000);
        View decor = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        dump(decor, "");
        // Only main sets this property; run another way, the view tree is printed without a
        // picture.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The bitmap takes the decor's laid-out size under the w360dp-h640dp-xhdpi qualifiers;
            // PNG is lossless, so the quality of 100 has no effect.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The output path comes from the start.out property, else target/start.png under the
            // working directory.
            File out = new File(System.getProperty("start.out", "target/start.png")).getAbsoluteFile();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + out);
        }
    }

    private static void dump(View view, String indent) {
        // A view that is not VISIBLE is skipped with its whole subtree, so the print holds only
        // what can show.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = " \"" + textView.getText() + "\""
                    + (textView.getHint() != null ? " hint=\"" + textView.getHint() + "\"" : "");
        }
        // getId() > 0 leaves out views without an id (NO_ID is -1); widths and heights are in
        // pixels.
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() > 0 ? " id=" + view.getResources().getResourceEntryName(view.getId()) : "")
                + " [" + view.getWidth() + "x" + view.getHeight() + "]" + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    public static void main(String[] args) {
        // Integer.getInteger reads the shop.port system property; 0 lets the server pick a free
        // port.
        ShopServer server = ShopServer.start(Integer.getInteger("shop.port", 0));
        System.setProperty("b2b.api", server.baseUrl());
        System.out.println("shop server at " + server.baseUrl());
        // Robolectric's native graphics run on x86_64 hosts; elsewhere the tree is printed alone.
        String arch = System.getProperty("os.arch");
        // JVMs report the same x86_64 architecture as "amd64" or "x86_64", so both are accepted.
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        // The exit status reports success to the shell, and the call also ends threads still left
        // by the app.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
