package com.eldero.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldero.android.product.config.BaseConfig;

import java.util.function.BooleanSupplier;

import jmportal.StubServer;

/** Shared test plumbing: the stand-in server on 127.0.0.1 and a main-looper wait. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stub server on a free port and points BaseConfig.HTTP_URL at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        BaseConfig.HTTP_URL = "http://127.0.0.1:" + server.port() + "/jmportalnew/";
        return server;
    }

    /** Points BaseConfig.HTTP_URL at a port where nothing listens. */
    public static void serverDown() {
        BaseConfig.HTTP_URL = "http://127.0.0.1:9/jmportalnew/";
    }

    /** Live java.util.Timer threads. */
    public static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Runs the main looper (xutils posts its callbacks there) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
