/*
 * Collects everything read from a character stream into a buffer on a background thread. It polls
 * for ready input and sleeps between polls, and the summary can be read once the thread finishes.
 * Subclasses reuse the buffer, the reader, the sleep interval and readAll.
 */
package com.velvera.ssm.plugin;

import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamReaderThread extends Thread {
    /**
     * Pause between polls, in milliseconds, passed to Thread.sleep.
     */
    private int mSleep = 200 ;

    private static Logger logger = LoggerFactory.getLogger( StreamReaderThread.class ) ;
    protected final InputStreamReader mIsrInput ;
    protected final StringBuilder mBuilder = new StringBuilder() ;

    public StreamReaderThread( InputStreamReader inputReader ) {
        mIsrInput = inputReader ;
    }

    public void setSleep( int sleep ) {
        mSleep = sleep ;
    }

    public int getSleep() {
        return mSleep ;
    }

    /**
     * Reads only while ready() reports input, so it drains what is already there and skips any -1.
     */
    protected void readAll( ) throws IOException {
        int k = (-1 ) ;
        while( mIsrInput.ready() ) {
            k = mIsrInput.read() ;
            if( k != -1 ) {
                mBuilder.append((char) k ) ;
            }
        }
    }

    @Override
    public void run() {
        int k = ( -1 ) ;
        boolean read = true ;
        try {
            // Stops only on a -1 read or an interrupt; an interrupt during sleep clears the flag,
            // so the catch sets read to false instead.
            while( ! isInterrupted() && read ) {
                while( mIsrInput.ready() ) {
                    k = mIsrInput.read() ;
                    if( k == -1 ) {
                        read = false ;
                        break ;
                    }

                    mBuilder.append((char) k ) ;
                }

                try {
                    if( ! isInterrupted() && read ) {
                        Thread.sleep( mSleep ) ;
                    }
                } catch( InterruptedException ie ) {
                    read = false ;
                }
            }

            readAll( ) ;
        } catch( IOException ioe ) {
            logger.debug( "IOException occurred when reading output string from plug-in : " , ioe ) ;
            // Error text stands in for the output only when nothing was read.
            if( mBuilder.length() == 0 ) {
                mBuilder.append( "IOException occurred when reading output string from the plug-in: " + ioe.toString() ) ;
            }
        } finally {
            if( mBuilder.length() == 0 ) {
                logger.debug( "StreamReaderThread did not read any line :" ) ;
            }
        }
    }

    public String getSummary() {
        return( mBuilder.toString().trim() ) ;
    }
}
