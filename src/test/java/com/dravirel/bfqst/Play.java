/*
 * Plays the app's main activity from standard input, one command per line, printing what changed
 * on screen after each. play sets up the server and the device, builds MainActivity, and for each
 * line calls run, moves the looper clock on a second, then calls settle. run passes a line either
 * into the activity's game-call methods, to a view found by find or top, or to answerPermission.
 * settle runs the main looper, launching what the app started for a result, until the screen text
 * stops changing, then prints it and any new toast. The activities list is shared: the main
 * activity stays at index 0, and children are appended when launched and removed when they finish.
 */
package com.dravirel.bfqst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (mvn -q test-compile exec:java): the launcher activity under Robolectric with
 * the publisher-server stand-in, played from standard input, one line each, as the engine and the
 * player would (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    /**
     * Every activity still open, main first; handOnStartedActivities appends and removes children,
     * and answerPermission searches it newest first.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * The screen text printed last, so settle prints a screen only when it differs; no rendered
     * screen equals the empty start, since each one begins with a header.
     */
    private String lastScreen = "";
    /**
     * Requests already answered; getLastRequestedPermission keeps returning the same request
     * afterwards, so a request found here is skipped and each one is answered once.
     */
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /**
     * Toast count at the last settle; a higher shown count means a toast not yet printed.
     */
    private int toasts = 0;

    /**
     * Runs the test through JUnitCore so Robolectric's runner sets up the Android environment,
     * prints each failure's trace, and exits with 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Play.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // Robolectric's log output goes to standard output, interleaved with the screens and
        // replies.
        ShadowLog.stream = System.out;
        // The server and the device values come first, so everything the activity reads while
        // being set up is already in place.
        server.PublisherServer.start();
        phone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activities.add(main);
        settle();
        // Reads UTF-8 whatever the platform's default charset, so typed text outside ASCII arrives
        // intact.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines are skipped without advancing the clock or settling.
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            // A failing line, such as a click on a name not on screen, is printed with "!" and the
            // session goes on with the next line.
            try {
                run(main, line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // a player's lines come seconds apart (the SDK ignores repeated clicks within 500 ms)
            MainThread.later();
            // Each line's effects, including network replies and launched screens, are waited for
            // before the next line is read.
            settle();
        }
    }

    /**
     * Splits into at most three words, so "type field some words" keeps "some words" whole as the
     * text to enter.
     */
    private void run(MainActivity main, String line) {
        String[] w = line.split(" ", 3);
        // A line starting with "{" goes whole to GameCallInto, ahead of any keyword check.
        if (line.startsWith("{")) {
            main.GameCallInto(line);
        } else if (w[0].equals("int")) {
            // Drops the keyword and its space: "int getLevel" passes "getLevel" and prints the
            // returned value after "=".
            System.out.println("= " + main.CallIntFunc(line.substring(4)));
        } else if (w[0].equals("bool")) {
            System.out.println("= " + main.CallBoolFunc(line.substring(5)));
        } else if (w[0].equals("string")) {
            System.out.println("= " + main.CallStringFunc(line.substring(7)));
        } else if (w[0].equals("click")) {
            // Takes the rest of the line, trimmed, so a view can be named by a text that contains
            // spaces.
            find(line.substring(6).trim()).performClick();
        } else if (w[0].equals("type")) {
            ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
        } else if (w[0].equals("back")) {
            // A down and then an up event, the pair a key press delivers, sent to the topmost
            // shown window's view.
            View top = top();
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (w[0].equals("allow") || w[0].equals("deny")) {
            // Answers the newest pending permission request, granting every permission in it for
            // "allow" and denying every one for "deny".
            answerPermission(w[0].equals("allow"));
        } else {
            System.out.println("! unknown line");
        }
    }

    /** What every phone has and Robolectric lacks: device ids, a battery and a real-time microphone. */
    private static void phone() {
        // Gives the app an Android id, a telephony device id and a sticky battery broadcast at 76
        // of 100, so a receiver registered for battery changes reads 76 percent at once.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // silence, delivered no faster than it lasts at the recording's rate (16-bit mono)
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(final AudioRecord record) {
                return new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                        try {
                            // Sleeps as long as the bytes would take to record: 3200 bytes at
                            // 16000 Hz with 2 bytes per sample gives 3200 * 1000 / 32000 = 100 ms.
                            Thread.sleep(size * 1000L / (2L * record.getSampleRate()));
                        } catch (InterruptedException e) {
                            // An interrupted read returns no bytes and leaves the buffer
                            // untouched.
                            return 0;
                        }
                        // All-zero bytes are silence in 16-bit PCM; the full requested size is
                        // reported as read.
                        Arrays.fill(buffer, offset, offset + size, (byte) 0);
                        return size;
                    }
                };
            }
        });
    }

    /** The pending permission request of the newest activity that asked for one. */
    private void answerPermission(boolean allow) {
        // Newest activity first, so a child's request is answered before its parent's.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            if (request == null || answered.contains(request)) continue;
            answered.add(request);
            // One result per requested permission, all granted or all denied.
            int[] results = new int[request.requestedPermissions.length];
            for (int k = 0; k < results.length; k++) {
                results[k] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // Grants on the application before the callback runs, so a permission check made
            // inside the callback already sees the grant.
            if (allow) shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
            // Calls the activity's callback directly with the request's own code and permission
            // list.
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        System.out.println("! no permission request pending");
    }

    /** Starts what the app started for a result (Robolectric doesn't) and hands the result back. */
    private boolean handOnStartedActivities() {
        // Returns true when any start was taken from any queue, so settle keeps waiting while
        // screens are still being launched.
        boolean any = false;
        // Iterates over a copy, because launched children are appended to the list inside the
        // loop.
        for (Activity a : new ArrayList<>(activities)) {
            ShadowActivity.IntentForResult started;
            // Drains each activity's queue of starts, not only the latest one.
            while ((started = shadowOf(a).getNextStartedActivityForResult()) != null) {
                any = true;
                Intent intent = started.intent;
                // the system's permission request: answered by the allow / deny lines
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) continue;
                // A negative request code is printed as a plain start, otherwise the code is
                // shown.
                System.out.println((started.requestCode < 0 ? "[started] " : "[started for result " + started.requestCode + "] ") + intent);
                if (intent.getComponent() != null) {
                    try {
                        // Loads the class the component names, so only screens present in the
                        // test's classpath can be launched.
                        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
                                .asSubclass(Activity.class);
                        // Builds the child with the parent's intent and takes it through create,
                        // start and resume.
                        Activity child = Robolectric.buildActivity(c, intent).setup().get();
                        activities.add(child);
                        // Runs the child's posted work, which may finish it straight away.
                        shadowOf(Looper.getMainLooper()).idle();
                        // A child that finished at once gives its result code and data to the
                        // parent and leaves the list.
                        if (child.isFinishing()) {
                            shadowOf(a).receiveResult(intent, shadowOf(child).getResultCode(),
                                    shadowOf(child).getResultIntent());
                            activities.remove(child);
                        }
                        // A child still open stays on the list, and the parent gets no result yet.
                        continue;
                    } catch (ClassNotFoundException e) {
                        // not one of this app's screens: answered as cancelled below
                    }
                }
                // An intent with no component, or naming a class not found, is answered as
                // cancelled with no data.
                shadowOf(a).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
        }
        // a child that finished later (e.g. after allow / deny) hands its result back too
        for (Activity child : new ArrayList<>(activities.subList(1, activities.size()))) {
            if (child.isFinishing()) activities.remove(child);
        }
        return any;
    }

    /** Lets the main looper run until the screen stays the same (network replies arrived). */
    private void settle() throws InterruptedException {
        // Gives up after 8 s even if the screen is still changing.
        long deadline = System.currentTimeMillis() + 8000;
        String before = null;
        // Counts passes in a row with the same screen and no new starts; six such passes at 100 ms
        // each, about 0.6 s of stillness, end the wait.
        int quiet = 0;
        while (System.currentTimeMillis() < deadline && quiet < 6) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean started = handOnStartedActivities();
            String now = screen();
            // A new start or a changed screen resets the count to zero.
            quiet = (!started && now.equals(before)) ? quiet + 1 : 0;
            before = now;
            Thread.sleep(100);
        }
        // The loop runs at least once, so before always holds a rendered screen; an unchanged
        // screen is not printed again.
        if (!before.equals(lastScreen)) System.out.print(before);
        lastScreen = before;
        // Only the latest toast's text is printed, even if several were shown since the last
        // settle.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The window list has the newest window last, so the last shown view is the topmost one,
     * dialogs included; without any, the newest activity's decor view is used.
     */
    private View top() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).isShown()) return views.get(i);
        }
        return activities.get(activities.size() - 1).getWindow().getDecorView();
    }

    /** The shown view with that id name, or else with that text, in the topmost window that has one. */
    private View find(String name) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            // getIdentifier gives 0 when the app has no id of that name, and then only the text
            // search is tried.
            int id = views.get(i).getResources().getIdentifier(name, "id", views.get(i).getContext().getPackageName());
            View v = id == 0 ? null : views.get(i).findViewById(id);
            if (v == null) v = withText(views.get(i), name);
            // A match that isn't shown doesn't count, and the search moves to the next window
            // down.
            if (v != null && v.isShown()) return v;
        }
        // Caught in play and printed with "!".
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    /**
     * Depth-first in child order, skipping hidden subtrees; a TextView matches only when its whole
     * text equals the name.
     */
    private static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Renders the topmost window as text; the header keeps the string non-empty, so settle can
     * compare two renders whole.
     */
    private String screen() {
        StringBuilder sb = new StringBuilder("[screen]\n");
        describe(top(), sb);
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        String name = null;
        // Only ids above 0x7f000000 are looked up, the range Android gives an app's own resources;
        // a failed lookup leaves the name unset.
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        // A TextView shows its text and a WebView its last loaded URL.
        CharSequence text = v instanceof TextView ? ((TextView) v).getText()
                : v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        // Views with neither a name nor text are left out, but their children are still visited;
        // newlines are flattened, so each view takes one line, e.g. "  title: Welcome".
        if (name != null || (text != null && text.length() > 0)) {
            sb.append("  ").append(name == null ? "-" : name).append(": ")
                    .append(text == null ? "" : text.toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), sb);
        }
    }
}
