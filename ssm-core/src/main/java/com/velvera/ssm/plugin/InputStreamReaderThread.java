package com.velvera.ssm.plugin;

import java.io.BufferedReader;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread for reading output from plug-in.
 */
@Deprecated
public class InputStreamReaderThread extends Thread {

    private static Logger logger = LoggerFactory.getLogger(InputStreamReaderThread.class);

    private final StringBuilder mBuilder = new StringBuilder();

    private final BufferedReader mIsrInput;

    private final BufferedReader mIsrError;

    public InputStreamReaderThread(BufferedReader isrInput, BufferedReader isrError) {
        mIsrInput = isrInput;
        mIsrError = isrError;
    }

    @Override
    public void run() {
        try {
            String aLine = null;

            // Standard error is drained on its own thread while standard output is read, and its
            // lines are added after standard output ends. The summary
            // therefore lists all output lines, then all error lines.
            final StringBuilder errorBuilder = new StringBuilder();
            final IOException[] errorFailure = new IOException[1];
            final BufferedReader errorReader = mIsrError;
            Thread errorThread = new Thread() {
                @Override
                public void run() {
                    try {
                        String curLine = null;
                        while ((curLine = errorReader.readLine()) != null) {
                            errorBuilder.append(curLine);
                            errorBuilder.append("\n");
                        }
                    } catch (IOException e) {
                        errorFailure[0] = e;
                    }
                }
            };
            errorThread.start();

            while ((aLine = mIsrInput.readLine()) != null) {
                mBuilder.append(aLine);
                mBuilder.append("\n");
            }

            errorThread.join();
            mBuilder.append(errorBuilder);
            if (errorFailure[0] != null) {
                throw errorFailure[0];
            }

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.debug("Interrupted when reading output string from plug-in : ", e);
        } catch (IOException e) {
            logger.debug("IOException occurred when reading output string from plug-in : ", e);
            // The error text is added only when nothing was read, so partial output is kept as it
            // is.
            if (mBuilder.length() == 0) {
                mBuilder.append("IOException occurred when reading output string from the plug-in : " + e.toString());
            }
        } finally {
            if (mBuilder.length() == 0) {
                logger.debug("InputStreamReaderThread did not read any line :");
            }
        }
    }

    /**
     * Return a string summary of the content of the BufferedReader.
     * @return a string summary of the content of the BufferedReader
     */
    public String getSummary() {
        // trim drops the trailing newline added after the last line.
        return mBuilder.toString().trim();
    }
}
