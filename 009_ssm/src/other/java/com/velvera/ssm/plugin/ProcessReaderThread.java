/*
 * Reads a child process's output one character at a time on its own thread and builds a cleaned-up
 * transcript in the inherited buffer. The run loop polls the reader and sends each character to a
 * Windows or a Linux handler, chosen once from the platform. It sleeps between polls. The handlers
 * keep the unfinished line in mLine and move it into mBuilder when a line ends. On Windows, a
 * \r-ended line can replace the previous one, registered listeners hear about each kept line, and
 * a line with the press-any-key prompt destroys the process.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.PlatformUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessReaderThread extends StreamReaderThread {
    private static Logger logger =
            LoggerFactory.getLogger(ProcessReaderThread.class);
    
    private final Process mProc;
    private boolean isWin = PlatformUtil.isWindows();
    private final BufferedReader mReader;
    
    private List<ICmdStatusListener> mCmdStatusListeners = 
            new ArrayList<ICmdStatusListener>();
    /**
     * Characters of the line still being read; moved into mBuilder when a line ends, and whatever
     * is left when the loop stops is appended there too.
     */
    private StringBuffer mLine;
    /**
     * Set when the last \r-ended line was dropped, so the \n that follows it is dropped too; every
     * \n clears it again.
     */
    private boolean mSkipLine;
    
    public ProcessReaderThread(Process proc) {
        super(new InputStreamReader(proc.getInputStream(), Charset.defaultCharset()));
        this.mProc = proc;
        this.mReader = new BufferedReader(mIsrInput);
    }
    
    /**
     * True only for non-empty text starting with '+' or '|'; the Windows handler passes the
     * trimmed line.
     */
    private boolean isSkipLine(String line) {
        return line.length() > 0 && (line.charAt(0) == '+' 
                || line.charAt(0) == '|');
    }
    
    @Override
    public void run() {
        int k = -1;
        boolean read = true;
        mSkipLine = false;
        mLine = new StringBuffer();
        
        try {
            // The loop ends only on a -1 read or an interrupt, so the owner must interrupt this
            // thread if the stream never yields -1.
            while (!isInterrupted() && read) {
                while (mReader.ready()) {
                    k = mReader.read();
                    if (k == -1) {
                        read = false;
                        break;
                    }
                    
                    if (isWin) {
                        processWindows(k);
                    } else {
                        processLinux(k);
                    }
                }
                
                try {
                    if (!isInterrupted() && read) {
                        Thread.sleep(getSleep());
                    }
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws, so this flag is what
                    // stops the loop.
                    read = false;
                }
            }
            
            // Flush the unterminated last line, then append, unprocessed, anything the underlying
            // reader still reports ready.
            mBuilder.append(mLine);
            readAll();
        } catch (IOException ioe) {
            logger.debug("IOException occurred when reading output string from plug-in : ", 
                    ioe);
            
            // The error text becomes the summary only when nothing was read before the failure.
            if (mBuilder.length() == 0) {
                mBuilder.append(
                        "IOException occurred when reading output string from the plug-in: " + 
                                ioe.toString());
            }
        } finally {
            if (mBuilder.length() == 0) {
                logger.debug("StreamReaderThread did not read any line :");
            }
        }
    }

    /**
     * Process character from Linux.
     * @param k: a character.
     */
    private void processLinux(int k) {
        // \r is dropped and each \n ends a line, so "ab\r\n" adds "ab\n" to the output.
        char c = (char) k;
        int i = mBuilder.lastIndexOf("\n");
        int cr = mBuilder.lastIndexOf("\r");
        
        if (c != '\r' && c != '\n') {
            mLine.append(c);
        }
        
        if (c == '\n') {
            mBuilder.append(mLine);
            mBuilder.append(c);
            mLine = new StringBuffer();
        }
    }
    
    /**
     * Process character from Windows.
     * A line ended by \r may overwrite the previous \r-ended line.
     * If the output has no \n yet, a line break is appended first.
     * @param k: a character.
     */
    private void processWindows(int k) {
        char c = (char) k;
        int i = mBuilder.lastIndexOf("\n");
        int cr = mBuilder.lastIndexOf("\r");
        
        if (c != '\r' && c != '\n') {
            mLine.append(c);
        }
        
        if (c == '\r') {
            // With no \n in the output yet, a \r\n is written first, so the first kept line starts
            // after a line break.
            if (i < 0) {
                mBuilder.append("\r\n");
                i = mBuilder.lastIndexOf("\n");
            }
            
            String line = mLine.toString().trim();
            
            // Blank lines and lines starting with '+' or '|' are discarded; only the latter also
            // make the following \n vanish.
            if (line.length() == 0 || isSkipLine(line)) {
                mSkipLine = isSkipLine(line);
                mLine = new StringBuffer();
                return;
            }
            
            // If the output ends with a \r-ended line, that line is erased so the new one replaces
            // it: for "a\r\nStep 1\r", i is 2 and cr is 9, and delete(3, 10) leaves "a\r\n" before
            // "Step 2\r" is appended. A line ended by \r\n ends in \n, so it is kept.
            if (i > -1 && i < cr && mBuilder.charAt(mBuilder.length() - 1) == '\r') {
                logger.debug("delete line");
                mBuilder.delete(i + 1, cr + 1);
            }
            
            mBuilder.append(mLine).append(c);
            
            // Listeners get the kept line and the whole output gathered so far.
            for (ICmdStatusListener listener : mCmdStatusListeners) {
                listener.onChange(mLine.toString(), mBuilder.toString());
            }
            
            processBreak(mLine);
            
            mLine = new StringBuffer();
        }
        
        if (c == '\n') {
            if (!mSkipLine) {
                mBuilder.append(c);
            }
            mSkipLine = false;
        }
    }

    /**
     * If the line contains '<Press Any Key....>', the process is destroyed.
     * @param sb the current line.
     */
    private void processBreak(StringBuffer sb) {
        // Only kept lines reach this check; the read loop keeps running after destroy until it
        // reads -1 or is interrupted.
        if (sb.toString().contains("<Press Any Key....>")) {
            mProc.destroy();
        }
    }
    
    @Override
    public String getSummary() {
        // Trimming removes the leading \r\n that the Windows handler may add and any trailing line
        // breaks.
        return mBuilder.toString().trim();
    }
    
    public void addListener(ICmdStatusListener listener) {
        mCmdStatusListeners.add(listener);
    }
}
