package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.tasks.ICmdStatusListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * <b>ProcessReaderThread</b><br>
 * 
 *   Reads the console output of a process character by character,
 *   composes the output lines and notifies the registered
 *   ICmdStatusListener on every line end.
 *   
 *        process() 
 *        
 *          |- isSkipLine()             -> skip table lines
 *          |- filterFontChar()         -> mLine
 *          |- processBreak()           -> destroy subprocess
 *          |- ICmdStatusListener.onChange()
 * </pre>
 */
public class ProcessReaderThread extends StreamReaderThread {
  private static Logger logger = LoggerFactory.getLogger(ProcessReaderThread.class);
  
  private final Process 								mProc;
  private final BufferedReader 				  mReader;
  private List<ICmdStatusListener> 			mCmdStatusListeners = new ArrayList<ICmdStatusListener>(); 
  private StringBuffer                  mLine;
  private StringBuffer                  mEventLine;
  private boolean                       mSkipLine;
  private OutputStreamWriter            mWriter;
  
  /**
   * Created here if the constructor could not create it.
   */
  public OutputStreamWriter getOutWriter() {
    if(mWriter == null && mProc.getOutputStream() != null){
      mWriter = new OutputStreamWriter(mProc.getOutputStream(), StandardCharsets.UTF_8);
    }
    return mWriter;
  }
  
  /**
   * The superclass wraps stdout as UTF-8 in mInReader, and mReader buffers that reader.
   */
  public ProcessReaderThread(Process aProc) {
    super(new InputStreamReader (aProc.getInputStream(), StandardCharsets.UTF_8));
    if(aProc.getOutputStream() != null){
      mWriter = new OutputStreamWriter(aProc.getOutputStream(), StandardCharsets.UTF_8);
    }
    mProc = aProc;
    mReader = new BufferedReader (mInReader);
  }

  /**
   * Check whether the line is a table border or table row to be skipped, e.g.
   * <pre>
   * |    1  Lpe Dne Dem Dne Dne Dne Dne Dem Dne Dne Den Pow Pow Dne Dne    |
   * |    4         Mtd=930 Poll Cnt=06 Spd=6.00G Rsvd=0 Rsvd=0            |
   * </pre>
   * 
   * @param aLine
   * @return true if the line is skipped
   */
  private boolean isSkipLine(String aLine) {
    // A row is skipped when, after trimming, it starts with "+-" or with "|" and four spaces.
    String line = aLine.trim();
    return (aLine.length() > 0) 
        && (line.startsWith("+-") || (line.startsWith("|    ")));
  }

  @Override
  public void run() {
    mLoop = true;
    mSkipLine = false;

    mLine = new StringBuffer();
    mEventLine = new StringBuffer();
    try {
      // Drains while ready() holds, then sleeps. The end of the stream is seen only when read()
      // returns -1.
      while (!isInterrupted() && mLoop) {
        // to read
        while (mReader.ready()) {
          int ch = mReader.read();
          if (ch != -1) {
            process(ch);
          } else {
            mLoop = false;
            break;
          }
        }        
        
        // to sleep
        try {
          if (!isInterrupted() && mLoop) {
            Thread.sleep(getSleep());
          } else {
            break;
          }
        } catch (InterruptedException e) {
          mLoop = false;
          break;
        }
      }
      
      // Takes in whatever arrived after the loop stopped.
      readAll();      
      // A last line without a line end is still in mLine; it is ended here like any other.
      if (mLine.length() > 0) {
        process('\n');
      }
    } catch (IOException e) {
      logger.debug("IOException occurred when reading output string from plug-in : ", e);
      if (mBuffer.length() == 0) {
        mBuffer.append("IOException occurred when reading output string from the plug-in: " + e.toString());
      }
    } finally {
      if (mBuffer.length() == 0) {
        logger.debug("StreamReaderThread did not read any line :");
      }
      
      for (ICmdStatusListener listener : mCmdStatusListeners) {
        // Every listener gets a final CRLF event, even after an IOException. The CRLF stays in
        // mBuffer, and getSummary trims it off.
        listener.onChange("\r\n", mBuffer.append("\r\n").toString());
      }
      
      // The reader is closed only when the process has already exited.
      if (!mProc.isAlive()) {
        Cleaner.close(mReader);
      }
    }
  }

