package com.velvera.ssm.common.io;

import com.sun.nio.file.ExtendedCopyOption;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.input.ReversedLinesFileReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
    private static Logger logger = LoggerFactory.getLogger(FileUtil.class);

    private FileUtil() {}

    public static List<String> getContentWithReversedLines(File file, int maxLine) throws IOException {
        // Lines come from the end of the file, last line first, up to maxLine of them.
        try(ReversedLinesFileReader fr = new ReversedLinesFileReader(file, StandardCharsets.UTF_8)) {
            return fr.readLines(maxLine);
        }
    }

    public static boolean isSamePath(String aPath1, String aPath2) throws IOException {
        File file1 = new File(aPath1);
        File file2 = new File(aPath2);
        file1 = file1.getCanonicalFile();
        file2 = file2.getCanonicalFile();
        return isSamePath(file1, file2);
    }

    public static boolean isSamePath(File aFile1, File aFile2) throws IOException {
        return aFile1.getCanonicalFile().equals(aFile2.getCanonicalFile());
    }

    public static void create(Properties aProperties, String aSrcFileName) throws IOException {
        if (!isExist(aSrcFileName)) {
            createParentFolder(aSrcFileName);
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(aSrcFileName);
            aProperties.store(os, "");
            os.flush();
        } finally {
            Cleaner.close(os);
        }
    }

    /**
     * Splits on either separator and rebuilds each prefix with the platform separator, creating
     * every level except the last word, which is the file name. "/a/b/c.txt" yields the prefixes
     * "/", "/a/" and "/a/b/". A level that cannot be created is only logged, so the later open
     * still fails with its own exception.
     */
    private static void createParentFolder(String aSrcFileName) {
        Pattern p = Pattern.compile("(/|\\\\)");
        String[] words = p.split(aSrcFileName);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length - 1; i++) {
            sb.append(words[i]);
            sb.append(File.separatorChar);
            createDir(sb.toString());
        }
    }

    public static void create(String aContent, String aSrcFileName, String aEncoding) throws IOException {
        if (!isExist(aSrcFileName)) {
            createParentFolder(aSrcFileName);
        }

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            // The file is opened and truncated before the encoding name is checked, so an unknown
            // name throws UnsupportedEncodingException and leaves the file empty.
            fos = new FileOutputStream(aSrcFileName);
            osw = new OutputStreamWriter(fos, aEncoding);
            osw.write(aContent);
            osw.flush();
        } finally {
            Cleaner.close(fos);
            Cleaner.close(osw);
        }
    }

    public static void create(String aContent, String aSrcFileName) throws IOException {
        create(aContent, aSrcFileName, "UTF-8");
    }

    public static void create(byte[] content, String filePath) throws IOException  {
        if (!isExist(filePath)) {
            createParentFolder(filePath);
        }

        try (OutputStream outputStream = new FileOutputStream(filePath)){
            outputStream.write(content);
        }
    }

    /**
     * Creates the directory named by the pathname under this abstract pathname,
     * including any necessary but nonexistent parent directories. Note that if
     * this operation fails it may have succeeded in creating some of the
     * necessary parent directories.
     *
     * @param aFolderPath
     *            the pathname string
     * @return the <code>File</code> of the created folder
     */
    public static File createFolder(String aFolderPath) {
        // Same walk as createParentFolder, but the last word is created too. Failures are logged,
        // not thrown, so the returned File may not exist.
        Pattern p = Pattern.compile("(/|\\\\)");
        String[] words = p.split(aFolderPath);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            sb.append(words[i]);
            sb.append(File.separatorChar);
            createDir(sb.toString());
        }

        return new File(aFolderPath);
    }

    private static void createDir(String aFolderName) {
        File f = new File(aFolderName);
        if (!f.exists() && !f.mkdir())
            logger.error("create file fail:{}", aFolderName);
    }

    /**
     * Only AccessDeniedException is retried, for at most 3 attempts with a 1 s pause after the
     * first and second failures. Any other IOException gives false at once, including an existing
     * destination, since move runs without REPLACE_EXISTING.
     */
    public static boolean renameFolder(String aSrcFolderURL, String aDestFolderURL) {
        File aSrc = new File(aSrcFolderURL);
        File aDest = new File(aDestFolderURL);

        int attempt = 0;
        int max_attempt = 3;

        while(true) {
            try {
                Files.move(aSrc.toPath(), aDest.toPath());
                return true;
            } catch (AccessDeniedException e) {
                logger.warn("Rename file failed", e);
                if (++attempt < max_attempt) {
                    ThreadUtil.sleep(1000L, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
                }
                if (attempt >= max_attempt) {
                    return false;
                }
            } catch (IOException e) {
                logger.warn("Rename file failed", e);
                return false;
            }
        }
    }

    /**
     * Delete a file. Return false if not found or file cannot be deleted.
     * This methods catch IOException and print message.
     * @param aFileName
     * @return true if successfully deleted.
     */
    public static boolean deleteEx(String aFileName) {
        File file = new File(aFileName);
        try {
            return delete(file);
        } catch (IOException e) {
            logger.warn("Delete file {} failed: {}", aFileName, e.getMessage());
            return false;
        }
    }

    /**
     * Delete a file. Return false if not found.
     * @param aFileName
     * @return true if successfully deleted.
     * @throws IOException
     */
    @Deprecated
    public static boolean delete(String aFileName) throws IOException {
        File file = new File(aFileName);
        return delete(file);
    }

    /**
     * Delete a file.
     * @param path
     * @throws IOException
     */
    public static void delete(Path path) throws IOException {
        if(path != null) {
            File file = path.toFile();
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles != null) {
                    for (File child : childFiles) {
                        delete(child.toPath());
                    }
                }
            }

            // Runs after the children are removed. A child that survived makes this throw rather
            // than return, and a null path does nothing.
            Files.deleteIfExists(path);
        }
    }

    /**
     * Delete a file. It would try again if the file cannot be deleted.
     * Return true/false just like delete(String aFileName).
     * Return false if target isn't found.
     * @param aFileName
     * @return true if successfully deleted.
     * @throws IOException
     */
    public static boolean deleteRetry(String aFileName) throws IOException {
        return deleteRetry(aFileName, 10, 100L);
    }

    /**
     * @param aFileName
     * @param aRetryAttempt
     * @param aRetryInterval (ms)
     * @return true if successfully deleted.
     * @throws IOException
     */
    public static boolean deleteRetry(String aFileName, int aRetryAttempt, long aRetryInterval) throws IOException {
        // A missing file gives false without any attempt. The pause comes between attempts, never
        // after the last, so the default 10 tries at 100 ms sleep at most 900 ms in total.
        int count = 0;
        boolean result = false;
        while (isExist(aFileName)) {
            result = delete(aFileName);
            count++;

            if (!result && (count < aRetryAttempt)) {
                ThreadUtil.sleep(aRetryInterval);
                logger.debug("Retry({}) to delete file {}.", count, aFileName);
            }

            if (count >= aRetryAttempt || result)
                break;
        }

        return result;
    }

    /**
     * Children are deleted first and their results ignored; the returned value comes only from
     * deleting aResource itself, which fails if any child is left.
     */
    private static boolean delete(File aResource) throws IOException {
        if (aResource.isDirectory()) {
            File[] childFiles = aResource.listFiles();
            if (childFiles != null) {
                for (int i = 0; i < childFiles.length; i++) {
                    delete(childFiles[i]);
                }
            }
        }

        return aResource.delete();
    }

    /**
     * Copies a file or a folder to a new location. A folder is copied with
     * its content. If the destination is an existing directory, the file is
     * copied into it; otherwise the destination is the target file, which is
     * overwritten if it exists. The directory holding the destination file is
     * created if it does not exist.
     *
     * @param aSource
     *            - an existing file or folder to copy, must not be null.
     * @param aDest
     *            - the destination, must not be null.
     * @throws IOException
     *             - if an IO error occurs during copy.
     */
    public static void copy(String aSource, String aDest) throws IOException {
        File aSourceFile = new File(aSource);
        if (aSourceFile.isDirectory())
            copyFolder(aSource, aDest);
        else {
            File aDestDir = new File(aDest);
            // An existing directory as destination receives a child of the same name; any other
            // destination is the target file itself.
            if (aDestDir.exists() && aDestDir.isDirectory())
                copyFile(new File(aSource), new File(aDestDir, aSourceFile.getName()));
            else
                copyFile(new File(aSource), new File(aDest));
        }
    }

    public static void copyFolder(String aSourceDirStr, String aDestDirStr) throws IOException {
        File aSourceDir = new File(aSourceDirStr);
        File aDestDir = new File(aDestDirStr);
        copyFolder(aSourceDir, aDestDir);
    }

    /**
     * A missing source returns without error, and a folder named ".svn" is skipped at every level,
     * including the top one.
     */
    private static void copyFolder(File aSourceDir, File aDestDir) throws IOException {
        if (!aSourceDir.exists())
            return;

        if (aSourceDir.getName().equals(".svn"))
            return;

        createFolder(aDestDir.getAbsolutePath());

        File[] children = aSourceDir.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                String name = children[i].getName();
                File destChild = new File(aDestDir, name);

                if (children[i].isDirectory())
                    copyFolder(children[i], destChild);
                else
                    copyFile(children[i], destChild);
            }
        }
    }

    /**
     * The input stream is not closed by this method; the caller closes it.
     *
     * @param aInputStream
     * @param aDest
     * @throws IOException
     */
    public static void copyFile(InputStream aInputStream, File aDest) throws IOException {
        // The destination is truncated by the stream that follows; the parent folder is made first
        // because FileOutputStream does not create it.
        if (!aDest.exists()) {
            String folder = FileUtil.getFolderName(aDest.getAbsolutePath());
            File fd = new File(folder);
            if (!fd.exists())
                createFolder(folder);

            boolean success = aDest.createNewFile();
            if (!success)
                logger.error("create file fail:{}", aDest.getAbsolutePath());
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(aDest);
            byte[] buf = new byte[1024];
            int len;
            // The stream is read to its end, but it stays open for the caller to close.
            while ((len = aInputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            Cleaner.close(out);
        }
    }

    /**
     * A missing source is skipped silently, and canonical paths are compared so two spellings of
     * one file do not copy onto themselves.
     */
    public static void copyFile(File aSource, File aDest) throws IOException {
        if (!aSource.exists())
            return;

        // Nothing to copy when source and destination are the same file.
        if (isSamePath(aSource, aDest))
            return;

        if (!aDest.exists()) {
            String folder = FileUtil.getFolderName(aDest.getAbsolutePath());
            File fd = new File(folder);
            if (!fd.exists())
                createFolder(folder);

            boolean success = aDest.createNewFile();
            if (!success)
                logger.error("create file fail:{}", aDest.getAbsolutePath());
        }
        // REPLACE_EXISTING is required, because the destination was created empty above and would
        // otherwise make the copy fail.
        java.nio.file.Files.copy(
                aSource.toPath(),
                aDest.toPath(),
                StandardCopyOption.REPLACE_EXISTING,
                ExtendedCopyOption.INTERRUPTIBLE);
    }

    /**
     * Check whether a file is exist.
     *
     * @param aFileName
     * @return Return true if a file exists, otherwise return false.
     */
    public static boolean isExist(String aFileName) {
        File file = new File(aFileName);
        return file.exists();
    }

    /**
     * Retrieves last modified date of a file.
     *
     * @param aFileName
     * @return If a file exists, return its last modification date. The date will be returned in yyyy/MM/dd
     * HH:mm:ss format. If a file doesn't exist, an empty string will be returned.
     */
    public static String getLastModifiedDate(String aFileName) {
        File file = new File(aFileName);
        if (file.exists()) {
            // A new formatter on each call, since SimpleDateFormat is not thread-safe. The time is
            // shown in the default time zone.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(file.lastModified()));
        }
        return "";
    }

    /**
     * Returns folder name up to and including the last backslash \(Windows format), or the last slash if there is
     * no backslash. For example, input of a full path name "C:\hello\world.txt" would return "C:\hello\".
     *
     * @param aFullFileName
     *            content of a complete file with its path.
     * @return the folder part of the path. Returns an empty string if there is no any slash character.
     */
    public static String getFolderName(String aFullFileName) {
        return divide(aFullFileName)[0];
    }

    /**
     * Returns file name after the last slash \(Windows format) or slash (Linux format). For example, input of
     * "C:\hello\world.txt" would return "world.txt".
     *
     * @param aFullFileName
     *            content of a complete file with its path.
     * @return the file name part of the path. Returns the whole input if there is no any slash character.
     */
    public static String getFileName(String aFullFileName) {
        return divide(aFullFileName)[1];
    }

    public static String getFolderFromFile(String aFileName) {
        // Returns null when the name has no separator.
        return new File(StringUtil.replaceWithPlatformFileSeparator(aFileName)).getParent();
    }

    /**
     * Splits at the last separator, keeping it in the folder part. A backslash wins even when a
     * slash comes later: "C:\a/b.txt" gives "C:\" and "a/b.txt", while "/a/b.txt" gives "/a/" and
     * "b.txt". With no separator, the folder is "" and the whole input is the file name.
     */
    private static String[] divide(String aFileName) {
        String[] pair = new String[2];

        // A backslash takes precedence over a slash when both are in the path.
        int idx = aFileName.lastIndexOf("\\");
        if (idx != -1) {
            pair[0] = aFileName.substring(0, idx + 1);
            pair[1] = aFileName.substring(idx + 1, aFileName.length());
        } else if (aFileName.lastIndexOf("/") != -1) {
            idx = aFileName.lastIndexOf("/");
            pair[0] = aFileName.substring(0, idx + 1);
            pair[1] = aFileName.substring(idx + 1, aFileName.length());
        } else {
            pair[0] = "";
            pair[1] = aFileName;
        }
        return pair;
    }

    public static String getRemotePropertyValue(String aFileName, String aKey) throws IOException {
        // Only a null name gives null; a missing file throws FileNotFoundException.
        if (aFileName == null) {
            return null;
        }

        File f = new File(aFileName);
        BufferedReader br = null;
        Properties p = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        try {
            fis = new FileInputStream(f);
            isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            p = new Properties();
            // Loading from a Reader uses its UTF-8 decoding instead of the ISO 8859-1 that
            // load(InputStream) applies.
            p.load(br);
        } finally {
            Cleaner.close(fis);
            Cleaner.close(isr);
            Cleaner.close(br);
        }

        return p.getProperty(aKey);
    }

    public static String getPropertyValue(String aFileName, String aKey) {
        try {
            return getRemotePropertyValue(aFileName, aKey);
        } catch (IOException ex) {
            logger.error("", ex);
            return null;
        }
    }

    public static int getPropertyValue(String fileName, String key, int defaultValue) {
        return getPropertyValue(fileName, key, defaultValue, Integer::parseInt);
    }

    /**
     * A missing or unreadable file also yields the default instead of an error.
     */
    public static <T> T getPropertyValue(String filePath, String key, T defaultValue, Transformer<T> transformer) {
        if (!isExist(filePath)) {
            return defaultValue;
        }
        Optional<Properties> propOpt = FileUtil.getPropertiesOpt(filePath);
        if (! propOpt.isPresent()) {
            return defaultValue;
        }
        return getPropertyValue(propOpt.get(), key, defaultValue, transformer);
    }

    /**
     * Both a missing key and any exception from the transformer yield the default. With
     * Integer::parseInt, "abc" returns defaultValue and " 5" does too, because of the space.
     */
    public static <T> T getPropertyValue(Properties prop, String key, T defaultValue, Transformer<T> transformer) {
        try {
            String val = prop.getProperty(key);
            if (val == null) {
                return defaultValue;
            }
            return transformer.transfer(val);
        } catch (Exception ex) {
            logger.warn("", ex);
            return defaultValue;
        }
    }

    public static Optional<String> getPropertyValueOpt(String aFileName, String aKey) {
        return Optional.ofNullable(getPropertyValue(aFileName, aKey));
    }

    public static void saveRemotePropertyValue(String aFileName, Properties prop) throws IOException {
        // Writing "" first creates any missing parent folders before the stream is opened.
        if (!isExist(aFileName))
            create("", aFileName);

        BufferedWriter bw = null;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            fos = new FileOutputStream(aFileName);
            osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            bw = new BufferedWriter(osw);
            // Written through a UTF-8 writer, so this pairs with the UTF-8 readers in this class.
            // With a non-null comment, store writes a "#" line and then a date line.
            prop.store(bw, "");
        } finally {
            Cleaner.close(fos);
            Cleaner.close(osw);
            Cleaner.close(bw);
        }

    }

    public static void savePropertyValue(String aFileName, Properties prop) {
        try {
            saveRemotePropertyValue(aFileName, prop);
        } catch (IOException ex) {
            logger.error("", ex);
        }
    }

    public static Properties getRemotePropertyValue(String aFileName) throws IOException {
        File f = new File(aFileName);
        BufferedReader br = null;
        Properties p = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        try {
            fis = new FileInputStream(f);
            isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            p = new Properties();
            p.load(br);
        } finally {
            Cleaner.close(fis);
            Cleaner.close(isr);
            Cleaner.close(br);
        }

        return p;
    }

    public static Properties getProperties(String aFileName) {
        try {
            return getRemotePropertyValue(aFileName);
        } catch (IOException ex) {
            logger.error("", ex);
            return null;
        }
    }

    public static Optional<Properties> getPropertiesOpt(String aFileName) {
        return Optional.ofNullable(getProperties(aFileName));
    }

    public static Properties loadPropertiesFromClasspath(Class<?> clazz, String propertiesPath) throws IOException {
        final Properties prop = new Properties();

        // getResourceAsStream resolves the path relative to the class's package unless it starts
        // with "/". A missing resource gives a null stream, which load rejects with a
        // NullPointerException.
        try (final InputStream stream = clazz.getResourceAsStream(propertiesPath)){
            prop.load(stream);
        }

        return prop;
    }

    public static String readContent(String aPathStr) {
        return readContent(Paths.get(aPathStr));
    }

    public static String readContent(File aFile) {
        return readContent(aFile.toPath());
    }

    /**
     * A missing file and a read error both give "", so callers cannot tell them apart from an
     * empty file.
     */
    public static String readContent(Path aPath) {
        if (!Files.exists(aPath))
            return "";

        try {
            return new String(Files.readAllBytes(aPath), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // File system error might happened
            logger.error("", ex);
            return "";
        }
    }

    public static List<String> getContent(File aF, int aMaxLine) throws IOException {
        List<String> result = new LinkedList<>();
        BufferedReader br = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        int count = 0;
        try {
            String aLine = "";
            fis = new FileInputStream(aF);
            isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            // The readLine runs before the count test, so one line past the limit may be read and
            // dropped. A limit of 0 or less gives an empty list.
            while ((null != (aLine = br.readLine())) && count < aMaxLine) {
                result.add(aLine);
                ++count;
            }
        } finally {
            Cleaner.close(fis);
            Cleaner.close(isr);
            Cleaner.close(br);
        }
        return result;
    }

    public static String getContent2(File aF) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;

        FileInputStream fis = null;
        InputStreamReader isr = null;
        try {
            String aLine = "";

            fis = new FileInputStream(aF);
            isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            // Line endings are normalised to "\n" and every line gets one, even a last line that
            // had none. An empty file gives "".
            while (null != (aLine = br.readLine())) {
                sb.append(aLine);
                sb.append("\n");
            }
        } finally {
            Cleaner.close(fis);
            Cleaner.close(isr);
            Cleaner.close(br);
        }
        return sb.toString();
    }

    public static String getContent(File aF) throws IOException {
        StringBuffer sb = new StringBuffer();
        final char b[] = new char[8192];
        int n;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        try {
            fis = new FileInputStream(aF);
            isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            // Unlike getContent2, the original line endings are kept.
            while ((n = isr.read(b)) > 0) {
                sb.append(b, 0, n);
            }
        } finally {
            Cleaner.close(fis);
            Cleaner.close(isr);
        }
        return sb.toString();
    }

    public static String getContent(File aF, String charsetName) throws IOException {
        StringBuffer sb = new StringBuffer();
        final char b[] = new char[8192];
        int n;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        try {
            fis = new FileInputStream(aF);
            isr = new InputStreamReader(fis, Charset.forName(charsetName));
            while ((n = isr.read(b)) > 0) {
                sb.append(b, 0, n);
            }
        } finally {
            Cleaner.close(fis);
            Cleaner.close(isr);
        }
        return sb.toString();
    }

    /**
     * Append message to an existing file.
     *
     * @param aF
     * @param aMsg
     * @throws IOException
     */
    public static void append(File aF, String aMsg) throws IOException {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            boolean append = true;
            // The file is created if absent, but its parent folder must already exist.
            fos = new FileOutputStream(aF, append);
            osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(aMsg);
            osw.flush();
        } finally {
            Cleaner.close(fos);
            Cleaner.close(osw);
        }
    }

    /**
     * Write message to a file, replacing its previous content.
     *
     * @param aF
     * @param aMsg
     * @throws IOException
     */
    public static void write(File aF, String aMsg) throws IOException {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            boolean append = false;
            fos = new FileOutputStream(aF, append);
            osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(aMsg);
            osw.flush();
        } finally {
            Cleaner.close(fos);
            Cleaner.close(osw);
        }
    }

    /**
     * The filter also decides which directories are descended into, so a filter must accept
     * directories for the walk to go deeper. Directories themselves are never in the result.
     */
    public static List<File> listFilesRecusively(File aFile, FileFilter aFilter) {
        List<File> result = new ArrayList<>();
        if (!aFile.isDirectory())
            return result;
        File[] fileArray = aFile.listFiles(aFilter);
        if (fileArray != null) {
            for (File f : fileArray) {
                if (!f.isDirectory())
                    result.add(f);
                else
                    result.addAll(listFilesRecusively(f, aFilter));
            }
        }

        return result;
    }

    public static List<File> listFilesRecusively(File aFile) {
        return listFilesRecusively(aFile, new FileFilter() {
            @Override
            public boolean accept(File aPathname) {
                return true;
            }
        });
    }

    public static List<File> listFilesRecusivelyByName(File aFile, final String aFileName, final boolean aIgnoreCase) {
        return listFilesRecusively(aFile, new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Accepting real directories lets the walk continue; a symbolic link to a
                // directory passes only if its name matches.
                if (f.isDirectory() && !Files.isSymbolicLink(f.toPath()))
                    return true;

                String name = f.getName();
                return aIgnoreCase ? name.equalsIgnoreCase(aFileName) : name.equals(aFileName);
            }
        });
    }

    public static List<File> listFilesRecusivelyByName(File aFile, String aFileName) {
        return listFilesRecusivelyByName(aFile, aFileName, false);
    }

    /**
     * Recursively lists all the files under a folder with the specified Extension.
     *
     * @param aFile
     *            Path of a folder.
     * @param aExt
     *            extension of a file without a period. For example, input of "java" instead of ".java".
     * @return List of a file with the specified Extension. It will return an empty list if aFile is not a directory.
     */
    public static List<File> listFilesRecusivelyByExt(File aFile, String aExt) {
        return listFilesRecusively(aFile, new FileExtensionFilter(aExt));
    }

    public static String removeDriverLetter(String aAbstractFilePath) {
        if (null == aAbstractFilePath)
            return aAbstractFilePath;

        // The length check guards substring(1, 3) and keeps a bare root unchanged. "C:\x\y"
        // becomes "\x\y", "d:/x" becomes "/x", "C:\" is returned as is, and "\\host\share" loses
        // its two leading backslashes to give "host\share".
        if ((aAbstractFilePath.length() > 3)
                && (aAbstractFilePath.substring(1, 3).equalsIgnoreCase(":\\")
                || aAbstractFilePath.substring(1, 3).equalsIgnoreCase(":/")
                || aAbstractFilePath.startsWith("\\\\")))
            return aAbstractFilePath.substring(2);
        return aAbstractFilePath;
    }

    private static class FileExtensionFilter implements FileFilter {
        private final String mExtension;

        public FileExtensionFilter(String aExt) {
            // A fixed locale keeps lower-casing the same on every system, so "JAVA" becomes
            // ".java" and matching ignores case.
            mExtension = "." + aExt.toLowerCase(Locale.ENGLISH);
        }

        @Override
        public boolean accept(File aFile) {
            String filename = aFile.getName().toLowerCase(Locale.ENGLISH);
            // Directories are accepted so that listFilesRecusively keeps descending.
            if (filename.endsWith(mExtension) || aFile.isDirectory())
                return true;
            else
                return false;
        }
    }

    @FunctionalInterface
    public interface Transformer<T> {
        T transfer(String value);
    }

    /**
     * Returns the contents of the file in a byte array.
     *
     * @param file
     *            the File object pointing to the file.
     * @return the contents of the file in a byte[].
     * @throws IOException
     *             if an input or output exception has occurred.
     **/
    public static byte[] getBytesFromFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {
            // The array is sized from the length taken when the method starts. If the file
            // shrinks, the check below throws; if it grows, bytes past that length are not read.
            long length = file.length();

            byte[] bytes = new byte[(int) length];
            int offset = 0;
            int numRead = 0;
            while ((offset < bytes.length) && ((numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
                offset += numRead;
            }

            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }

            return bytes;
        }
    }

    /**
     * Creates the temporary configuration folder.
     *
     * @return the File of the configuration folder.
     * @throws IOException
     *             if an input or output exception has occurred.
     */
    public static File createTempFolder() throws IOException {
        // createTempFile gives a unique name but makes a plain file, so that file is replaced by a
        // directory of the same name. If the delete fails, mkdir is not tried and the returned
        // File is still the plain file.
        final File tmpConfigFolder = File.createTempFile("temp", Long.toString(System.nanoTime()));
        if (tmpConfigFolder.exists() && !delete(tmpConfigFolder))
            logger.warn("Delete Temp folder failed.");
        else if (!tmpConfigFolder.mkdir())
            logger.warn("Create Temp folder failed.");

        return tmpConfigFolder;
    }

    /**
     * Copies an input channel to an output channel through a buffer. The channels are left open.
     *
     * @param aInputChannel
     *            the input channel.
     * @param aOutputChannel
     *            the output channel.
     * @param buffer
     *            the buffer for exchanging the data.
     * @return the total number of bytes that was transferred.
     * @throws IOException
     */
    public static int fastChannelCopy(ReadableByteChannel aInputChannel, WritableByteChannel aOutputChannel, ByteBuffer buffer) throws IOException {
        int size = 0;
        int readCount = 0;
        // Each read result goes through flip, write, compact, so bytes the channel did not accept
        // stay at the front of the buffer for the next round. The buffer must arrive in write mode
        // (position at the end of any pending data).
        while ((readCount = aInputChannel.read(buffer)) != -1) {
            buffer.flip();
            aOutputChannel.write(buffer);
            buffer.compact();
            size += readCount;
        }

        // At end of input, bytes left over from partial writes are still in the buffer; this loop
        // drains them. The returned size counts bytes read, which equals bytes written once the
        // drain finishes.
        buffer.flip();
        while (buffer.hasRemaining()) {
            aOutputChannel.write(buffer);
        }

        return size;
    }

    /**
     * Copies an input channel to an output channel using a direct buffer of the given size. The channels are left
     * open.
     *
     * @param aInputChannel
     *            the input channel.
     * @param aOutputChannel
     *            the output channel.
     * @param aBuffer
     *            the size (in bytes) of the buffer for exchanging the data.
     * @return the total number of bytes that was transferred.
     * @throws IOException
     */
    public static int fastChannelCopy(ReadableByteChannel aInputChannel, WritableByteChannel aOutputChannel, int aBuffer) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(aBuffer);
        return FileUtil.fastChannelCopy(aInputChannel, aOutputChannel, buffer);
    }

    /**
     * Copies an input channel to an output channel using a 16 KB direct buffer. The channels are left open.
     *
     * @param aInputChannel
     *            the input channel.
     * @param aOutputChannel
     *            the output channel.
     * @return the total number of bytes that was transferred.
     * @throws IOException
     */
    public static int fastChannelCopy(ReadableByteChannel aInputChannel, WritableByteChannel aOutputChannel) throws IOException {
        return FileUtil.fastChannelCopy(aInputChannel, aOutputChannel, 16 * 1024);
    }

    public static void writeWithLock(Path aFilePath, String aContent) {
        new FileLockHelper().write(aFilePath, aContent);
    }

    public static String readWithLock(Path aFilePath) {
        return new FileLockHelper().read(aFilePath);
    }

    public static String escapeFileName(String inputString) {
        // Only ':' is replaced, so "12:30" becomes "12-30".
        return inputString.replaceAll(":", "-");
    }


    public static boolean isValidFilePath(String prefixPath, String filePath) {
        // normalize resolves "." and ".." and returns null when ".." climbs above the root, which
        // makes the result false.
        String normalizePrefixPath = FilenameUtils.normalize(prefixPath);
        String normalizeFilePath = FilenameUtils.normalize(filePath);
        return normalizeFilePath != null && normalizePrefixPath != null
                && Paths.get(normalizeFilePath).startsWith(Paths.get(normalizePrefixPath));
    }

    public static Optional<String> getFileExtension(URL url) {
        Objects.requireNonNull(url, "url is null");
        // getPath leaves out the query: "/a.tar.gz?x=1" gives "gz". A name ending
        // in "." gives empty.
        String file = url.getPath();
        if(file.contains(".")) {
            String sub = file.substring(file.lastIndexOf('.') + 1);
            if(sub.length() == 0) {
                return Optional.empty();
            }
            if(sub.contains("?")) {
                return Optional.of(sub.substring(0, sub.indexOf('?')));
            } else {
                return Optional.of(sub);
            }
        }

        return Optional.empty();
    }


}
