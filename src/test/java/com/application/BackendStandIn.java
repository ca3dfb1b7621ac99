/*
 * Runs the backend server class in its own JVM, with a seed, keystore, password and OTP file path
 * taken from system properties, and reads back the codes that server issues. start first probes
 * local port 443, so a server already listening is reused. Otherwise it spawns the process and
 * echoes its output until a READY line. The rest of the output goes to a daemon thread that
 * appends it to standin.log beside the OTP file. lastCode scans the OTP file named by standin.otp,
 * which is also the server's last argument.
 */
package com.application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the backend stand-in (stubs/server) in its own JVM, once for the test JVM, and stops it
 * when that JVM ends. The paths come from the system properties that the build sets.
 */
public final class BackendStandIn {

    /**
     * The spawned server. Only start sets it, and start registers a shutdown hook that destroys
     * it.
     */
    private static Process sProcess;

    private BackendStandIn() {
    }

    /**
     * Synchronized, so two callers cannot both spawn a server; once anything answers on port 443,
     * later calls return at once.
     */
    public static synchronized void start() throws Exception {
        if (isUp()) {
            return;
        }
        // The arguments, in order, are seed, keystore, password, the port 443 that isUp probes,
        // and the OTP file. ProcessBuilder.start throws NullPointerException if any of these
        // properties is unset.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("standin.classpath"), "backend.BackendServer",
                System.getProperty("standin.seed"), System.getProperty("standin.keystore"),
                System.getProperty("standin.password"), "443", System.getProperty("standin.otp"));
        // Merging stderr into stdout lets the single reader below see error output too, and a full
        // stderr pipe cannot stall the child.
        builder.redirectErrorStream(true);
        sProcess = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(sProcess::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(sProcess.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Lines before READY are echoed to the test console; the READY line itself is consumed
        // here and logged nowhere.
        while ((line = reader.readLine()) != null && !line.startsWith("READY")) {
            System.out.println("[stand-in] " + line);
        }
        // A null line means the output ended before any READY line appeared.
        if (line == null) {
            throw new IllegalStateException("the backend stand-in did not start");
        }
        // ActionListsTest.standinLog reads this same path.
        File log = new File(new File(System.getProperty("standin.otp")).getParentFile(), "standin.log");
        // Keeps draining the same reader so the pipe never fills and blocks the server; opening in
        // append mode keeps earlier runs' lines.
        Thread drain = new Thread(() -> {
            try (OutputStream out = new FileOutputStream(log, true)) {
                String l;
                while ((l = reader.readLine()) != null) {
                    out.write((l + "\n").getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException ignored) {
                // the stand-in has stopped
            }
        });
        // As a daemon, this thread does not keep the test JVM alive.
        drain.setDaemon(true);
        drain.start();
    }

    private static boolean isUp() {
        // Any listener that accepts a connection on port 443 counts as up.
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The last one-time code (OTP or temporary PIN) that the stand-in issued for this mobile number. */
    public static String lastCode(String mobile) throws IOException {
        // The last matching line wins, and the trailing space stops one number from matching a
        // longer one. With lines "5551 1111" and "5551 2222", lastCode("5551") returns "2222". The
        // result is null when no line matches.
        List<String> lines = Files.readAllLines(new File(System.getProperty("standin.otp")).toPath());
        String code = null;
        for (String l : lines) {
            if (l.startsWith(mobile + " ")) {
                code = l.substring(mobile.length() + 1).trim();
            }
        }
        return code;
    }
}
