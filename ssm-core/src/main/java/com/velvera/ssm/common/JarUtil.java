/*
 * Creates and extracts zip, jar and gzip-compressed tar archives on the local file system. The zip
 * and jar writers wrap a FileOutputStream in an Adler32 CheckedOutputStream and a buffered archive
 * stream. They pass that stream to private recursive helpers that walk files and directories and
 * copy each file in 2048-byte chunks, and the public method closes the whole chain in its finally
 * block. The extractors (unzip, unJar, untar) check each entry's target path with
 * FileUtil.isValidFilePath against the destination before writing, and all three write entry bytes
 * through transferInputstreamToFile. untar first gunzips into a temporary .tar file and then
 * applies each tar entry's mode as POSIX permissions; tar writing does the reverse, turning a
 * file's current permissions into the entry mode.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarUtil {
    /**
     * Used by untar for the temp path and by the tar walkers to report paths that are neither
     * files nor directories.
     */
    private static Logger logger = LoggerFactory.getLogger(JarUtil.class);
    
    /**
     * Chunk size for every copy loop in this class; each read moves at most 2048 bytes.
     */
    private static final int BUFFER = 2048;

    /**
     * Makes sure the target file exists, then streams the input into it. The input stream is
     * closed in finally even when creation or copying fails, so the caller hands over ownership of
     * aIS.
     */
    private static void copyInputSteam(InputStream aIS, String aTargetFile) throws IOException {
        try {
            if (!new File(aTargetFile).exists()) {
                FileUtil.create("", aTargetFile);
            }
            transferInputstreamToFile(aIS, new File(aTargetFile));
        }
        finally {
            Cleaner.close(aIS);
        }
    }
    
    /**
     * Each target path is the destination dir, a separator and the raw entry name joined together.
     * The destination folder is created before any entry is read, so an archive with no entries
     * still leaves an empty folder.
     */
    public static void unzip(String aSrcFile, String aDestDir) throws IOException {
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(aSrcFile);
            Enumeration<? extends ZipEntry> entriesEnum = zipFile.entries();
            FileUtil.createFolder(aDestDir);
            
            while (entriesEnum.hasMoreElements()) {
                ZipEntry entry = entriesEnum.nextElement();
                String targetPath = StringUtil.apendStrings(aDestDir, File.separator, entry.getName());
                
                // On Linux, backslashes in the joined path become the platform separator, so an
                // entry named "a\b.txt" lands in subfolder a. The replacement runs before
                // validation, so the check sees the final path.
                if (PlatformUtil.isLinux()) {
                    targetPath = targetPath.replace("\\", File.separator);
                }
                // A failing entry aborts the whole extraction with AccessDeniedException; entries
                // written before it stay on disk.
                if (!FileUtil.isValidFilePath(aDestDir, targetPath)) {
                    throw new AccessDeniedException(entry.getName());
                }
                
                // Directory entries only create folders; file entries go through copyInputSteam,
                // which creates the file when it is missing.
                if (entry.isDirectory()) {
                    FileUtil.createFolder(targetPath);
                } else {
                    copyInputSteam(zipFile.getInputStream(entry), targetPath);
                }
            }
        }
        finally {
            Cleaner.close(zipFile);
        }
    }

    /**
     * Keys are source paths and values are entry names, so {"/tmp/a.txt" -> "docs/a.txt"} stores
     * the file as docs/a.txt. Entry order follows the map's iteration order, and directories and
     * missing sources are skipped without error.
     */
    public static void zip(Map<String, String> aFileMap, String aDestFileName) throws IOException {
        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;
        byte[] buf = new byte[BUFFER];
                
        try {
            dest = new FileOutputStream(aDestFileName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));
            zos.setMethod(ZipOutputStream.DEFLATED);

            for (Map.Entry<String, String> entry : aFileMap.entrySet()) {
                File src = new File(entry.getKey());
                if (!src.isDirectory() && src.exists()) {
                    FileInputStream in = new FileInputStream(src.getAbsolutePath());
                    try {
                        zos.putNextEntry(new ZipEntry(entry.getValue()));
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            zos.write(buf, 0, len);
                        }
                    }
                    finally {
                        Cleaner.close(in);
                        // closeEntry runs in finally so the entry is finished before the next
                        // putNextEntry or before the stream is closed.
                        zos.closeEntry();
                    }

                }

            }
        }
        finally {
            // The outermost stream is closed first so buffered bytes and the zip central directory
            // are flushed before the inner streams close.
            Cleaner.close(zos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }
    }
    
    /**
     * A null trim path keeps every entry name equal to the path as given.
     */
    public static void zip(List<String> aListFile, String aDestFileName) throws Exception {
        zip(aListFile, aDestFileName, null);
    }
    
    /**
     * A null list returns before any file is created; an empty list still produces an archive with
     * no entries.
     */
    public static void zip(List<String> aListFile, String aDestFileName, String aTrimHomePath) throws Exception {
        if (null == aListFile) {
            return;
        }
        
        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;
                
        try {
            dest = new FileOutputStream(aDestFileName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));
            zos.setMethod(ZipOutputStream.DEFLATED);

            // add all listed files into the package
            zip(aListFile.stream().map(File::new).collect(Collectors.toList()), zos, aTrimHomePath);
        } finally {
            Cleaner.close(zos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }
    }

    /**
     * Directories in the list are skipped rather than walked, unlike the File[] helpers that
     * recurse.
     */
    private static void zip(List<File> aFiles, ZipOutputStream aZos, String aTrimHomePath) throws Exception {
        byte[] buf = new byte[BUFFER];
        for (File f : aFiles) {
            if (f.isDirectory()) {
                continue;
            }
            
            FileInputStream in = null;
            // Same rule as trimHomePath: "/opt/app/conf/x.xml" with trim "/opt/app" gives
            // "/conf/x.xml", and the next step drops the leading separator to give "conf/x.xml".
            // substringAfter matches the first occurrence anywhere in the path; if there is no
            // match it yields "", and the full path is kept.
            String entryPath = StringUtils.isEmpty(aTrimHomePath) ? f.getPath()
                               : (StringUtils.isEmpty(StringUtils.substringAfter(
                                         f.getPath(), aTrimHomePath)) ? f.getPath()
                                           : StringUtils.substringAfter(f.getPath(), aTrimHomePath));

            entryPath = StringUtils.startsWith(entryPath, File.separator) ? StringUtils.substringAfter(
                    entryPath, File.separator) : entryPath;
            
            try {
                aZos.putNextEntry(new ZipEntry(entryPath));
                in = new FileInputStream(f.getAbsolutePath());
                int len;
                while ((len = in.read(buf)) > 0) {
                    aZos.write(buf, 0, len);
                }
            }
            finally {
                Cleaner.close(in);
                aZos.closeEntry();
            }

        }

    }
    
    /**
     * Only the folder's children are listed. A null listing (path is not a readable directory)
     * returns before the destination is created. Entry names are File.getPath() values, so they
     * include aContentFolder as written, e.g. "out/a.txt" for folder "out".
     */
    public static void zip(String aContentFolder, String aDestFileName) throws IOException {
        File dir = new File(aContentFolder);
        File[] f = dir.listFiles();
        if (null == f) {
            return;
        }
        
        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;
                
        try {
            dest = new FileOutputStream(aDestFileName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));
            zos.setMethod(ZipOutputStream.DEFLATED);

            zip(f, zos);
        } finally {
            Cleaner.close(zos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }
        
    }
    
    /**
     * Same as the two-argument form, but each entry name passes through trimHomePath to drop the
     * home prefix.
     */
    public static void zip(String aContentFolder, String aDestFileName, String aTrimHomePath) throws IOException {
        File dir = new File(aContentFolder);
        File[] f = dir.listFiles();
        if (null == f) {
            return;
        }
        
        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;
                
        try {
            dest = new FileOutputStream(aDestFileName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));
            zos.setMethod(ZipOutputStream.DEFLATED);

            zip(f, zos, aTrimHomePath);
        } finally {
            Cleaner.close(zos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }
        
    }

    /**
     * Directories are descended into but add no entry of their own, so empty directories do not
     * appear in the archive.
     */
    private static void zip(File[] aFiles, ZipOutputStream aZos) throws IOException {
        byte[] buf = new byte[BUFFER];
        for (int i = 0; i < aFiles.length; i++) {
            File f = aFiles[i];

            if (f.isDirectory()) {
                File[] dirList = f.listFiles();
                if (dirList != null) {
                    zip(dirList, aZos);
                }
            } else {
                FileInputStream in = new FileInputStream(f.getAbsolutePath());
                try {
                    aZos.putNextEntry(new ZipEntry(f.getPath()));
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        aZos.write(buf, 0, len);
                    }
                }
                finally {
                    Cleaner.close(in);
                    aZos.closeEntry();
                }

            }

        }

    }
    
    /**
     * Mirror of the untrimmed walker; only the entry name differs.
     */
    private static void zip(File[] aFiles, ZipOutputStream aZos, String aTrimHomePath) throws IOException {
        byte[] buf = new byte[BUFFER];
        for (int i = 0; i < aFiles.length; i++) {
            File f = aFiles[i];

            if (f.isDirectory()) {
                File[] dirList = f.listFiles();
                if (dirList != null) {
                    zip(dirList, aZos, aTrimHomePath);
                }
            } else {
                FileInputStream in = new FileInputStream(f.getAbsolutePath());
                try {
                    aZos.putNextEntry(new ZipEntry(trimHomePath(f.getPath(), aTrimHomePath)));
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        aZos.write(buf, 0, len);
                    }
                }
                finally {
                    Cleaner.close(in);
                    aZos.closeEntry();
                }

            }

        }

    }
    
    /**
     * Writes a jar without a manifest, since the JarOutputStream is built without one; entry names
     * are the File.getPath() of each file under aFolder.
     */
    public static void jar(String aFolder, String aJarName) throws IOException {
        File dir = new File(aFolder);
        File[] f = dir.listFiles();
        
        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        JarOutputStream jos = null;
                
        try {
            dest = new FileOutputStream(aJarName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            jos = new JarOutputStream(new BufferedOutputStream(checksum));
            jos.setMethod(JarOutputStream.DEFLATED);

            jar(f, jos);
        }
        finally {
            Cleaner.close(jos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }
    }
    
    /**
     * Unlike jar, there is no checksum wrapper or extra buffering, and each entry carries its
     * source file's modification time.
     */
    public static void jar2(String aFolder, String aJarName) throws IOException {
        File dir = new File(aFolder);
        File[] f = dir.listFiles();
        
        FileOutputStream dest = null;
        JarOutputStream jos = null;
        
        try {
            dest = new FileOutputStream(aJarName);
            jos = new JarOutputStream(dest);
            createJarArchive(f, jos);
        }
        finally {
            Cleaner.close(jos);
            Cleaner.close(dest);
        }
    }
    
    /**
     * Recursive walk; directories contribute only their children, and reading stops at -1 rather
     * than at a zero-length read.
     */
    private static void jar(File[] aFiles, JarOutputStream aJos) throws IOException {
        byte[] buf = new byte[BUFFER];
        for (int i = 0; i < aFiles.length; i++) {
            File f = aFiles[i];

            if (f.isDirectory()) {
                File[] dirList = f.listFiles();
                jar(dirList, aJos);
            } else {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(f.getAbsolutePath());
                    aJos.putNextEntry(new JarEntry(f.getPath()));
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        aJos.write(buf, 0, len);
                    }
                } finally {
                    Cleaner.close(in);
                    aJos.closeEntry();
                }

            }

        }

    }
    
    /**
     * Only non-null, existing regular files become entries; everything else falls through to the
     * else branch and is listed as a directory.
     */
    private static void createJarArchive(File[] aFiles, JarOutputStream aJos) throws IOException {
        byte buffer[] = new byte[BUFFER];

        for (int i = 0; i < aFiles.length; i++) {
            if (aFiles[i] != null && aFiles[i].exists() && !aFiles[i].isDirectory()) {
                if (aFiles[i] != null && aFiles[i].exists()) {
                    JarEntry jarAdd = new JarEntry(aFiles[i].getPath());
                    // Keeps the file's own timestamp; entries from the other writers get the time
                    // they were written, set by the zip stream.
                    jarAdd.setTime(aFiles[i].lastModified());
                    aJos.putNextEntry(jarAdd);

                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(aFiles[i].getAbsolutePath());
                        while (true) {
                            int nRead = in.read(buffer, 0, buffer.length);
                            if (nRead <= 0) {
                                break;
                            }
                            aJos.write(buffer, 0, nRead);
                        }

                    } finally {
                        Cleaner.close(in);
                        aJos.closeEntry();
                    }
                }
            } else {
                File[] dirList = aFiles[i].listFiles();
                createJarArchive(dirList, aJos);
            }
        }
    }
    
    /**
     * try-with-resources closes the entry stream, because transferInputstreamToFile leaves its
     * input open.
     */
    private static void fetchJarEntry(JarFile aJar, JarEntry aEntry, File aDestFile) throws IOException {
        try(InputStream is = aJar.getInputStream(aEntry);) {
            transferInputstreamToFile(is, aDestFile);
        }
    }
    
    /**
     * The target path is a plain concatenation of folder, separator and entry name, and it is
     * validated before any write.
     */
    public static void unJar(String aJarName, String aDestFolder) throws IOException {
        JarFile jar = null;
        try {
            jar = new JarFile(aJarName);
            Enumeration<JarEntry> enumList = jar.entries();
            while (enumList.hasMoreElements()) {
                JarEntry entry = enumList.nextElement();
                File destFile = new File(aDestFolder + File.separator + entry.getName());
                
                if (!FileUtil.isValidFilePath(aDestFolder, destFile.getPath())) {
                    throw new AccessDeniedException(entry.getName());
                }

                if (entry.isDirectory()) {
                    if (!destFile.exists()) {
                        FileUtil.createFolder(destFile.getPath());
                    }

                } else {
                    // The parent is created first because a jar may list a file before, or
                    // without, the entry for its directory.
                    FileUtil.createFolder(destFile.getParent());
                    fetchJarEntry(jar, entry, destFile);
                }
            }
        } finally {
            Cleaner.close(jar);
        }
    }
    
    /**
     * Accepts exactly "zip <folder> <dest>" or "tar <folder> <dest>". For tar, every child of the
     * folder becomes a top-level item in the archive. Any other shape throws.
     */
    private static void executeCommand(String[] argv) throws Exception {
        String command = argv[0];
        if (command.equals("zip") && (argv.length == 3)) {
            zip(argv[1], argv[2]);
        } else if (command.equals("tar") && (argv.length == 3)) {
            File dir = new File(argv[1]);
            File[] f = dir.listFiles();
            tar(argv[2], f);
        } else {
            throw new RuntimeException("Not support command.");
        }
    }
    
    /**
     * Expects a gzip-compressed tar: decompress writes the plain tar, then dearchive extracts it.
     */
    public static void untar(String srcPath, String destPath) throws IOException {
        File srcFile = new File(srcPath);
        File destFile = new File(destPath);
        // The decompressed tar is written to a uniquely named temp file next to the source, so each
        // untar call has its own file.
        File tarFile = File.createTempFile("tmp", ".tar", srcFile.getAbsoluteFile().getParentFile());
        logger.info("tarpath : {}", tarFile.getAbsolutePath());
        try {
            decompress(srcFile, tarFile);
            dearchive(tarFile, destFile);
        } finally {
            // dearchive also deletes the temp tar in its own finally; this delete covers a failure
            // in decompress before dearchive runs.
            FileUtil.delete(tarFile.toPath());
        }
        
    }
    
    /**
     * Gunzips srcFile into destFile; both streams are closed by try-with-resources even if reading
     * fails.
     */
    private static void decompress(File srcFile, File destFile) throws FileNotFoundException, IOException {
        try (FileInputStream inputFile = new FileInputStream(srcFile);
             FileOutputStream outputFile = new FileOutputStream(destFile);) {
            try (GZIPInputStream gis = new GZIPInputStream(inputFile)) {
                byte[] data = new byte[BUFFER];
                int count;
                // read from tar.gz
                while ((count = gis.read(data, 0, BUFFER)) != -1) {
                    outputFile.write(data, 0, count);
                }
                outputFile.flush();
            }
        }
    }
    
    /**
     * Creates or truncates destFile, and its parent must already exist. The input stream is not
     * closed here, which dearchive relies on: there the input is the tar stream itself, and
     * closing it would end the archive.
     */
    private static void transferInputstreamToFile(InputStream is, File destFile) throws IOException {
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));) {
            byte[] data = new byte[BUFFER];
            int count;

            while ((count = is.read(data, 0, BUFFER)) != -1) {
                bos.write(data, 0, count);
            }
        }
    }
    
    private static void dearchive(File srcFile, File destFile) throws FileNotFoundException, IOException {
        try (TarArchiveInputStream tais = new TarArchiveInputStream(new FileInputStream(srcFile));) {
            TarArchiveEntry entry = null;

            // getNextTarEntry skips any unread bytes of the previous entry and returns null at the
            // end of the archive.
            while ((entry = tais.getNextTarEntry()) != null) {
                String dir = destFile.getPath() + File.separator + entry.getName();
                if (!FileUtil.isValidFilePath(destFile.getPath(), dir)) {
                    throw new AccessDeniedException(entry.getName());
                }
                File dirFile = new File(dir);
                // Parent folders are created for every entry, because a tar may list a file before
                // its directory entry.
                fileProber(dirFile);
                if (entry.isDirectory()) {
                    FileUtil.createFolder(dir);
                } else {
                    // Reading the tar stream returns -1 at the end of the current entry, so
                    // exactly one entry's bytes are copied.
                    transferInputstreamToFile(tais, dirFile);
                    // Only regular files get the entry's mode applied; directories keep whatever
                    // mode createFolder gives them.
                    setPermission(dirFile, entry.getMode());
                }
            }
        } finally {
            FileUtil.delete(srcFile.toPath());
        }
    }
    
    /**
     * On file systems without a POSIX view (such as Windows), view is null and no permissions are
     * changed.
     */
    private static void setPermission(File dirFile, int mode) throws IOException {
        PosixFileAttributeView view =  Files.getFileAttributeView(dirFile.toPath(), PosixFileAttributeView.class);
        if (view != null) {
            Set<PosixFilePermission> set = getPosixFilePermissions(mode);
            view.setPermissions(set);
        }
    }
    
    /**
     * Builds a mode from the file's current permissions; the weights 256 down to 1 are the octal
     * bits 0400 to 0001. Example: rw-r--r-- gives 256+128+32+4 = 420 = 0644. A result of 0 is
     * replaced by 0644 so extracted files stay readable. With no POSIX view, the entry keeps the
     * mode set when it was constructed.
     */
    public static void setPermission(File dirFile, TarArchiveEntry entry) throws IOException {
        PosixFileAttributeView view =  Files.getFileAttributeView(dirFile.toPath(), PosixFileAttributeView.class);
        if (view != null) {
            int mode = 0;
            Set<PosixFilePermission> set = view.readAttributes().permissions();
            if (set.contains(PosixFilePermission.OWNER_READ)) {
                mode = mode + 256;
            }
            if (set.contains(PosixFilePermission.OWNER_WRITE)) {
                mode = mode + 128;
            }
            if (set.contains(PosixFilePermission.OWNER_EXECUTE)) {
                mode = mode + 64;
            }
            if (set.contains(PosixFilePermission.GROUP_READ)) {
                mode = mode + 32;
            }
            if (set.contains(PosixFilePermission.GROUP_WRITE)) {
                mode = mode + 16;
            }
            if (set.contains(PosixFilePermission.GROUP_EXECUTE)) {
                mode = mode + 8;
            }
            if (set.contains(PosixFilePermission.OTHERS_READ)) {
                mode = mode + 4;
            }
            if (set.contains(PosixFilePermission.OTHERS_WRITE)) {
                mode = mode + 2;
            }
            if (set.contains(PosixFilePermission.OTHERS_EXECUTE)) {
                mode++;
            }
            entry.setMode((0 == mode) ? 0644 : mode);
        }
    }
    /**
     * Only the low nine permission bits are read, and higher bits such as the file type are
     * ignored. Example: 0755 yields owner rwx, group r-x, others r-x.
     */
    public static Set<PosixFilePermission> getPosixFilePermissions(final int mode) {
        final Set<PosixFilePermission> result = EnumSet.noneOf(PosixFilePermission.class);

        if ((mode & 0400) != 0) {
          result.add(PosixFilePermission.OWNER_READ);
        }
        if ((mode & 0200) != 0) {
          result.add(PosixFilePermission.OWNER_WRITE);
        }
        if ((mode & 0100) != 0) {
          result.add(PosixFilePermission.OWNER_EXECUTE);
        }
        if ((mode & 0040) != 0) {
          result.add(PosixFilePermission.GROUP_READ);
        }
        if ((mode & 0020) != 0) {
          result.add(PosixFilePermission.GROUP_WRITE);
        }
        if ((mode & 0010) != 0) {
          result.add(PosixFilePermission.GROUP_EXECUTE);
        }
        if ((mode & 0004) != 0) {
          result.add(PosixFilePermission.OTHERS_READ);
        }
        if ((mode & 0002) != 0) {
          result.add(PosixFilePermission.OTHERS_WRITE);
        }
        if ((mode & 0001) != 0) {
          result.add(PosixFilePermission.OTHERS_EXECUTE);
        }
        return result;
    }
    
    
    /**
     * Each source is placed at the archive root under its own name, and a directory's contents are
     * nested under that name.
     */
    public static void tar(String tagetFileName, File... srcFiles) throws IOException {
        try (TarArchiveOutputStream out = getTarArchiveOutputStream(tagetFileName)) {
            for (File file : srcFiles) {
                addToArchiveCompression(out, file, ".");
            }
        }
    }
    
    /**
     * A regular file is left out when its base name exactly matches a filter entry. Directories
     * are always walked, even when their names match.
     */
    public static void tarByFilter(String tagetFileName, List<String>filterName, File... srcFiles) throws IOException {
        try (TarArchiveOutputStream out = getTarArchiveOutputStream(tagetFileName)) {
            for (File file : srcFiles) {
                addToArchiveCompressionByFilter(out, file, ".", filterName);
            }
        }
    }
    
    
    /**
     * The caller owns the returned stream; closing it writes the tar end blocks and the gzip
     * trailer.
     */
    private static TarArchiveOutputStream getTarArchiveOutputStream(String name) throws IOException {
        TarArchiveOutputStream taos = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(name))); 
        // TAR has an 8 gig limit on file sizes.  
        taos.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_STAR);
        // Entry names longer than 100 characters are written with GNU long-name records instead of
        // failing.
        taos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        // To get full names of files that use UTF-8 characters that aren't supported by US-ASCII.
        taos.setAddPaxHeadersForNonAsciiNames(true);
        return taos;
    }
    /**
     * A dir of "." marks root level. Example: folder "logs" holding "a/b.log" gives the entry
     * "logs/a/b.log", joined with File.separator. Directories add no entry of their own, a missing
     * source throws, and other file types are only logged.
     */
    private static void addToArchiveCompression(TarArchiveOutputStream out, File file, String dir) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getName() + " does not exist.");
        }
        String entry = null;
        if (dir.equals(".")) {
            entry = file.getName();
        } else {
            entry = dir + File.separator + file.getName();
        }
        if (file.isFile()) {
            TarArchiveEntry tarEnrty = new TarArchiveEntry(file, entry);
            // Runs after the entry is built from the file, so the computed mode replaces the one
            // the constructor chose.
            setPermission(file, tarEnrty);
            out.putArchiveEntry(tarEnrty);
            try (FileInputStream in = new FileInputStream(file);) {
                // The entry size was taken from the file when the entry was built, so exactly that
                // many bytes are expected before closeArchiveEntry.
                IOUtils.copy(in, out);
            }
            out.closeArchiveEntry();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToArchiveCompression(out, child, entry);
                }
            }
        } else {
            logger.error(file.getName() + " is not supported.");
        }

    }
    
    private static void addToArchiveCompressionByFilter(TarArchiveOutputStream out, File file, String dir,
                                                        List<String> filterName) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getName() + " does not exist.");
        }
        String entry = null;
        if (dir.equals(".")) {
            entry = file.getName();
        } else {
            entry = dir + File.separator + file.getName();
        }
        if (file.isFile()) {
            // The filter is checked before the entry is created, so a filtered file writes nothing
            // to the stream.
            if (filterName.contains(file.getName())) {
                return;
            }
            TarArchiveEntry tarEnrty = new TarArchiveEntry(file, entry);
            setPermission(file, tarEnrty);
            out.putArchiveEntry(tarEnrty);
            try (FileInputStream in = new FileInputStream(file);) {
                IOUtils.copy(in, out);
            }
            out.closeArchiveEntry();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToArchiveCompressionByFilter(out, child, entry, filterName);
                }
            }
        } else {
            logger.error(file.getName() + " is not supported.");
        }

    }
    /**
     * Creates the missing parent folder. In dearchive the path always includes the destination, so
     * a parent exists to check.
     */
    private static void fileProber(File dirFile) {
        File parentFile = dirFile.getParentFile();
        if (!parentFile.exists()) {
            FileUtil.createFolder(parentFile.getAbsolutePath());
        }
    }
    
    /**
     * Exit code 0 on success and 2 on any failure or when no arguments are given; the error
     * message goes to standard output.
     */
    public static void main(String[] argv) {
        if (argv.length > 0) {
            try {
                executeCommand(argv);
                System.exit(0);
            } catch (Throwable e) {
                System.out.println("Execute failed: " + e.getMessage());
                System.exit(2);
            }
        } else {
            System.out.println("Please enter the arguments.");
            System.exit(2);
        }
        
    }
    
    /**
     * Example: srcPath "/data/home/x/y.txt" with trim "/data/home" gives "/x/y.txt" and then
     * "x/y.txt". An empty trim, or a trim that does not occur in the path, keeps the whole path,
     * minus any leading separator.
     */
    private static String trimHomePath(String srcPath, String aTrimHomePath) {
        String entryPath = StringUtils.isEmpty(aTrimHomePath) ? srcPath
                : (StringUtils.isEmpty(StringUtils.substringAfter(srcPath, aTrimHomePath)) ? srcPath
                        : StringUtils.substringAfter(srcPath, aTrimHomePath));

        entryPath = StringUtils.startsWith(entryPath, File.separator) ? StringUtils.substringAfter(entryPath,
                File.separator) : entryPath;

        return entryPath;
    }

}
