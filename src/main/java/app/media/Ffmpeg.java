/*
 * Starts an external command with stderr merged into stdout and both discarded, so no pipe can
 * fill. It then blocks until the command exits and returns true only for exit code 0. A failure to
 * start or an interrupt also counts as false.
 */
package app.media;

import java.io.IOException;

/**
 * Runs the ffmpeg program on the PATH.
 */
public class Ffmpeg {
    /**
     * Runs the command, whose first argument is the program, and waits for it. Returns true when
     * it exits with 0; its output is dropped.
     */
    public static boolean run(String... args) {
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }
}
