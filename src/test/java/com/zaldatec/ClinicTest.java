package com.zaldatec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;

import webservice.WebService;

/** Starts the web-service stand-in on the port that R.string.service_url names, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClinicTest {

    protected WebService ws;
    private ServerSocket dropping;

    @Before
    public void startService() throws Exception {
        resetSingletons();
        for (int tries = 0; ws == null; tries++) {
            try {
                ws = WebService.start(8089);
            } catch (RuntimeException busy) {
                if (tries > 900) throw busy;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopService() throws IOException {
        if (dropping != null) dropping.close();
        ws.stop();
    }

    /** Stops the stand-in but keeps its port, closing every connection: each request then fails as on a lost network. */
    protected void dropConnections() throws IOException {
        ws.stop();
        dropping = new ServerSocket(8089);
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = dropping.accept()) {
                    s.setSoLinger(true, 0);
                } catch (IOException closed) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The local database and the controllers holding it are process singletons: each test needs new ones. */
    static void resetSingletons() throws Exception {
        reset(DataHelper.class);
        for (String name : new File(ClassLoader.getSystemResource("com/zaldatec/controllers").toURI()).list()) {
            if (!name.contains("$")) reset(Class.forName("com.zaldatec.controllers." + name.replace(".class", "")));
        }
    }

    private static void reset(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Saves the sign-in of the seeded user with this login name, as LoginActivity does. */
    protected Map<String, String> signIn(String login) {
        Map<String, String> user = ws.store().find("users", "userName", login);
        Map<String, String> hospital = ws.store().find("hospital", "id", user.get("hospitalID"));
        AppPreference.SaveHospitalPreferences(hospital.get("id"), hospital.get("name"), hospital.get("image"),
                hospital.get("address"), user.get("roleID"), user.get("roleName"), user.get("name"),
                user.get("image"), user.get("id"));
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive and the main looper run for a moment. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
