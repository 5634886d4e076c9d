/*
 * Replays a script of calls against the game running under Robolectric and prints what each call
 * caused. For each line it looks the name up among SdkManager's static methods first, then among
 * the activity's instance methods, converts the words by parameter type and invokes. It then runs
 * the main looper and reports the result, any new toast, activities started and a newly shown
 * dialog. It stops early once the activity finishes.
 */
package com.jaltalin.u3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the Unity scripts' part. It starts the game's activity, then runs each line of
 * the file -Dcalls=FILE as a call: a public static method of SdkManager or a public method of the
 * activity, then its arguments, tab-separated. Run: mvn test -Dtest=UnityHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log to stdout, so the SDK log lines appear among the call lines.
        ShadowLog.stream = System.out;
        JaltalinU3dActivity activity = Robolectric.buildActivity(JaltalinU3dActivity.class).setup().get();
        started(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Blank lines are skipped even with spaces, but a comment's # must be in the first
            // column.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A limit of -1 keeps trailing empty fields, so a trailing tab passes an empty last
            // argument and counts toward the parameter count.
            String[] words = line.split("\t", -1);
            Method method = find(SdkManager.class, words);
            if (method == null) {
                method = find(JaltalinU3dActivity.class, words);
            }
            if (method == null) {
                System.out.println("call " + line + ": no such method");
                continue;
            }
            // Only int, float and boolean are parsed; any other parameter gets the raw String.
            // E.g. "scStatistics\tlevel\t5\tfalse\tfalse" gives "level", "5", false, false.
            // Boolean.valueOf turns anything but "true" into false, and bad numbers throw and end
            // the run.
            Object[] args = new Object[words.length - 1];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                String word = words[i + 1];
                args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == float.class ? Float.valueOf(word)
                        : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            // Counts taken before the call let only new toasts and dialogs be reported.
            int toasts = ShadowToast.shownToastCount();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Static methods get a null receiver; an exception in the method comes wrapped in
            // InvocationTargetException and ends the run.
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, args);
            // Runs what the call posted to the main looper before printing, so its effects are
            // visible; a void method prints null.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("call " + line.replace('\t', ' ') + " -> " + result);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            started(activity);
            Dialog latest = ShadowDialog.getLatestDialog();
            // Dialogs are compared by identity. An AlertDialog shows its title, message and any
            // positive or negative button with text; for any other dialog, the content's first
            // child is printed, as a URL for a WebView.
            if (latest != dialog && latest instanceof AlertDialog) {
                AlertDialog shown = (AlertDialog) latest;
                System.out.print("  dialog: " + shadowOf(shown).getTitle() + " / " + shadowOf(shown).getMessage());
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = shown.getButton(which);
                    System.out.print(button != null && button.getText().length() > 0 ? " [" + button.getText() + "]" : "");
                }
                System.out.println();
            } else if (latest != dialog) {
                View view = ((ViewGroup) latest.findViewById(android.R.id.content)).getChildAt(0);
                System.out.println("  dialog: " + latest.getClass().getSimpleName() + " "
                        + (view instanceof WebView ? ((WebView) view).getUrl() : view));
            }
            // Lines after the one that finished the activity are not run.
            if (activity.isFinishing()) {
                System.out.println("  the game's activity finishes");
                break;
            }
        }
    }

    private static void started(JaltalinU3dActivity activity) {
        // getNextStartedActivity removes each intent it returns, so every started activity is
        // printed once, showing only its non-null action, component class, data, type and extras.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started:" + Stream.of(i.getAction(), i.getComponent() == null ? null
                    : i.getComponent().getClassName(), i.getData(), i.getType(), i.getExtras())
                    .filter(Objects::nonNull).map(o -> " " + o).collect(Collectors.joining()));
        }
    }

    /**
     * Matches on name and parameter count only. Overloads with the same count can't be told apart,
     * and the first one in getMethods order wins. getMethods also includes inherited public
     * methods.
     */
    private static Method find(Class<?> type, String[] words) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1
                    && Modifier.isStatic(method.getModifiers()) == (type == SdkManager.class)) {
                return method;
            }
        }
        return null;
    }
}
