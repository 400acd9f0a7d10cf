/*
 * Runs the Liquibase command line with standard error captured into an in-memory buffer, then
 * replays the captured text to the real stderr and chooses the process exit code. A non-zero
 * result whose captured errors mention failed preconditions becomes exit code 0. Any throwable
 * prints its stack trace to standard output and exits with 1.
 */
package com.velvera.ssm.installer.liquibase;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import liquibase.integration.commandline.LiquibaseCommandLine;

public class LiquibaseMain {
    private static final String PRECONDITIONS_FAILED = "preconditions failed";
    private static final boolean AUTO_FLUSH = false;

    public static void main(String[] args) {
        StringBuilder errorMsg = new StringBuilder();
        try (PrintStream errorOut = new PrintStream(new StringBuilderOutputStream(errorMsg), AUTO_FLUSH, StandardCharsets.UTF_8.name());
                FileOutputStream consoleError = new FileOutputStream(FileDescriptor.err);) {
            System.setErr(errorOut);
            LiquibaseCommandLine cmd = new LiquibaseCommandLine();
            int errorLevel = cmd.execute(args);
            String errorStr = errorMsg.toString();

            System.setErr(new PrintStream(consoleError, AUTO_FLUSH, StandardCharsets.UTF_8.name()));
            // The buffer holds one char per byte, each in the 0-255 range, so ISO-8859-1 turns
            // every char back into its original byte and the UTF-8 text from Liquibase reaches the
            // console intact.
            consoleError.write(errorStr.getBytes(StandardCharsets.ISO_8859_1));
            if (errorLevel != 0 && errorStr.contains(PRECONDITIONS_FAILED)) {
                // Always return 0 if migration precondition failed.
                System.exit(0);
            }
            System.exit(errorLevel);
        } catch (Throwable e) {
            e.printStackTrace(System.out);
            System.exit(1);
        }
    }

    static class StringBuilderOutputStream extends OutputStream {
        private StringBuilder sb;

        public StringBuilderOutputStream(StringBuilder sb) {
            this.sb = sb;
        }

        @Override
        public void write(int b) throws IOException {
            // Masking keeps the low 8 bits, so a multibyte UTF-8 sequence is stored as several
            // chars and only becomes readable again after the re-encoding in main.
            sb.append((char) (b & 0xFF));
        }

        @Override
        public String toString() {
            return sb.toString();
        }

        public void clear() {
            sb.delete(0, sb.length());
        }
    }
}
