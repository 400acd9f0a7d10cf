/*
 * Stores script files under the configured base path. Listing walks that directory under a read
 * lock and turns each file into a Script; installing copies one file into its own subdirectory
 * under a write lock, so a listing never sees a copy half done and installs do not overlap.
 */
package com.velvera.ssm.repository.scripts;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.repository.AbstractRepository;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptRepository extends AbstractRepository<Script> {

    private static Logger logger = LoggerFactory.getLogger(ScriptRepository.class);
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    @Override
    public List<Script> listComponents() {
        // Any failure, including a missing base directory, is logged and yields an empty list
        // instead of an exception.
        try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock()) {
            List<File> scriptFiles = FileUtil.listFilesRecusively(new File(config.getBasePath()));
            return scriptFiles.stream().map(this::createScript).collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("Fail to get files from repository.", e);
            return Collections.emptyList();
        }
    }

    private Script createScript(File file) {
        String name = file.getName();
        // The path holds only the immediate parent directory name and the file name, e.g.
        // base/backup/backup.sh gives backup/backup.sh on a slash-separated system, which matches
        // the path install produces.
        String path = StringUtil.apendStrings(file.getParentFile().getName(), File.separator, name);
        Script sc = new Script();
        sc.setPath(path);
        sc.setName(name);
        sc.setFullPath(file.getAbsolutePath());
        return sc;
    }

    @Override
    public Script install(File file) {
        String name = file.getName();
        // The file goes into a directory named after it without its extension, trimmed:
        // "backup.sh" becomes backup/backup.sh relative to the base path.
        String scriptPath = Paths.get(FilenameUtils.removeExtension(name).trim(), name).toString();

        File installDest = Paths.get(config.getBasePath(), scriptPath).toFile();

        // Reject destinations outside the repository base path.
        if (!FileUtil.isValidFilePath(config.getBasePath(), installDest.toString())) {
            throw new IllegalStateException("Invalid file path.");
        }

        logger.debug("Installing files. DestPath is : {}", installDest.getAbsolutePath());
        try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.writeLock()).lock()) {
            FileUtil.copyFile(file, installDest);
            // Marks the copy executable so it can be run where it was installed.
            installDest.setExecutable(true);

            Script sc = new Script();
            sc.setPath(scriptPath);
            sc.setName(name);
            sc.setFullPath(installDest.getAbsolutePath());

            return sc;
        } catch (Exception e) {
            logger.error("Fail to copy file to repository. Source file is : {}", file.getAbsolutePath(), e);
            // Copy failures are rethrown as UnhandledException after the source path is logged.
            throw new UnhandledException(e);
        }
    }
}
