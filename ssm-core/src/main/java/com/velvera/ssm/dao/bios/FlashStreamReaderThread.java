/*
 * Collects a child process's standard output on its own thread, polling every mSleep ms and
 * keeping a cleaned text that getSummary returns. Lines are cut at carriage returns. Blank lines
 * and lines starting with + or | are dropped, and a line that ends in \r straight after an earlier
 * \r-ended line overwrites it, so repeated progress updates collapse into one line. A line
 * containing a press-any-key prompt destroys the process. Interruption stops polling, and the rest
 * of the buffered output is then appended.
 */
package com.velvera.ssm.dao.bios;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashStreamReaderThread extends Thread {
    private int mSleep = 200;
	private static Logger logger = LoggerFactory.getLogger(FlashStreamReaderThread.class);
	private final Process mProc;
    private final BufferedReader mReader;
    private final StringBuilder mBuilder = new StringBuilder();

    public FlashStreamReaderThread(Process p) {
        mProc = p;
        mReader = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()));
    }
    
    public void setSleep(int sleep) {
        mSleep = sleep;
    }
    public int getSleep(int defaultValue) {
        return mSleep;
    }

    /**
     * Drains only what ready() reports as readable without blocking, so output still in flight
     * after this point is not collected.
     */
    private void readAll() throws IOException{
        // Read everything remaining so that the summary is complete
        while (mReader.ready()) {
            int c = mReader.read();
            if (c != -1) {
                mBuilder.append((char)c);
            }
        }
    }

    @Override public void run() {
        int c = -1;
        boolean more = true;
        StringBuffer oneLineBuffer = new StringBuffer();
        try {
            // ready() keeps reads from blocking, so the interrupt check is reached between polls.
            // End of stream also ends the loop.
            while (!isInterrupted() && more) {
                while (mReader.ready()) {
                    c = mReader.read();
                    if (c == -1) {
                        more = false;
                        break;
                    }
                    char chr = (char)c;
                    // Positions are taken before this character is added, so they describe the
                    // text kept so far.
                    int lastN = mBuilder.lastIndexOf("\n");
                    int lastR = mBuilder.lastIndexOf("\r");
                    if (chr != '\r' && chr != '\n') oneLineBuffer.append(chr);

                    if (chr == '\r') { //one line
                        String lineStr = oneLineBuffer.toString().trim();
                        if (lineStr.length() == 0 || (lineStr.length() > 0 && (lineStr.charAt(0) == '+' || lineStr.charAt(0) == '|'))) {
                            //reset;
                            oneLineBuffer = new StringBuffer();
                            continue;
                        }
                        // Removes the previous line when the kept text ends in \r after a \n. For
                        // example, ...\nProgress 10%\r followed by Progress 20%\r ends as
                        // ...\nProgress 20%\r.
                        if (lastN > -1 && lastN < lastR && (mBuilder.charAt(mBuilder.length() - 1) == '\r')) {
                            logger.debug("delete line");
                            mBuilder.delete(lastN + 1, lastR + 1);
                        }
                        mBuilder.append(oneLineBuffer).append(chr);
                        logger.debug("mBuilder: {}", mBuilder);
                        // The prompt check runs after the line is kept, so the prompt text stays
                        // in the summary.
                        if (oneLineBuffer.toString().contains("<Press Any Key....>")) {
                            // press any key.  for abnormal case
                            mProc.destroy();
                        }
                        oneLineBuffer = new StringBuffer();
                    }
                        
                    // Keeping \n makes the kept text end with it, so the next line is not treated
                    // as an overwrite.
                    if (chr == '\n') {
                        mBuilder.append(chr);
                    }
                }
                try {
                    if (!isInterrupted() && more) Thread.sleep(mSleep);
                }
                catch (InterruptedException ex) {
                    // An interrupt during the sleep ends polling; the remaining output is still
                    // drained below.
                    more = false;
                }
            }
            // Read everything remaining so that the summary is complete
            mBuilder.append(oneLineBuffer);
            readAll();
        }
        catch (IOException ex) {
            logger.debug("IOException occurred when reading output string from plug-in : ", ex);

            // The exception text becomes the summary only when nothing was read.
            if (mBuilder.length() == 0) {
                mBuilder.append("IOException occurred when reading output string from the plug-in: " + ex.toString());
            }
        }
        finally {
            if (mBuilder.length() == 0) {
                logger.debug("StreamReaderThread did not read any line :");
            }
        }
    }

    /**
     * Returns the trimmed output read so far.
     * @return Read summary.
     */
    public String getSummary() {
        // Trimming drops the trailing \r and \n that line handling leaves behind.
        return mBuilder.toString().trim();
    }
}
