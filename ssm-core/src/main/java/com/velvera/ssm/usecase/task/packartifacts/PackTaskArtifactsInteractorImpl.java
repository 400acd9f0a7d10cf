/*
 * Packs the files a task left in its resource folder into one zip archive and reports that
 * archive's path. Paths are derived from the root folder and task id. An archive already on disk
 * is returned at once. Otherwise the task must be known to the task manager and its folder must
 * hold files before zipping. Failures surface as PackTaskArtifactsException or its subclasses.
 */
package com.velvera.ssm.usecase.task.packartifacts;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskSummaryAware;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PackTaskArtifactsInteractorImpl implements PackTaskArtifactsInteractor {

	private static final long serialVersionUID = 1L;

	private ITaskManager taskManager;

	public PackTaskArtifactsInteractorImpl(ITaskManager taskManager) {
		this.taskManager = taskManager;
	}

	@Override
	public void execute(PackTaskArtifactsInput input, PackTaskArtifactsOutput output) throws PackTaskArtifactsException {
		// File Path
		long taskId = input.getTaskId();
		// Example: root "/res" and id 42 give task folder "/res/42" and export folder
		// "/res/42/export". The archive name is built from "all_", the id and ".zip".
		String taskResourcePath = Paths.get(input.getTaskResourcePath(), String.valueOf(taskId)).toString();
		String exportPath = Paths.get(taskResourcePath, "export").toString();

		File taskFolder = new File(taskResourcePath);
		String zipPath = Paths.get(exportPath, StringUtil.apendStrings("all_", String.valueOf(taskId), ".zip"))
				.toString();
		File zipFile = new File(zipPath);
		// An existing archive is reused as is, with no status check and no check for files added
		// since it was built.
		if (zipFile.exists()) {
			output.setZipFilePath(zipPath);
			return;
		}

		// check Task Status
		StatusFutureTask<IPluginState> statusTask = taskManager.getTaskStatus(taskId);
		// A null status means the task manager has no record of this id.
		if (statusTask == null) {
			throw new TaskNotExistException("No task status with id: " + taskId);
		}
		if (statusTask instanceof TaskSummaryAware) {
			((TaskSummaryAware) statusTask).getSummaryPath();
		}

		// check task folder contains files
		if (FileUtil.listFilesRecusively(taskFolder).size() == 0) {
			// An empty task folder, as listed recursively by FileUtil, leaves nothing to pack.
			throw new NoAvailableArtifactsException();
		}

		// Zip(hidden folder export)
		Path tmpZipPath = Paths.get(taskResourcePath, zipFile.getName());
		// The archive is first written inside the task folder itself. The export folder is created
		// only after zipping, and then the archive is moved into it.
		try {
			JarUtil.zip(taskResourcePath, tmpZipPath.toString(), taskResourcePath);
			FileUtil.createFolder(exportPath);
			// Hides the export folder through the DOS attribute view, which needs a file system
			// that supports that view.
			Files.setAttribute(Paths.get(exportPath), "dos:hidden", true);
			Files.move(tmpZipPath, zipFile.toPath());
		} catch (IOException ex) {
			// I/O failures while zipping, creating the folder or moving are wrapped, so callers
			// handle one checked type.
			throw new PackTaskArtifactsException(ex);
		}

		output.setZipFilePath(zipPath);

	}

}
