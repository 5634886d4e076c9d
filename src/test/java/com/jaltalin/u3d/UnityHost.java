package com.jaltalin.u3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the Unity scripts' part. It starts the game's activity, then runs each line of
 * the file -Dcalls=FILE as a call: a public static method of SdkManager or a public method of the
 * activity, then its arguments, tab-separated. Run: mvn test -Dtest=UnityHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        JaltalinU3dActivity activity = Robolectric.buildActivity(JaltalinU3dActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\t", -1);
            Method method = find(SdkManager.class, words);
            if (method == null) {
                method = find(JaltalinU3dActivity.class, words);
            }
            if (method == null) {
                System.out.println("call " + line + ": no such method");
                continue;
            }
            Object[] args = new Object[words.length - 1];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                String word = words[i + 1];
                args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == float.class ? Float.valueOf(word)
                        : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            int toasts = ShadowToast.shownToastCount();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, args);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("call " + line.replace('\t', ' ') + " -> " + result);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            if (shown != null && shown != dialog) {
                System.out.print("  dialog: " + shadowOf(shown).getTitle() + " / " + shadowOf(shown).getMessage());
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = shown.getButton(which);
                    System.out.print(button != null && button.getText().length() > 0 ? " [" + button.getText() + "]" : "");
                }
                System.out.println();
            }
        }
    }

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
