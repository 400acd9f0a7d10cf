/*
 * Exposes file operations through one shared instance obtained from get(); most methods pass
 * straight to the static FileUtil methods, and the rest call java.io or java.nio directly.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public final class FileUtilities
{
    /**
     * Created when the class is initialized, so get() never returns null and needs no locking.
     */
    private static FileUtilities instance = new FileUtilities(); // Eager loading

    private FileUtilities ()
    {

    }

    public static FileUtilities get()
    {
        return instance;
    }

    public void copy(String aSource, String aDest) throws IOException
    {
        FileUtil.copy(aSource, aDest);
    }

    public void create(String aContent, String aSrcFileName) throws IOException
    {
        FileUtil.create(aContent, aSrcFileName);
    }
    
    public void create(Properties aProperties, String aSrcFileName) throws IOException
    {
        FileUtil.create(aProperties, aSrcFileName);
    }

    public boolean deleteEx(String aFileName)
    {
        return FileUtil.deleteEx(aFileName);
    }

    /**
     * Only builds a File object for the path; nothing is created on disk.
     */
    public File createFile(String filePath)
    {
        return new File(filePath);
    }
    
    public boolean renameFolder(String sumFolder, String sumFolderBak)
    {
        return FileUtil.renameFolder(sumFolder, sumFolderBak);
    }

    public boolean isExist(String aFileName)
    {
        return FileUtil.isExist(aFileName);
    }
    
    public void deleteRetry(String aFileName) throws IOException
    {
        FileUtil.deleteRetry(aFileName);
    }
    
    public Properties getProperties(String aFileName)
    {
        return FileUtil.getProperties(aFileName);
    }

    public void savePropertyValue(String aFileName, Properties prop)
    {
        FileUtil.savePropertyValue(aFileName, prop);
    }

    /**
     * Opens the file at once and throws FileNotFoundException if it cannot; the caller owns the
     * returned stream and must close it.
     */
    public FileInputStream genFileInputStream(String filePath) throws FileNotFoundException
    {
        return new FileInputStream(filePath);
    }

    /**
     * Reads the whole file into memory in one call, so it suits small files; a missing or
     * unreadable file raises an IOException.
     */
    public byte[] readAllBytes(String filePath) throws IOException
    {
        return Files.readAllBytes(Paths.get(filePath));
    }
}
