/*
 * Base for the app tests: before each test, SdkStubServer starts and AppActivity is built and
 * brought up as the launcher would. Helpers then let a test make bridge calls and move the fake
 * clock. They also read what reached the JS, the SDK log, started activities and SdkCallback.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.common.SdkCallback;
import com.misarel.hei.common.SdkClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.SdkStubServer;

/** The app started as the launcher starts it, with the stand-in server running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected SdkStubServer server;
    protected ActivityController<AppActivity> app;
    /** SdkCallback calls seen by record(), as name(args). */
    protected final List<String> calls = new ArrayList<String>();

    @Before
    public void startApp() throws Exception {
        server = SdkStubServer.start();
        // setup() takes the activity through create, start and resume; settle then lets start-up
        // requests finish.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        Console.settle();
    }

    /** Runs a bridge call as the game's JS makes it, then lets the app settle. */
    protected static void call(String... words) throws Exception {
        Console.call(words);
        Console.settle();
    }

    protected static void later(long millis) throws Exception {
        // Moves the main looper's fake clock forward, running tasks posted with delays, then
        // settles any requests those tasks start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Console.settle();
    }

    protected static Intent started() {
        // Takes the next started activity off the queue, so each intent is seen only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastJs() {
        List<String> js = Console.js();
        return js.isEmpty() ? null : js.get(js.size() - 1);
    }

    protected static void assertLastJs(String expected) {
        assertEquals(expected, lastJs());
    }

    protected static String sdkLog() {
        StringBuilder sb = new StringBuilder();
        // Only HeLog.TAG entries are kept, one per line, so contains() checks see SDK messages
        // alone.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HeLog.TAG)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** Hands SdkClient a callback that records each call, for the reports that AppActivity drops. */
    protected void record() {
        new SdkClient(app.get(), (SdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SdkCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // For example, onLogout(1) is recorded as "onLogout[1]", and
                        // onSwitchAccount(1, "", json) as "onSwitchAccount[1, , {...}]".
                        String call = method.getName() + Arrays.toString(args == null ? new Object[0] : args);
                        calls.add(call);
                        // String methods such as onGetLevel get an empty string; null suits the
                        // rest, which all return void.
                        return method.getReturnType() == String.class ? "" : null;
                    }
                }));
    }
}
