package app.dialog;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Runs a shell command as root through su.
 */
final class CommandRunner {

    /**
     * Writes the command to su's input, appends what it prints to output and returns su's exit
     * code. Throws when su can't be started.
     */
    static int execute(Context context, String command, StringBuilder output)
            throws IOException, InterruptedException {
        // Merging stderr into stdout leaves a single stream to drain, so su can't stall on a full
        // error pipe.
        Process process = new ProcessBuilder("su").redirectErrorStream(true).start();
        try (OutputStream input = process.getOutputStream()) {
            // The trailing exit ends su's shell, and closing the stream here ends its input before
            // output is read.
            input.write((command + "\nexit\n").getBytes());
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        }
        // Reached only after output hits end of stream, so su has already finished writing.
        return process.waitFor();
    }
}
