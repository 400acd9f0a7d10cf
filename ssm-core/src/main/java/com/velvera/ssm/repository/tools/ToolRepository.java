/*
 * Serves the tool directories under the configured base path as Tool objects. It can look one up
 * by directory name, list every entry, or install a new one by copying a folder in. Each entry is
 * turned into a Tool by ToolFactory.create. A ReentrantReadWriteLock lets lookups and listings
 * share the read lock, while install takes the write lock around its delete-and-copy. Failures
 * inside the locked sections are rethrown as UnhandledException.
 */
package com.velvera.ssm.repository.tools;

import com.google.common.base.Preconditions;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.repository.AbstractRepository;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToolRepository extends AbstractRepository<Tool> {
    private static Logger logger = LoggerFactory.getLogger(ToolRepository.class);

    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Compares only the last path component. A null path or name gives false, so findByName(null)
     * finds nothing.
     */
    private static boolean isExpectName(Path path, String name) {

        if (path == null || name == null) {
            return false;
        }

        var fileName = String.valueOf(path.getFileName());

        return fileName.equals(name);
    }

    /**
     * Turns an optional directory into an optional Tool, building the Tool only when a path is
     * present.
     */
    private static Optional<Tool> convertToTool(Optional<Path> p) {
        if (p.isPresent()) {
            return Optional.of(ToolFactory.create(p.get().toFile()));
        }
        else {
            return Optional.empty();
        }
    }

    /**
     * Search Tool component by component name
     */
    public Optional<Tool> findByName(String name) {
        // Declared outside the try so that finally can close the directory stream opened by
        // Files.list, whether the lookup succeeds or throws.
        Stream<Path> stream = null;
        try (var lockReadHandler = new AutoCloseableLock(this.rwLock.readLock()).lock()) {
            stream = Files.list(Paths.get(this.config.getBasePath()));
            // findAny stops at the first match. Names within one directory are unique, so there is
            // at most one match anyway.
            return convertToTool(stream.filter(p -> isExpectName(p, name)).findAny());
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
        finally {
            Cleaner.close(stream);
        }

    }

    /**
     * list all Tools
     */
    @Override
    public List<Tool> listComponents() {
        try (var lockReadHandler = new AutoCloseableLock(this.rwLock.readLock()).lock()) {
            File base = new File(this.config.getBasePath());
            // listFiles gives null when the base path is missing or not a directory. In that case
            // the result is an empty list, not an exception.
            if (base.listFiles() != null) {

                // Runs ToolFactory.create for each entry in parallel. collect keeps the order of
                // the listFiles array, and that array has no guaranteed order. Regular files in
                // the base path are passed to the factory as well.
                return Arrays.stream(base.listFiles())
                        .parallel()
                        .map(ToolFactory::create)
                        .collect(Collectors.toList());
            }
            else {
                return Collections.emptyList();
            }
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Extremely simple installation. We simply copy the files into the
     * working directory; no verification is done. This method prevents one
     * to pass in a file instead of a folder
     *
     * @param path Path to tool's resource. Must be a Folder.
     * @return the installed tool
     */
    @Override
    public Tool install(File path) {
        // Only an existing directory is accepted. Regular files and paths that don't exist are
        // rejected.
        Preconditions.checkArgument(path.isDirectory(),
                "Cannot accept a file to be copied to tool repository. Please specify a folder instead. ");

        // Only the source folder's own name is kept. For example, /tmp/pkg/superDiag is installed
        // as <basePath>/superDiag.
        var name = Paths.get(path.getName()).toString();
        File destPath = Paths.get(config.getBasePath(), name).toFile();
        logger.debug("Installing files. DestPath is : {}", destPath.getAbsolutePath());

        // The write lock keeps findByName and listComponents out until the old copy is deleted and
        // the new one is complete.
        try (var lockWriteHandler = new AutoCloseableLock(this.rwLock.writeLock()).lock()) {

            // Removing an existing installation first means files from a previous version do not
            // stay mixed in with the new copy.
            if (destPath.exists()) {
                FileUtil.deleteEx(destPath.getPath());
            }
            FileUtil.copyFolder(path.getPath(), destPath.getPath());
            return ToolFactory.create(destPath);
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }
}
