/*
 * Runs AppActivity under Robolectric as an interactive session. Each line from standard input is
 * either an action (type, click, allow, deny, back) or a bridge call by method name. After each
 * line the main looper is settled, the fake clock moved one second, the looper settled again, and
 * everything new is printed. report keeps counters and the last dialog between lines, so each
 * output shows only what changed.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.common.SdkClient;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.SdkStubServer;

/**
 * The start: AppActivity under Robolectric, with the stand-in server, taking the game's bridge
 * calls and the user's actions from standard input, one a line (see README). The tests use its
 * helpers to act as the game and the user do.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    /**
     * Count of ShadowLog entries already printed; report prints from this index on.
     */
    private int logsSeen;
    /**
     * Count of shown toasts already printed.
     */
    private int toastsSeen;
    /**
     * The dialog last printed as showing, so its closing is reported once and it is not listed
     * again.
     */
    private Dialog dialogSeen;

    public static void main(String[] args) {
        // Runs run() as a JUnit test so Robolectric can set up the Android environment. It prints
        // any failure's stack trace and exits with 0 whatever happened.
        for (Failure failure : new JUnitCore().run(Console.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        // The server instance is not kept; the session only needs it running.
        SdkStubServer.start();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        report();
        System.out.println("ready: type a bridge call or an action (see README), one a line");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Blank lines are skipped; every other line is echoed, run, settled around one second of
        // fake time, and reported. A failing line prints its error, and the session goes on.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(controller, line.trim());
                settle();
                // The one-second step lets short delayed tasks, such as a countdown tick, run
                // after each line.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                settle();
            } catch (Exception e) {
                // method.invoke wraps a bridge method's exception, so its cause is printed
                // instead.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("error: " + cause);
            }
            report();
        }
    }

    private static void act(ActivityController<AppActivity> controller, String line) throws Exception {
        // Words are split on single spaces; the first word picks the action, and anything
        // unrecognised is treated as a bridge call.
        String[] words = line.split(" ");
        if (words[0].equals("type")) {
            // The text is everything after the first occurrence of the id in the line, trimmed, so
            // it may contain spaces.
            type(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim());
        } else if (words[0].equals("click")) {
            click(words[1]);
        } else if (words[0].equals("allow") || words[0].equals("deny")) {
            // "allow" grants; "deny" followed by any further word, such as "deny never", denies
            // for good.
            answerPermission(controller.get(), words[0].equals("allow"), words.length > 1);
        } else if (words[0].equals("back")) {
            // back is a pause and resume, as when the user returns from another app.
            controller.pause().resume();
        } else {
            call(words);
        }
    }

    /** Calls a static bridge method of AppActivity, or of SdkClient with that prefix. */
    static void call(String... words) throws Exception {
        // A method is chosen by name and by whether any words follow; the parameter count is
        // otherwise not matched, so the first overload in getMethods order wins.
        boolean sdk = words[0].startsWith("SdkClient.");
        String name = sdk ? words[0].substring("SdkClient.".length()) : words[0];
        for (Method method : (sdk ? SdkClient.class : AppActivity.class).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || (types.length == 0) != (words.length == 1)) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                boolean last = i == types.length - 1;
                // Parameters beyond the given words get null; for an int parameter, that makes
                // parseInt throw.
                String word = i + 1 < words.length ? words[i + 1] : null;
                // A String[] parameter takes all remaining words.
                if (types[i] == String[].class) {
                    args[i] = Arrays.copyOfRange(words, i + 1, words.length);
                } else if (types[i] == int.class) {
                    args[i] = Integer.parseInt(word);
                } else if (types[i] == boolean.class) {
                    args[i] = Boolean.parseBoolean(word);
                } else {
                    // When there are more words than parameters, the last String parameter takes
                    // all remaining words joined by spaces; for example, requestHeLogError js
                    // failed gives "js failed". The word null stands for a Java null.
                    args[i] = last && words.length > types.length + 1
                            ? String.join(" ", Arrays.copyOfRange(words, i + 1, words.length))
                            : "null".equals(word) ? null : word;
                }
            }
            // Invoked with no instance, so only static methods can be called this way.
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("RETURN " + result);
            }
            return;
        }
        // Reached when no method with that name fits the words given.
        throw new NoSuchMethodException(words[0]);
    }

    /** Runs the main looper until no HTTP request is in flight and nothing is left to do now. */
    static void settle() throws InterruptedException {
        // A real-time limit of 15 seconds; when it passes, the loop ends without failing, and
        // requests may still be in flight.
        long deadline = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // While a request is in flight, the loop sleeps 5 ms between idles. It stops once none
            // is in flight and the looper has nothing due now.
            if (HttpRequest.inFlight() > 0) {
                Thread.sleep(5);
            }
        } while ((HttpRequest.inFlight() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < deadline);
        // A final idle runs tasks posted after the last loop check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the game's JS, in order. */
    static List<String> js() {
        List<String> calls = new ArrayList<String>();
        // Every JS call the bridge made is logged under the bridge's tag, and the list is rebuilt
        // from that log on each call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    static View view(String idName) throws Exception {
        int id;
        try {
            // Ids are looked up first in the SDK's R.id and then in android.R.id; an unknown name
            // throws NoSuchFieldException from the second lookup.
            id = com.misarel.hei.core.R.id.class.getField(idName).getInt(null);
        } catch (NoSuchFieldException e) {
            id = android.R.id.class.getField(idName).getInt(null);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, and only while it is showing, so views of the
        // activity itself are not found.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return view;
    }

    static void type(String idName, String text) throws Exception {
        ((TextView) view(idName)).setText(text);
    }

    /** A click as a touch makes it: a view that is not clickable takes none. */
    static void click(String idName) throws Exception {
        View view = view(idName);
        // Throws rather than ignoring the click, so a test or a session line learns that the click
        // did nothing.
        if (!view.isClickable() || !view.isEnabled()) {
            throw new IllegalStateException(idName + " is not clickable");
        }
        view.performClick();
    }

    /** Answers the activity's last permission request; a denial may be for good (never). */
    static void answerPermission(Activity activity, boolean allow, boolean never) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // A denial for good sets the rationale flag to false, as Android does after "don't ask
            // again"; a plain denial sets it to true.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, !allow && !never);
        }
        if (allow) {
            // Allowed permissions are also granted to the application, so later permission checks
            // pass.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The answer comes back as the system's permission screen returns it.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Dispatched as an activity result under the request's code, so
        // onRequestPermissionsResult, and with it HeSDKActivity's hand-off to HePermissions, runs
        // with these results.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
    }

    static String describe(Intent intent) {
        // Starts with the action, or "null" when there is none, then adds only the parts that are
        // set.
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getDataString() != null) sb.append(" data=").append(intent.getDataString());
        if (intent.getComponent() != null) sb.append(" cmp=").append(intent.getComponent().flattenToShortString());
        if (intent.getPackage() != null) sb.append(" pkg=").append(intent.getPackage());
        if (intent.getType() != null) sb.append(" type=").append(intent.getType());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
            Object value = extras.get(key);
            // Nested Intent extras, such as a chooser carries, are described recursively in
            // brackets; String[] values are printed element by element.
            sb.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                    : value instanceof String[] ? Arrays.toString((String[]) value) : value);
        }
        return sb.toString();
    }

    /** Prints what happened since the last report: JS calls, SDK logs, toasts, intents, dialogs. */
    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Only entries added since the last report are printed, and only those with the bridge or
        // SDK tag.
        for (ShadowLog.LogItem item : logs.subList(logsSeen, logs.size())) {
            if (item.tag.equals(Cocos2dxJavascriptJavaBridge.TAG)) {
                System.out.println("JS     " + item.msg);
            } else if (item.tag.equals(HeLog.TAG)) {
                System.out.println("SDK    " + item.msg);
            }
        }
        logsSeen = logs.size();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast toast : toasts.subList(toastsSeen, toasts.size())) {
            System.out.println("TOAST  " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        toastsSeen = toasts.size();
        // Drains the queue of started activities, printing each intent once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("INTENT " + describe(intent));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog printed before and now hidden is reported as closed once.
        if (dialogSeen != null && !dialogSeen.isShowing()) {
            System.out.println("DIALOG closed");
            dialogSeen = null;
        }
        // A newly showing dialog is printed with its class, an AlertDialog's message, and its
        // named views.
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            StringBuilder sb = new StringBuilder("DIALOG " + dialog.getClass().getSimpleName());
            if (dialog instanceof AlertDialog) {
                sb.append(" \"").append(shadowOf((AlertDialog) dialog).getMessage()).append('"');
            }
            listViews(dialog.getWindow().getDecorView(), sb);
            System.out.println(sb);
        }
    }

    private static void listViews(View view, StringBuilder sb) {
        // Only views with an id are listed: visible TextViews show their text, or the hint in
        // parentheses when the text is empty, and ImageButtons show as (image).
        if (view.getId() > 0 && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            sb.append("\n       ").append(view.getResources().getResourceEntryName(view.getId())).append(": ")
                    .append(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")");
        } else if (view.getId() > 0 && view instanceof ImageButton) {
            sb.append("\n       ").append(view.getResources().getResourceEntryName(view.getId())).append(": (image)");
        }
        // Children are visited even under a hidden group, so a visible view inside that group is
        // still listed.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            listViews(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
