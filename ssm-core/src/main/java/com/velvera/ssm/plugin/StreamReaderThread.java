/*
 * Captures a plugin's console output on a daemon thread by polling an InputStreamReader: whenever
 * characters are ready they are appended to a shared buffer, otherwise the thread sleeps for a set
 * interval. Polling stops on interrupt, on stopThread, or at end of stream, after which any
 * remaining ready characters are drained and the reader is closed. Other threads read the
 * collected text through getSummary, which the synchronized StringBuffer allows while reading
 * continues.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.exception.DefaultErrorHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamReaderThread extends Thread
{
    /**
     * Poll interval in milliseconds between checks for ready input.
     */
    private int mSleep = 200;
    private static Logger logger = LoggerFactory.getLogger(StreamReaderThread.class);
    protected final InputStreamReader mInReader;
    protected final StringBuffer mBuffer = new StringBuffer();
    /**
     * Volatile so a stopThread call from another thread is seen by the polling loop; run sets it
     * to true on entry, so stopping only takes effect once run has begun.
     */
    protected volatile boolean mLoop = false;
    private static AtomicLong count = new AtomicLong();

    public StreamReaderThread(InputStreamReader aIsrInput)
    {
        super("ConsoleReader_" + count.getAndIncrement());
        mInReader = aIsrInput;
        setDaemon(true);
        setUncaughtExceptionHandler(DefaultErrorHandler.get());
    }

    public void setSleep(int aSleep)
    {
        mSleep = aSleep;
    }

    public int getSleep()
    {
        return mSleep;
    }
    
    public void stopThread()
    {
        mLoop = false;
    }

    protected void readAll() throws IOException
    {
        int ch = -1;
        
        // ready() keeps this from blocking, so it returns as soon as no more input is buffered,
        // even if the process is still writing.
        while (mInReader.ready())
        {
            ch = mInReader.read();
            if (ch != -1)
            {
                mBuffer.append((char) ch);
            }
        }
    }
    
    @Override
    public void run()
    {
        int ch = -1;
        mLoop = true;
        try
        {
            loopCycle: while (true)
            {
                if (isInterrupted() || !mLoop)
                {
                    break loopCycle;
                }
                while (mInReader.ready())
                {
                    ch = mInReader.read();
                    if (ch == -1)
                    {
                        // End of stream means the process closed its output, so there is nothing
                        // left to wait for.
                        mLoop = false;
                        break loopCycle;
                    }
                    mBuffer.append((char) ch);
                }
                try
                {
                    if (isInterrupted() || !mLoop)
                    {
                        break loopCycle;
                    }
                    sleep(mSleep);
                }
                catch (InterruptedException e)
                {
                    mLoop = false;
                    break loopCycle;
                }
            }
            // after stopThread() invokes, maybe there are some message not be
            // read yet, we read them all again
            readAll();
        }
        catch (java.io.IOException e)
        {
            logger.debug("IOException occurred when reading output string from plug-in : ", e);
            //if exception occurred when reading, we consider the plug-in output is not correct, so put the exception info to the output string buffer
            if(mBuffer.length() == 0)
            {
                mBuffer.append("IOException occurred when reading output string from the plug-in: " + e.toString());
            }
        }
        finally
        {
            if(mBuffer.length() == 0){
                logger.debug("StreamReaderThread did not read any line :");
            }
            
            Cleaner.close(mInReader);
        }
    }
   
    public String getSummary()
    {
        return mBuffer.toString().trim();
    }
}
