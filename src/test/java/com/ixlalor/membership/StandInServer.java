package com.ixlalor.membership;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in member server of stubs/server once for the test run, on the port the debug
 * build's BuildConfig points at, unless one already listens there.
 */
public final class StandInServer {

    private static final int PORT = 8787;
    private static Process process;

    private StandInServer() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (process != null || listening()) {
            return;
        }
        process = new ProcessBuilder("java", "stubs/server/MemberServer.java", String.valueOf(PORT))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, where network replies are delivered, until condition holds or 10 s pass. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