  @Override
  protected void readAll() throws IOException {
    int ch = -1;
    while (mInReader.ready()) {
      ch = mInReader.read();
      if (ch != -1) {
        process(ch);
      }
    }
  }

  /**
   * Index in mBuffer of the last LF written, or -1 before the first one, so overwrites start at
   * index 0.
   */
  private int clf = -1; // cursor for line-feed
  
  public static void main(String args[]) {
    StringBuffer sb = new StringBuffer("Reading BIOS flash ..................... (0%)");
    System.out.println(sb.length());
    sb.replace(0, 45, "Reading BIOS flash ..................... (1%)");
    System.out.println(sb);
    System.out.println(sb.length());
  }

  // ANSI escape sequences for font attributes (colors etc.)
  private static String REP_FONT_REG_EXP = "\\u001B\\[\\d+;\\d+m|\\u001B\\[\\d+m";

  private StringBuffer filterFontChar(StringBuffer aLine) {
    // 将mLine中 相应字体（颜色等）字符转换为""
    String n = aLine.toString().replaceAll(REP_FONT_REG_EXP, "");
    return new StringBuffer(n);
  }
  
  /**
   * Process a character of the console output. A carriage return
   * overwrites the current line in the buffer, a line feed completes it.
   * 
   * @param ch
   */
  private void process(int ch) {
    char c = (char)ch;
    boolean fireNotify = false;

    if ((c == '\r') || (c == '\n')) {
      // don't cache 
    } else {
      mLine.append(c); // compose a real single line before report event.
    }

    // A CR overwrites the text after the last LF in mBuffer, so "50%\r60%\r" leaves "60%" as one
    // progress line.
    if (c == '\r') {
      mLine = filterFontChar(mLine);
      String l = mLine.toString();

      // The table check runs only on CR. The flag then swallows the following LF, whereas a row
      // ended by a bare LF stays in the output.
      if (isSkipLine(l)) {
        mLine = new StringBuffer();
        mSkipLine = true; // new line
        return;
      }

      String line = mLine.toString();
      mBuffer.replace(clf + 1, line.length() + clf + 1, line); // add line to mBuffer
      mEventLine.append(mLine.append(c));
      fireNotify = true;
      processBreak(mLine);
      mLine = new StringBuffer();
    }

    // Writes the pending line over any CR text, adds the LF and moves clf onto it.
    if (c == '\n') {
      if (!mSkipLine) {
        mLine = filterFontChar(mLine);
        fireNotify = true;
        if (mLine.length() > 0) {
          String line = mLine.toString();
          mBuffer.replace(clf + 1, line.length() + clf + 1, line.toString());
        }
        mBuffer.append(c); // add lf only
        clf = mBuffer.length() - 1;
        mEventLine.append(mLine.append(c));
        processBreak(mLine);
        mLine = new StringBuffer();
      }
      mSkipLine = false; // new line
    }

    // Listeners get the event text with its line ends, plus the whole buffer so far.
    if (fireNotify) {
      for (ICmdStatusListener listener : mCmdStatusListeners) {
        listener.onChange(mEventLine.toString(), mBuffer.toString());
      }
      mEventLine = new StringBuffer();
    }
  }

  /**
   * A line containing this prompt ends the process at once instead of leaving it to the timeout.
   */
  private void processBreak(StringBuffer line) {
    if (line.toString().contains("<Press Any Key....>")) {
      mProc.destroy();
    }
  }
  
  @Override
  public String getSummary() {
    return mBuffer.toString().trim(); // console output
  }
  
  public void addListener(ICmdStatusListener aListener) {
    mCmdStatusListeners.add(aListener);
  }
}
