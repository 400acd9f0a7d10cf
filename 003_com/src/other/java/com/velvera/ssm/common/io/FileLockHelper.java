/*
 * Reads and writes whole text files under an operating-system file lock, retrying when locking or
 * I/O fails. Writes take an exclusive lock and reads a shared one, so readers can overlap with
 * each other but not with a writer. Retry count, delay between tries and charset are set through
 * chained setters before use.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileLockHelper
{
    private static Logger logger = LoggerFactory.getLogger(FileLockHelper.class);
    
    /**
     * Total attempts; with the defaults a failing call gives up after five tries and about five
     * seconds of sleeping.
     */
    private int retryTimes = 5;
    
    private int delay = 1000;
    
    private String charsetName = StandardCharsets.UTF_8.name();
    
    /**
     * write string to file
     * 
     * @param path
     * @param value
     */
    @SuppressWarnings("resource")
    public void write(final Path path, final String value)
    {
        Path pathParent = path.getParent();
        // Missing parent folders are created first, since RandomAccessFile will not create them.
        if(pathParent != null && !Files.exists(pathParent))
        {
            FileUtil.createFolder(pathParent.toString());
        }
        Exception exception = null;
        int tryCount = 0;
        while(true)
        {
            File file = path.toFile();
            try(RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                FileLock fileLock = randomAccessFile.getChannel().lock())
            {
                // Writing from position 0 and then truncating to the new length removes any longer
                // old content: old text abcdef overwritten with xy becomes xycdef, then
                // setLength(2) leaves xy.
                int length = value.getBytes(charsetName).length;
                randomAccessFile.write(value.getBytes(charsetName));
                randomAccessFile.setLength(length);
                return;
            }
            catch(OverlappingFileLockException | IOException ex)
            {
                // Each failure, including an unknown charset name that surfaces as an IOException,
                // is logged, remembered and followed by a delay before the next try.
                logger.error("count = {}", tryCount, ex);
                exception = ex;
                ThreadUtil.sleep(delay);
            }
            tryCount++;
            // After the last try the remembered exception is rethrown: runtime exceptions such as
            // OverlappingFileLockException as they are, and IOExceptions wrapped in
            // UncheckedIOException.
            if(tryCount >= retryTimes)
            {
                if(exception instanceof RuntimeException)
                {
                    throw(RuntimeException)exception;
                }
                else if(exception instanceof IOException)
                {
                    throw new UncheckedIOException((IOException)exception);
                }
                return;
            }
        }
    }
    
    /**
     * read string from file
     * 
     * @param path
     * @return
     */
    @SuppressWarnings("resource")
    public String read(final Path path)
    {
        Exception exception = null;
        int tryCount = 0;
        while(true)
        {
            File file = path.toFile();
            // Shared lock over bytes 0 to Integer.MAX_VALUE; if this JVM already holds an
            // overlapping lock on the file, the OverlappingFileLockException is retried like an
            // I/O error.
            try(RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                FileLock fileLock = randomAccessFile.getChannel().lock(0, Integer.MAX_VALUE, true))
            {
                // The buffer is sized from the current length, so the whole file is read into one
                // string.
                byte[] byteBuffer = new byte[(int)randomAccessFile.length()];
                randomAccessFile.readFully(byteBuffer);
                return new String(byteBuffer, charsetName);
            }
            catch(OverlappingFileLockException | IOException ex)
            {
                logger.error("count = {}", tryCount, ex);
                exception = ex;
                ThreadUtil.sleep(delay);
            }
            tryCount++;
            
            if(tryCount >= retryTimes)
            {
                if(exception instanceof RuntimeException)
                {
                    throw(RuntimeException)exception;
                }
                else if(exception instanceof IOException)
                {
                    throw new UncheckedIOException((IOException)exception);
                }
                // Any other exception type is wrapped in UnhandledException.
                throw new UnhandledException(exception);
            }
        }
    }
    
    /**
     * Setters return this so calls can be chained, e.g. new
     * FileLockHelper().setRetryTimes(3).setDelay(200).
     */
    public FileLockHelper setRetryTimes(final int retryTimes)
    {
        this.retryTimes = retryTimes;
        return this;
    }
    
    public FileLockHelper setDelay(final int delay)
    {
        this.delay = delay;
        return this;
    }
    
    public FileLockHelper setCharsetName(final String charsetName)
    {
        this.charsetName = charsetName;
        return this;
    }
    
}
