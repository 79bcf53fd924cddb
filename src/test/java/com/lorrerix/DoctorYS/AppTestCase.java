/*
 * Base class for the Robolectric screen tests: each test gets its own BackendServer, whose URL
 * goes into the static CommunUtils.connectUrl before any activity is built. The helpers fake a
 * stored login through MainApplication's static fields, switch the URL to a dead loopback port and
 * back, and drive the main looper until background requests have answered. Subclasses call signIn
 * before building screens that read the login state. stopServer waits for the app's threads before
 * stopping the server.
 */
package com.lorrerix.DoctorYS;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;
import com.lorrerix.bean.UserBean;
import com.lorrerix.utils.CommunUtils;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in backend on a free loopback port for each test and points the app at it. */
public abstract class AppTestCase {
    /**
     * The field is per test, and online() and sendCode depend on it.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        CommunUtils.connectUrl = server.baseUrl();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Joining the app's threads first makes late requests finish against this test's server
        // while it is still running.
        finishRequests();
        server.stop();
    }

    /** Signs the doctor in as the app holds a stored login; seeded tokens are "token-" + mobile. */
    protected static void signIn(String id, String mobile, boolean pass) {
        UserBean user = new UserBean();
        user.setId(id);
        user.setMobile(mobile);
        user.setUser_token("token-" + mobile);
        user.setMajor(new ArrayList<String>());
        MainApplication.userBean = user;
        MainApplication.isLogin = true;
        MainApplication.isPass = pass;
    }

    /** Points the app at a loopback port nothing listens on, as when the network is down. */
    protected static void offline() throws IOException {
        // Port 0 is bound and closed at once, so nothing listens on that port and connections to
        // it are refused rather than hanging.
        try (ServerSocket s = new ServerSocket(0)) {
            CommunUtils.connectUrl = "http://127.0.0.1:" + s.getLocalPort() + "/api.php?";
        }
    }

    /** Points the app at the stand-in backend again. */
    protected void online() {
        CommunUtils.connectUrl = server.baseUrl();
    }

    /** Lets the requests the screens started finish and delivers their answers. */
    protected static void finishRequests() throws InterruptedException {
        // Any thread other than the caller whose stack has a com.lorrerix frame counts as an app
        // request. Each such thread is joined for up to 10 s. The thread set is read once, so
        // threads started during the joins are not waited for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != Thread.currentThread() && Arrays.stream(t.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().startsWith("com.lorrerix"))) {
                t.join(10_000);
            }
        }
        // Once the threads have ended, running the looper delivers the callbacks they posted to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as the app waits for the server. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling, so one that already holds returns at once;
        // otherwise the loop fails after about 10 s of wall time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Moving the looper on 10 ms runs posted and delayed messages, and the real sleep lets
            // background threads make progress in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Asks for an SMS code for the mobile on the screen and returns the code its phone received. */
    protected String sendCode(BaseActivity a, String mobile) throws Exception {
        // Reuses SignUpTest's static type and click helpers, then reads the code that the server
        // recorded for this mobile.
        SignUpTest.type(a, R.id.EtMobile, mobile);
        SignUpTest.click(a, R.id.verificationBtn);
        return server.smsCode(mobile);
    }

    /**
     * Any toast ends the wait, so callers reset ShadowToast first to keep an older toast from
     * being returned.
     */
    protected static String waitForToast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
