/*
 * Lists, finds and installs tools kept as direct entries under the configured base path. Each
 * entry becomes a Tool through ToolFactory. Reads hold the read lock and install holds the write
 * lock, so on one instance a delete-and-copy never runs alongside a listing. Every failure is
 * rethrown as UnhandledException.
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
   * True only when the last path element equals name exactly; a null path or name gives false.
   */
  private static boolean isExpectName(Path path, String name) {
    if (path == null || name == null) {
      return false;
    }

    if (String.valueOf(path.getFileName()).equals(name)) {
      return true;
    }
    return false;
  }

  private static Optional<Tool> convertToTool(Optional<Path> path) {
    if (path.isPresent()) {
      return Optional.of(ToolFactory.create(path.get().toFile()));
    }
    return Optional.empty();
  }

  /**
   * Scans only the top level of the base path, so only a direct child can match. Names within one
   * directory are unique, so findAny yields at most one entry.
   */
  public Optional<Tool> findByName(String name) {
    Optional<Tool> rtnVal;
    // Declared outside the try so the finally block can pass it to Cleaner.close, because
    // Files.list keeps the directory open until its stream is closed.
    Stream<Path> stream = null;
    try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock()) {
      stream = Files.list(Paths.get(config.getBasePath()));
      Optional<Path> findedTool = stream.filter(path -> isExpectName(path, name)).findAny();

      rtnVal = convertToTool(findedTool);
    } catch (Exception e) {
      throw new UnhandledException(e);
    } finally {
      Cleaner.close(stream);
    }

    return rtnVal;
  }

  @Override
  public List<Tool> listComponents() {
    List<Tool> rtnTools;

    try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock()) {
      File folder = new File(config.getBasePath());
      // listFiles returns null when the base path is not a readable directory; the result is then
      // an empty list instead of an error.
      if (folder.listFiles() != null) {
        // Entries are mapped in parallel, but the list keeps the array order, which listFiles
        // leaves unspecified.
        rtnTools = Arrays.stream(folder.listFiles())
            .parallel()
            .map(ToolFactory::create)
            .collect(Collectors.toList());
      } else {
        rtnTools = Collections.emptyList();
      }
    } catch (Exception e) {
      throw new UnhandledException(e);
    }

    return rtnTools;
  }

  @Override
  public Tool install(File file) {
    // Only an existing directory is accepted. Regular files and paths that don't exist are
    // rejected.
    Preconditions.checkArgument(file.isDirectory(),
        "Cannot accept a file to be copied to tool repository. "
        + "Please specify a folder instead. ");

    // The destination uses only the source's last name element. For example, /tmp/build/superDiag
    // installs to <basePath>/superDiag.
    String name = file.getName();
    String srcPath = Paths.get(name).toString();
    File installDest = Paths.get(config.getBasePath(), srcPath).toFile();
    logger.debug("Installing files. DestPath is : {}", installDest.getAbsolutePath());
    try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.writeLock()).lock()) {
      // An existing destination is deleted first so the copy replaces the old tool instead of
      // merging into it.
      if (installDest.exists()) {
        FileUtil.deleteEx(installDest.getPath());
      }
      FileUtil.copyFolder(file.getPath(), installDest.getPath());
      // The tool is built from the copied destination, so a superDiag install reads its version
      // from the copied readme.
      return ToolFactory.create(installDest);
    } catch (Exception e) {
      throw new UnhandledException(e);
    }
  }

}
