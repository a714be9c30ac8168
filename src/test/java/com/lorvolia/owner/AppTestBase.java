package com.lorvolia.owner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server is up (before any https request in the JVM) and
 * reset to its seed for each test, and the host is prepared as a device would be.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void resetServer() {
        StandInServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A device always gives the app a native library folder; Robolectric gives none, and
        // Fresco's SoLoader (MainActivity) reads it.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
    }

    /** The seed's user with this account, saved in the preferences as LoginActivity saves it. */
    protected static JsonObject loginAs(String account) {
        JsonObject user = null;
        for (com.google.gson.JsonElement e : StandInServer.state().getAsJsonArray("users")) {
            if (account.equals(e.getAsJsonObject().get("userAccount").getAsString())) {
                user = e.getAsJsonObject().deepCopy();
            }
        }
        String password = user.remove("password").getAsString();
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("user", user.toString())
                .putString("token", "test-token")
                .putString("userAccount", account)
                .putString("password", password)
                .putString("isLogin", "1")
                .commit();
        return user;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a second, so that requests a screen sent together all answer. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("requests in flight", () -> System.currentTimeMillis() > end);
    }

    /** Waits until the activity has started the target screen, and gives its intent. */
    protected static Intent waitForStart(Activity from, Class<? extends Activity> target) {
        Intent[] found = new Intent[1];
        waitFor(target.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the latest toast says this text. */
    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
