/*
 * Builds a bootable UEFI diagnostic ISO from the installed SuperDiag tool files and guards access
 * to the tool repository with one read-write lock. Installing takes the write lock, while lookups
 * and packing take the read lock, so an install cannot replace the tool files while an image is
 * being assembled. packSuperDiagImage runs fixed steps inside the image work dir: copy the tool
 * files into an iso subfolder, write startup.nsh and rms.cfg there, build a FAT16 boot image from
 * that folder, then write the ISO beside the work dir and delete the work dir. The startup script
 * and a password-free config are also kept in the job work dir.
 */
package com.velvera.ssm.superdiag.iso;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.fat32.ImageBuilder;
import com.velvera.ssm.isoutil.ISOUtil;
import com.velvera.ssm.repository.tools.Tool;
import com.velvera.ssm.repository.tools.ToolRepository;
import com.velvera.ssm.superdiag.enums.SuperDiagEnum;

import de.waldheinz.fs.fat.FatType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperDiagImageStoreImpl implements SuperDiagImageStore {
    /**
     * Name under which both getSuperDiagToolInfo and copyDiagIso look the tool up in the
     * repository.
     */
    private static final String TOOL_NAME = "superDiag";
    private static Logger logger = LoggerFactory.getLogger(SuperDiagImageStore.class);
    protected static String CONFIG_FILE_NAME = "rms.cfg";
    protected static String STARTUP_SCRIPT_NAME = "startup.nsh";
    protected static String EFIBOOT_FILE_NAME = "efiboot.img";

    /**
     * Switches appended after the component switches on every generated startup script.
     */
    private static String ARG_COLLECT_ALL = "/ca";
    private static String ARG_DETECT_ALL = "/dta";
    private static String ARG_REMOTE_MODE = "/rms";
    /**
     * Relative locations inside the iso folder; BOOT_IMAGE, EFI/images/efiboot.img, is where
     * packBootImg places the FAT image and also the boot entry path handed to the ISO builder.
     */
    protected static Path IMAGE_FOLDER = Paths.get("EFI", "images");
    protected static Path BOOT_IMAGE = IMAGE_FOLDER.resolve(EFIBOOT_FILE_NAME);
    private ToolRepository toolRepository;
    /**
     * Write lock for install, read lock for lookups and packing, so several packs may run at once
     * but none overlaps an install.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    public SuperDiagImageStoreImpl(ToolRepository toolRepository) {
        this.toolRepository = toolRepository;
    }

    /**
     * Installs the file into the tool's repository.
     *
     * @param file the file to be installed.
     */
    @Override
    public void install(File file) {
        // The try-with-resources closes the lock wrapper whether install returns or throws; any
        // failure, checked or unchecked, is rethrown wrapped in UnhandledException.
        try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.writeLock())) {
            lock.lock();
            toolRepository.install(file);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Obtains the tool entity object of the currently installed iso
     *
     * @return Tool object of current installed iso.
     */
    @Override
    public Tool getSuperDiagToolInfo() {
        // The read lock lets concurrent lookups proceed but waits for a running install; if the
        // lookup's get() fails because no superDiag tool is installed, that is wrapped in
        // UnhandledException like any other error.
        try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock())) {
            lock.lock();
            return toolRepository.findByName(TOOL_NAME).get();
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Pack the iso for SDO,
     *
     * @param arg SuperDiagIsoArgument
     * @return the path of final ISO
     */
    @Override
    public Path packSuperDiagImage(SuperDiagIsoArgument arg) {
        // Here lock() returns the wrapper itself, so the read lock is held until the ISO is
        // written and the work dir removed; the steps must stay in this order because each reads
        // files the previous one wrote.
        try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock()) {
            copyDiagIso(arg);
            createStartupScript(arg);
            createConfigFile(arg);
            packBootImg(arg);
            String isoName = packAll(arg);
            Path parent = arg.getImageWorkDir().getParent();
            // packAll already wrote the ISO into the work dir's parent, so with a work dir of
            // /jobs/task42 the result is /jobs/task42.iso.
            if (parent != null) {
                return parent.resolve(isoName);
            }
            return arg.getImageWorkDir().resolve(isoName);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Copies the tool's EFI folder and its .nsh, .efi and readme files from the installed tool
     * directory into <work dir>/iso, failing with UnhandledException when nothing matches.
     */
    private void copyDiagIso(SuperDiagIsoArgument arg) {
        String diagFolder = arg.getImageWorkDir().resolve("iso").toString();
        FileUtil.createFolder(diagFolder);
        logger.info("Copy SuperDiag iso folder to {}.", diagFolder);

        Tool tool = toolRepository.findByName(TOOL_NAME).get();
        logger.debug("tool: {}", tool.getPath().toString());
        File toolDir = new File(tool.getFullPath());
        try {
            File[] files = toolDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return isDiagPackFile(name);
                }
            });

            // listFiles returns null when the tool path is not a readable directory, which is
            // handled the same as finding no files.
            if (files == null || files.length == 0) {
                throw new UnhandledException("Can not find any SDO files to pack iso.");
            }

            logger.info("accept files: {}",
                Stream.of(files).map(f -> f.getName() + ",File size: " + f.length() + " bytes.")
                    .collect(Collectors.toList()));

            for (File file : files) {
                // Directories are copied to a same-named target folder, plain files into the iso
                // folder itself.
                if (file.isDirectory()) {
                    FileUtil.copy(file.getAbsolutePath(), new File(diagFolder, file.getName()).getAbsolutePath());
                } else {
                    FileUtil.copy(file.getAbsolutePath(), diagFolder + File.separator);
                }
            }
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Accepts a name equal to "EFI" or ending in .nsh, .efi or readme.txt; the suffix tests are
     * case-sensitive, so README.TXT is not picked up.
     */
    private boolean isDiagPackFile(String file) {
        logger.debug("Check pack file: {}", file);

        if (file == null) {
            return false;
        }

        // folder EFI
        if (file.equals("EFI")) {
            return true;
        }

        // nsh file
        if (file.endsWith(".nsh")) {
            return true;
        }

        // efi file
        if (file.endsWith(".efi")) {
            return true;
        }

        // read me
        if (file.endsWith("readme.txt")) {
            return true;
        }
        return false;
    }

    /**
     * Builds a 6 MiB (6 * 1024 * 1024 = 6,291,456 bytes) FAT16 image of the iso folder's contents,
     * labelled with the ISO label, then moves it to iso/EFI/images/efiboot.img.
     */
    private void packBootImg(SuperDiagIsoArgument arg) {
        Path inputFolderPath = arg.getImageWorkDir().resolve("iso");
        Path booTmpPath = arg.getImageWorkDir().resolve(EFIBOOT_FILE_NAME);
        Path bootPath = inputFolderPath.resolve(BOOT_IMAGE);
        logger.debug(" Pack boot img : {}", booTmpPath);
        try {
            // The image is first written outside the iso folder so it is not packed into itself,
            // and it includes the startup script and config only because those were written before
            // this step.
            ImageBuilder.of(inputFolderPath.toFile())
                .createDiskImage(booTmpPath.toFile(), arg.getIsoLabel(), FatType.FAT16, 6 * 1024 * 1024);

            // EFI/images may not exist among the copied tool files, so it is created before the
            // copy.
            FileUtil.createFolder(inputFolderPath.resolve(IMAGE_FOLDER).toString());

            logger.debug(" Copy boot img from {} to {} ", booTmpPath, bootPath);
            FileUtil.copyFile(booTmpPath.toFile(), bootPath.toFile());
            FileUtil.delete(booTmpPath);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Names the ISO after the work dir's last path element, used as a task id: /jobs/task42
     * produces task42.iso in /jobs.
     */
    private String packAll(SuperDiagIsoArgument arg) {
        Path farthestPath = arg.getImageWorkDir().getFileName();
        Path parent = arg.getImageWorkDir().getParent();
        // A root path has no file name and a single-element relative path has no parent, so
        // neither can hold a sibling ISO and both are rejected before anything is built.
        if (farthestPath == null || parent == null) {
            throw new IllegalArgumentException("SuperDiag Iso Argument work dir fail: " + arg.getImageWorkDir());
        }

        String taskId = farthestPath.toString();
        String isoName = StringUtil.apendStrings(taskId, ".iso");
        String isoFolder = arg.getImageWorkDir().resolve("iso").toString();
        Path isoPath = parent.resolve(isoName);
        logger.debug(" Iso Path : {}", isoPath.toString());

        try {
            ISOUtil.createUEFIISO(isoFolder, arg.getIsoLabel(), BOOT_IMAGE.toString(), isoPath.toFile());
        } catch (Exception e) {
            throw new UnhandledException(e);
        } finally {
            // The whole work dir, staged iso folder included, is deleted whether or not the build
            // succeeded; the ISO survives because it lives in the parent.
            FileUtil.deleteEx(arg.getImageWorkDir().toString());
        }

        return isoName;
    }

    /**
     * Writes iso/startup.nsh as a single line such as "<efi name> /dgc /dgf /ca /dta /rms" for CPU
     * and Fan, and keeps a copy in the job work dir.
     */
    private void createStartupScript(SuperDiagIsoArgument arg) {
        String script = StringUtil
            .apendStrings(getSuperDiagEFI(arg.getImageWorkDir()), " ",
                covertCompToScriptArg(arg.getComponents()));

        Path filePath = arg.getImageWorkDir().resolve("iso").resolve(STARTUP_SCRIPT_NAME);
        createFile(script, filePath);
        copyFileForDebug(filePath, arg.getJobWorkDir());
    }

    /**
     * Must run after copyDiagIso because it scans the iso folder; returns only the file name of
     * the first .efi entry listed and throws IllegalArgumentException if there is none.
     */
    private String getSuperDiagEFI(Path workDir) {
        File[] f =
            workDir.resolve("iso").toFile().listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".efi");
                }
            });
        if (f == null || f.length == 0) {
            throw new IllegalArgumentException("SuperDiag Iso EFI file doesn't exist: " + workDir);
        }
        return f[0].getName();
    }

    /**
     * Component switches come first in list order, followed by /ca, /dta and /rms; the collected
     * list is a new list, so adding to it leaves the caller's component list unchanged.
     */
    private String covertCompToScriptArg(List<SuperDiagEnum> components) {
        List<String> args = components.stream().map(e -> e.getCmdArg()).collect(Collectors.toList());

        // Collect all
        args.add(ARG_COLLECT_ALL);
        // Detect all
        args.add(ARG_DETECT_ALL);
        // RMS mode
        args.add(ARG_REMOTE_MODE);

        String cmdArgs = Strings.join(" ", args);
        logger.debug("diagnose argument: {}", cmdArgs);
        return cmdArgs;
    }

    /**
     * Keeps a copy of a generated file in the job work dir, which outlives the image work dir that
     * packAll deletes.
     */
    private void copyFileForDebug(Path srcPath, Path destFolder) {
        Path destPath = destFolder.resolve(srcPath.getFileName());
        try {
            FileUtil.copy(srcPath.toString(), destPath.toString());
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * The ISO receives the full config including the password, while the copy in the job work dir
     * goes through removePasswordInfo first.
     */
    private void createConfigFile(SuperDiagIsoArgument arg) {
        String content = covertArgToConfig(arg);

        Path ssmCfgPath = arg.getImageWorkDir().resolve("iso").resolve(CONFIG_FILE_NAME);
        createFile(content, ssmCfgPath);

        // remove password info
        content = removePasswordInfo(content);
        createFile(content, arg.getJobWorkDir().resolve(CONFIG_FILE_NAME));
    }

    /**
     * Deletes from the start of "Password=" up to but not including "OID=", so
     * "Account=a\nPassword=p\nOID=5" becomes "Account=a\nOID=5"; if either marker is absent the
     * content comes back unchanged.
     */
    private String removePasswordInfo(String content) {
        StringBuilder result = new StringBuilder(content);
        Pattern START_PATTERN = Pattern.compile("Password=.*");
        Pattern END_PATTERN = Pattern.compile("OID=");
        Matcher matcherStart = START_PATTERN.matcher(content);
        Matcher matcherEnd = END_PATTERN.matcher(content);
        if (matcherStart.find() && matcherEnd.find()) {
            int matchStart = matcherStart.start();
            int matchEnd = matcherEnd.start();
            result.delete(matchStart, matchEnd);
        }
        return result.toString();
    }

    /**
     * Produces four newline-separated key=value lines with no trailing newline and OID last;
     * removePasswordInfo depends on the Password= line coming directly before OID=.
     */
    private String covertArgToConfig(SuperDiagIsoArgument arg) {
        String sep = "\n";
        StringBuilder builder = new StringBuilder();
        builder.append("BaseURI=").append(arg.getBaseUrl()).append(sep);
        builder.append("Account=").append(arg.getAccount()).append(sep);
        builder.append("Password=").append(arg.getPasswd()).append(sep);
        builder.append("OID=").append(arg.getHostOid());
        return builder.toString();
    }

    private void createFile(String content, Path destDir) {
        // Only the redacted content is logged; the file itself receives the content exactly as
        // given.
        logger.debug("Create File {} with content:\n{}", destDir.toString(), removePasswordInfo(content));
        try {
            FileUtil.create(content, destDir.toString());
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
    }

    @Override
    public String getImageVersion() {
        Tool tool = getSuperDiagToolInfo();
        return tool.getVersion();
    }
}
