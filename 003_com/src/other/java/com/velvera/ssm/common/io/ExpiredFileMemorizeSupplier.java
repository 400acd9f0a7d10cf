/*
 * Caches the result of a delegate supplier and calls the delegate again only when the watched
 * file's last-modified time differs from the one seen at the last load. The create factories pair
 * a file with a supplier that reads its whole content as UTF-8 text.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpiredFileMemorizeSupplier<T> implements Supplier<T>
{
    private static Logger logger = LoggerFactory.getLogger(ExpiredFileMemorizeSupplier.class);
    
    /**
     * Starts at 0, which File.lastModified also returns for a missing file, so while the file is
     * absent the delegate is never called and get returns null.
     */
    private long mLastModified = 0;
    private File mFile;
    private Supplier<T> mDelegate;
    private transient volatile T value;
    
    public ExpiredFileMemorizeSupplier(IFileDataSupplier<T> aFileDataSupplier)
    {
        mFile = aFileDataSupplier.getFile();
        mDelegate = aFileDataSupplier;
    }
    
    public ExpiredFileMemorizeSupplier(Supplier<T> aDelegate, File aFile)
    {
        mFile = aFile;
        mDelegate = aDelegate;
    }

    @Override
    public T get()
    {
        T value;
        // Read outside the lock, but the compare and reload happen inside it: when two threads see
        // the same change, the first reloads and updates mLastModified, and the second finds them
        // equal and takes the cached value.
        long currLastModified = mFile.lastModified();
        synchronized (this) {
            if(currLastModified != mLastModified)
            {
                //reading the file
                this.mLastModified = currLastModified;
                this.value = mDelegate.get();
            }
            value = this.value;
        }
        return value;
    }

    public static Supplier<String> create(File aFile)
    {
        // Rejects missing paths and directories up front; the Path overload does no such check.
        if(!aFile.exists() || !aFile.isFile())
        {
            throw new IllegalArgumentException(aFile.toString() + " should be a real file and existed!");
        }
        return new ExpiredFileMemorizeSupplier<>(new ReadFileContentSupplier(aFile), aFile);
    }

    public static Supplier<String> create(Path path)
    {
        return new ExpiredFileMemorizeSupplier<>(new ReadFileContentSupplier(path.toFile()), path.toFile());
    }

    private static class ReadFileContentSupplier implements Supplier<String>
    {
        private File file;

        public ReadFileContentSupplier(File aFile)
        {
            file = aFile;
        }

        @Override
        public String get()
        {
            try
            {
                byte[] encoded = Files.readAllBytes(file.toPath());
                return new String(encoded, StandardCharsets.UTF_8);
            }
            catch(Exception ex)
            {
                // Read failures are logged and turn into an empty string, which is then cached
                // until the modification time changes.
                logger.error("", ex);
            }
            return "";
        }
    }
}
