package com.ixlalor.membership;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in member server of stubs/server once for the test run, on the port the debug
 * build's BuildConfig points at, unless one already listens there.
 */
public final class StandInServer {

    private static final int PORT = java.net.URI.create(BuildConfig.MEMBER_API_ALITA_GATEWAY_URL).getPort();
    private static Process process;

    private StandInServer() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (process != null || listening()) {
            return;
        }
        process = new ProcessBuilder("java", "stubs/server/MemberServer.java", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (long end = System.currentTimeMillis() + 30_000; !listening() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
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
