/*
 * Runs as one JUnit test, started either from main or by a test runner, and turns lines of
 * standard input into app actions while printing what changed. play starts an SdkServer on port
 * 80, prints messages sent to the engine and launches the launcher activity. It then sends each
 * non-blank line that does not start with # to step, inside run, which drains the main looper and
 * calls report. report prints only what is new since its last call, keeping counters and a dialog
 * map for that. It also starts the app's own activities and pops the finished one on top of the
 * screens stack, whose top is the current activity.
 */
package com.ixtafen.tj.brain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ew.sdk.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's start command: starts the app under Robolectric as Android would (its application,
 * then its launcher activity through its lifecycle) and plays the game's part from standard input,
 * one step a line: msg WHAT ARG [TEXT], call CLASS.METHOD [ARGS], tap ID [TEXT], back, key NAME, screen,
 * wait MS. It prints what a user or the game would see: messages to the game, activities and
 * intents started, dialogs, toasts and notifications, the stand-ins' records and errors.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    /**
     * Log tags printed at any level; other tags are printed only at ERROR or above.
     */
    private static final List<String> STAND_INS = Arrays.asList("Adjust", "Umeng", "Firebase", "Billing", "AppEventsLogger", "AppLovin", "Smaato");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activity controllers in launch order with the current one on top; report pops only while
     * more than one remains.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * The last seen showing state of each dialog, keyed by identity so a dialog counts once
     * whatever its equals does.
     */
    private final Map<Dialog, Boolean> dialogs = new IdentityHashMap<>();
    /**
     * Positions in the log, toast and notification lists up to which report has already printed.
     */
    private int logsSeen;
    private int toastsSeen;
    private int notificationsSeen;

    public static void main(String[] args) {
        // Exits with 1 when the JUnit run fails; errors inside steps are printed by run and do not
        // fail it.
        System.exit(new JUnitCore().run(AppConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        SdkServer.start(80); // the hosts file given to the JVM points the SDK's hosts at this machine
        // Prints only the message text; object and method names are dropped.
        UnityPlayer.messageListener = (gameObject, method, message) -> print("game <- " + message);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        run(() -> start(launch));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input, so the console ends when standard input closes.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            print("> " + line);
            // Splits off the command word; for "msg 12 3 level 5" the command is msg and the rest
            // "12 3 level 5", which msg later splits into 12, 3 and "level 5".
            String[] step = line.split("\\s+", 2);
            String rest = step.length > 1 ? step[1] : "";
            run(() -> step(step[0], rest));
        }
    }

    private void step(String command, String rest) throws Exception {
        switch (command) {
            case "msg":
                String[] msg = rest.split("\\s+", 3);
                // Splitting into at most three parts lets TEXT hold spaces; when TEXT is left out
                // the game sends null.
                UnityPlayer.sendMessageToApp(Integer.parseInt(msg[0]), Integer.parseInt(msg[1]), msg.length > 2 ? msg[2] : null);
                break;
            case "call":
                call(rest);
                break;
            case "tap":
                String[] tap = rest.trim().split("\\s+", 2);
                // find looks in the top dialog if one shows, otherwise in the activity, and
                // returns only a view that is shown.
                View view = find(tap[0]);
                if (view == null) throw new IllegalArgumentException("no visible view " + tap[0]);
                if (tap.length > 1) {
                    // With TEXT the view is cast to TextView and the link over that text is
                    // clicked instead of the view itself.
                    tapLink((TextView) view, tap[1]);
                    break;
                }
                // A touch goes to the nearest view that takes clicks, as on a device.
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) {
                    // A dialog in front takes the back key first; only when no dialog shows does
                    // the activity get onBackPressed.
                    key(KeyEvent.KEYCODE_BACK, dialog::dispatchKeyEvent);
                } else {
                    activity().onBackPressed();
                }
                break;
            case "key":
                // NAME is the key name without the KEYCODE_ prefix, so "key ENTER" becomes
                // KEYCODE_ENTER; an unknown name gives KEYCODE_UNKNOWN.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + rest.trim());
                Dialog top = topDialog();
                key(code, top != null ? top::dispatchKeyEvent : activity()::dispatchKeyEvent);
                break;
            case "screen":
                // Dialogs print first in the order they were shown, then the activity beneath
                // them.
                for (Dialog d : screenDialogs()) screen(d.getWindow().getDecorView(), "dialog " + d.getClass().getSimpleName());
                screen(activity().getWindow().getDecorView(), "activity " + activity().getClass().getSimpleName());
                break;
            case "wait":
                // Moves the main looper's clock forward by MS and runs what was due in that time,
                // instead of sleeping in real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest.trim())));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + command);
        }
    }

    /** A public static method called as the game's scripts do, its arguments parsed to its parameter types. */
    private void call(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 2);
        // The last dot splits the class from the method name; a nested class needs its binary name
        // with $, as Class.forName expects.
        int dot = parts[0].lastIndexOf('.');
        Class<?> cls = Class.forName(parts[0].substring(0, dot));
        String name = parts[0].substring(dot + 1);
        // Arguments are split on whitespace, so no single argument can contain a space.
        String[] args = parts.length > 1 ? parts[1].split("\\s+") : new String[0];
        // The first public method with that name and argument count in getMethods order is used;
        // if parsing its arguments throws, no other overload is tried.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) values[i] = parse(args[i], types[i]);
            // The receiver is null, so only static methods can be called this way.
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) print("= " + result);
            return;
        }
        throw new NoSuchMethodException(rest);
    }

    /**
     * Converts one word to the parameter type. For a Context parameter, "activity" becomes the
     * current activity, and "null" gives null for any object parameter. Any other word is passed
     * on as a String, which suits only String or Object parameters.
     */
    private Object parse(String arg, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
        if (type == long.class || type == Long.class) return Long.parseLong(arg);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        if (type == float.class || type == Float.class) return Float.parseFloat(arg);
        if (type == double.class || type == Double.class) return Double.parseDouble(arg);
        if (Context.class.isAssignableFrom(type) && arg.equals("activity")) return activity();
        if (arg.equals("null")) return null;
        return arg;
    }

    private interface KeyTarget {
        boolean dispatch(KeyEvent event);
    }

    /**
     * A full key press is a down event followed by an up event, as a device delivers it.
     */
    private void key(int code, KeyTarget target) {
        target.dispatch(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        target.dispatch(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** A tap on the link over TEXT in the view: the link is clicked, as a touch on it does. */
    private void tapLink(TextView view, String text) {
        CharSequence shown = view.getText();
        // Only the first occurrence of TEXT is used, and the first clickable span overlapping it
        // gets the click.
        int offset = shown.toString().indexOf(text);
        ClickableSpan[] links = shown instanceof Spanned && offset >= 0
                ? ((Spanned) shown).getSpans(offset, offset + text.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length == 0) throw new IllegalArgumentException("no link on " + text);
        links[0].onClick(view);
    }

    /**
     * Resolves the intent to an activity class in this process, pauses the current screen, then
     * builds the new activity, runs it through setup to resumed and gives it window focus.
     */
    private void start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The current screen is paused before the push, so only the top activity stays resumed.
        if (!screens.isEmpty()) screens.peek().pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        screens.push(controller);
        controller.setup();
        controller.windowFocusChanged(true);
    }

    /**
     * The current activity is the controller on top of screens.
     */
    private Activity activity() {
        return screens.peek().get();
    }

    /** The dialogs showing on the current screen, in the order shown: the current activity's own and those of no activity. */
    private List<Dialog> screenDialogs() {
        List<Dialog> shown = new ArrayList<>();
        // The shown-dialogs list can still hold dialogs that have since closed, so isShowing
        // filters them out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = owner(d.getContext());
            // A dialog tied to another activity sits behind the current screen, so it is left out.
            if (d.isShowing() && (owner == null || owner == activity())) shown.add(d);
        }
        return shown;
    }

    /** The activity a context belongs to, null for the application's. */
    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        // Unwraps ContextWrappers, such as the theme wrapper a dialog adds, until an Activity or a
        // plain context is reached.
        return context instanceof Activity ? (Activity) context : null;
    }

    private Dialog topDialog() {
        List<Dialog> shown = screenDialogs();
        // The dialog shown last is taken as the top one.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = topDialog();
        View view = dialog != null ? dialog.findViewById(id) : activity().findViewById(id);
        // A view that exists but is hidden, itself or through a parent, counts as missing, so tap
        // never reaches what a user cannot see.
        return view != null && view.isShown() ? view : null;
    }

    private void screen(View view, String title) {
        print(title);
        visit(view, "  ");
    }

    private void visit(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        // Views without an id print no name; a view with neither id nor text is not printed, but
        // its children are still visited.
        String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) print(indent + id + " " + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visit(group.getChildAt(i), indent + "  ");
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs one step, lets the main looper catch up and prints what the app did. */
    private void run(Step step) {
        try {
            step.run();
            // Five idle passes with short sleeps give work posted from other threads, such as
            // server replies, the chance to reach the main looper and run.
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Throwable e) {
            print("error: " + Log.getStackTraceString(e));
        }
        // report runs even after a failed step, so what the app did before the error is still
        // shown.
        try {
            report();
        } catch (Throwable e) {
            print("error: " + Log.getStackTraceString(e));
        }
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Only log entries added since the previous report are looked at.
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (STAND_INS.contains(item.tag) || item.type >= Log.ERROR) {
                print("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : "\n" + Log.getStackTraceString(item.throwable)));
            }
        }
        // Each intent is taken off Robolectric's started-activity list as it is read, so it is
        // printed once, including intents recorded by a start made within this loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            print("start " + describe(intent));
            // As Android does, the intent goes to the activity it resolves to; the app's own are started here.
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                start(intent);
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // put returns the previous state. A dialog first seen while showing prints "shown".
            // One both shown and closed within one step is first seen closed, so it prints "shown"
            // and then "closed".
            Boolean was = dialogs.put(dialog, dialog.isShowing());
            if (was == null || dialog.isShowing() && !was) print("dialog shown: " + dialog.getClass().getName());
            if (!dialog.isShowing() && !Boolean.FALSE.equals(was)) print("dialog closed: " + dialog.getClass().getName());
        }
        // One line per toast added since the last report, each with the text of the latest toast.
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notificationsSeen < notifications.size(); notificationsSeen++) {
            Notification notification = notifications.get(notificationsSeen);
            // A notification without a small icon prints icon=none; otherwise the icon's resource
            // entry name is printed.
            Icon icon = notification.getSmallIcon();
            print("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " icon="
                    + (icon == null ? "none" : app.getResources().getResourceEntryName(icon.getResId())));
        }
        // Only the top activity is checked, and never when it is the last one left.
        if (screens.size() > 1 && activity().isFinishing()) {
            ActivityController<? extends Activity> done = screens.pop();
            print("finished " + done.get().getClass().getSimpleName());
            // The finished activity is paused, stopped and destroyed, and the one below resumes
            // and regains focus, as going back does on a device.
            done.pause().stop().destroy();
            screens.peek().resume().windowFocusChanged(true);
        }
    }

    private static String describe(Intent intent) {
        // Builds one line: the action (a missing one prints as null), the data, the component's
        // short class name, then extras as key=value, with an Intent extra described the same way
        // inside brackets.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(' ').append(intent.getData());
        if (intent.getComponent() != null) text.append(' ').append(intent.getComponent().getShortClassName());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    private static void print(String line) {
        // Flushing after each line keeps the output in step with the input when standard output is
        // a pipe.
        System.out.println(line);
        System.out.flush();
    }
}
