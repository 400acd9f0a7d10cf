/*
 * Reads and writes a whole file as text under an OS file lock, retrying failed attempts. Writes
 * hold an exclusive lock and reads a shared one, so a reader does not see a half-written file from
 * another process using the same locks. After each failure both methods sleep delay milliseconds
 * and, after retryTimes failures, rethrow the last error, wrapping IOException as
 * UncheckedIOException. The setters return this so settings can be chained.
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

public class FileLockHelper {

    private static Logger logger = LoggerFactory.getLogger(FileLockHelper.class);

    /**
     * With the defaults of 5 tries and 1000 ms, a file that stays locked costs about five seconds
     * of sleeping before the error reaches the caller; a value of 0 or less still allows one
     * attempt.
     */
    private int retryTimes = 5;
    private int delay = 1000;
    private String charsetName = StandardCharsets.UTF_8.name();

    public void write(Path aFilePath, String aContent) {

        Path dir = aFilePath.getParent();
        if ((dir != null) && (Files.exists(dir) == false)) {
            FileUtil.createFolder(dir.toString());
        }

        int count = 0;
        Exception finalException = null;
        while (true) {

            File target = aFilePath.toFile();

            try (RandomAccessFile file = new RandomAccessFile(target, "rw");
                    FileLock lock = file.getChannel().lock();) {

                int len = aContent.getBytes(charsetName).length; // calculate the length of the byte array representation of the string
                file.write(aContent.getBytes(charsetName));
                // Content is written from offset 0 over the old bytes, so the length must be cut
                // to the new byte count; a shorter text would otherwise keep the tail of the
                // previous one.
                file.setLength(len); // truncate the file - i.e. the old content of the file is removed!         
                break;
            } catch (OverlappingFileLockException | IOException e) {
                logger.error("count = {}", count, e);
                ThreadUtil.sleep(this.delay);
                finalException = e;
                count++;

                if (count >= retryTimes) {
                    if (finalException instanceof RuntimeException) {
                        throw (RuntimeException) finalException;
                    } else if (finalException instanceof IOException) {
                        throw new UncheckedIOException((IOException) finalException);
                    }
                    break;
                }
            }
        }
    }

    public String read(Path aFilePath) {

        int count = 0;
        String result = null;
        Exception finalException = null;
        while (true) {

            File target = aFilePath.toFile();

            // The shared lock covers bytes 0 to Integer.MAX_VALUE, and a missing file fails in the
            // constructor with an IOException, so it is retried like a lock failure.
            try (RandomAccessFile file = new RandomAccessFile(target, "r");
                    FileLock lock = file.getChannel().lock(0, Integer.MAX_VALUE, true);) {

                int len = (int) file.length();
                byte[] bytes = new byte[len];
                file.readFully(bytes);
                result = new String(bytes, charsetName);
                break;

            } catch (OverlappingFileLockException | IOException e) {
                logger.error("count = {}", count, e);
                ThreadUtil.sleep(this.delay);

                finalException = e;
                count++;
                if (count >= retryTimes) {
                    if (finalException instanceof RuntimeException) {
                        throw (RuntimeException) finalException;
                    } else if (finalException instanceof IOException) {
                        throw new UncheckedIOException((IOException) finalException);
                    }
                    throw new UnhandledException(finalException);
                }
            }
        }
        return result;
    }

    // <editor-fold defaultstate="collapsed" desc="FileLockHelper Setting">
    public FileLockHelper setRetryTimes(int aRetryTimes) {
        retryTimes = aRetryTimes;
        return this;
    }

    public FileLockHelper setDelay(int aDelay) {
        delay = aDelay;
        return this;
    }

    /**
     * An unknown charset name makes getBytes and new String throw UnsupportedEncodingException, an
     * IOException, so each attempt fails and the call ends with UncheckedIOException.
     */
    public FileLockHelper setCharsetName(String aCharsetName) {
        charsetName = aCharsetName;
        return this;
    }
    // </editor-fold>
}
