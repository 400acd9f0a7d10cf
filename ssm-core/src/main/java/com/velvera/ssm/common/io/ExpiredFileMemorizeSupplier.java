/*
 * Memoizes a supplier's value and calls the delegate again only when the file's modification time
 * differs from the one seen at the last load. Each get reads the timestamp outside the lock, then
 * compares and reloads inside a block synchronized on this supplier, so concurrent callers share
 * one cached value. The static factories pair the cache with a supplier that reads the whole file
 * as UTF-8 text.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches the delegate's value and reloads it whenever the file's modification time changes.
 */
public class ExpiredFileMemorizeSupplier<T> implements Supplier<T> {
    private static Logger logger = LoggerFactory.getLogger(ExpiredFileMemorizeSupplier.class);

    private File mFile;
    private Supplier<T> mDelegate;
    /**
     * Starts at 0, which is also what File.lastModified returns for a missing file, so get on a
     * file that does not exist yet returns null without calling the delegate.
     */
    private long mLastModified = 0L;
    private transient volatile T value;

    //--------------------------------------------------------------------------
    // <editor-fold defaultstate="collapsed" desc="Addition Constructor">
    public ExpiredFileMemorizeSupplier(IFileDataSupplier<T> delegate)
    {
        mFile = delegate.getFile();
        mDelegate = delegate;
    }

    public ExpiredFileMemorizeSupplier(Supplier<T> delegate, File file)
    {
        mFile = file;
        mDelegate = delegate;
    }
    // </editor-fold>

    @Override
    public T get() {
        long lastModified = mFile.lastModified();

        synchronized (this) {
            if (lastModified != mLastModified) {
                mLastModified = lastModified;
                this.value = mDelegate.get();
            }
            return this.value;
        }
    }

    public static Supplier<String> create(File file)
    {
        if (!file.exists() || !file.isFile()) {
            throw new IllegalArgumentException(file.toString() + " should be a real file and existed!");
        }
        return new ExpiredFileMemorizeSupplier<>(new ReadFileContentSupplier(file), file);
    }

    /**
     * Unlike the File overload, no existence check is made here.
     */
    public static Supplier<String> create(Path path)
    {
        return new ExpiredFileMemorizeSupplier<>(new ReadFileContentSupplier(path.toFile()), path.toFile());
    }

    private static class ReadFileContentSupplier implements Supplier<String>
    {
        private File file;

        public ReadFileContentSupplier(File aFile)
        {
            this.file = aFile;
        }

        @Override
        public String get() {
            // Any read failure is logged and an empty string is returned instead of an exception.
            try {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            catch (Exception e)
            {
                logger.error("", e);
            }

            return "";
        }
    }
}
