/*
 * Base class for Robolectric tests of the game activity. Before each test it clears static state
 * left by earlier tests and logs GPApi out. It then lets a subclass adjust things through
 * beforeStart, and builds the activity through create, start and resume. Helpers read what the
 * game received from the "Unity" log tag and what other parts logged under their own tags.
 */
package com.jaltalin.u3d;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flamingo.sdk.access.GPApi;
import com.flamingo.sdk.access.GPApiFactory;
import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.guopan.gpSDKHelp;
import com.jaltalin.share.SCShare;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's activity as the launcher does; static state of earlier tests is cleared first. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<JaltalinU3dActivity> controller;
    protected JaltalinU3dActivity activity;
    protected final GPApi gp = GPApiFactory.getGPApi();

    @Before
    public void startGame() throws Exception {
        // Static singletons outlive a test in the same JVM, so the init flag, device id, share
        // clients and statistics instance are cleared before each start.
        gpSDKHelp.sharedInstance().IsInitSuc = false;
        setStatic(SdkManager.class, "openUDID", null);
        setStatic(SCShare.class, "mWeiXinApi", null);
        setStatic(SCShare.class, "mTencent", null);
        setStatic(SCStatistics.class, "s_instance", null);
        gp.logout();
        // Hook for subclasses to change GPApi results or settings before the activity starts.
        beforeStart();
        // setup() runs create, start, postCreate, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(JaltalinU3dActivity.class).setup();
        activity = controller.get();
    }

    protected void beforeStart() {
    }

    /**
     * Reflection reaches private static fields; a wrong name throws NoSuchFieldException and fails
     * the test.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        // Runs the tasks posted to the main looper, such as dialog click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game received through UnitySendMessage, as "method: message". */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Removes the fixed "SdkManagerRoot." prefix, e.g. "SdkManagerRoot.onInitResult: 0"
            // gives "onInitResult: 0".
            messages.add(item.msg.substring("SdkManagerRoot.".length()));
        }
        return messages;
    }

    /** The last message the game received. */
    protected static String last() {
        List<String> messages = unity();
        // Throws when the game has received no message yet.
        return messages.get(messages.size() - 1);
    }

    protected static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message ends with a newline, so a test can search for several lines in order.
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
