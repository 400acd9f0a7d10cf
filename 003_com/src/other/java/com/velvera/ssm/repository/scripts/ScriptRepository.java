/*
 * Keeps scripts as files under the configured base path, each in a folder named after the file
 * without its extension, and turns them into Script records. Installing copies a file in under the
 * write lock and marks it executable. Listing walks the base path under the read lock, so it never
 * runs alongside a copy. Both build a Script's path from folder and file name, so install and list
 * agree for files laid out this way.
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
		try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock()) {
			final List<File> files = FileUtil.listFilesRecusively(new File(config.getBasePath()));
			return files.stream().map(this::createScript).collect(Collectors.toList());
		} catch (Exception e) {
			logger.error("Fail to get files from repository.", e);
			// Any failure while listing is logged and reported as no scripts rather than thrown to
			// the caller.
			return Collections.emptyList();
		}
	}

	private Script createScript(final File file) {
		final String name = file.getName();
		// Only the immediate parent folder is kept, e.g. base/backup/backup.sh gives
		// "backup/backup.sh" on a system whose separator is "/".
		final String path = StringUtil.apendStrings(file.getParentFile().getName(), File.separator, name);
		final Script script = new Script();
		script.setPath(path);
		script.setName(name);
		script.setFullPath(file.getAbsolutePath());
		return script;
	}

	@Override
	public Script install(final File file) {
		final String name = file.getName();
		// For "backup.sh" the folder is "backup", giving "backup/backup.sh"; trimming drops stray
		// spaces around the base name.
		final String relativePath = Paths.get(FilenameUtils.removeExtension(name).trim(), name).toString();
		final File destFile = Paths.get(config.getBasePath(), relativePath).toFile();
		logger.debug("Installing files. DestPath is : {}", destFile.getAbsolutePath());
		try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.writeLock()).lock()) {
			FileUtil.copyFile(file, destFile);
			destFile.setExecutable(true);
			final Script script = new Script();
			script.setPath(relativePath);
			script.setName(name);
			script.setFullPath(destFile.getAbsolutePath());
			return script;
		} catch (Exception e) {
			logger.error("Fail to copy file to repository. Source file is : {}", file.getAbsolutePath(), e);
			throw new UnhandledException(e);
		}
	}
}
