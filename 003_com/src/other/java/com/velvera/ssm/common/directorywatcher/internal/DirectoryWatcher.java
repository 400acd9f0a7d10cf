/*
 * Polls a set of directories and single files, keeping two maps from absolute path to
 * last-modified time. Each interval moves the current snapshot into the previous one, rescans, and
 * reports paths that appeared, changed time or vanished through the base class callbacks.
 */
package com.velvera.ssm.common.directorywatcher.internal;

import com.velvera.ssm.common.directorywatcher.AbstractResourceWatcher;
import com.velvera.ssm.common.directorywatcher.help.SSMFileFilter;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DirectoryWatcher extends AbstractResourceWatcher {

	private Map<String, Long> currentFiles = new HashMap<>();
	private List<String> directory = new ArrayList<>();
	private Map<String, Long> prevFiles = new HashMap<>();

	/**
	 * Only this first path is checked to be a directory; paths given later to addWatch may be
	 * files or directories.
	 */
	public DirectoryWatcher(String sPath, int interval) throws IllegalArgumentException {
		super(interval, sPath + " interval watcher.");
		File f = new File(sPath);
		if (! f.isDirectory()) {
			throw new IllegalArgumentException("The path " + sPath + " does not represent a valid directory.");
		}
		directory.add(sPath);
	}

	public static DirectoryWatcher getInstance() {
		return new DirectoryWatcher(System.getProperty("user.dir"), 1);
	}

	@Override
	public void addWatch(File sPath) {
		directory.add(sPath.getAbsolutePath());
	}

	@Override
	public void start() {
		// A baseline snapshot is taken before polling starts, so files already present are not
		// reported as added on the first interval.
		takeSnapshot();
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	private void takeSnapshot() {
		prevFiles.clear();
		prevFiles.putAll(currentFiles);
		currentFiles.clear();

		Iterator<String> it = directory.iterator();
		while (it.hasNext()) {
			String dname = it.next();
			File dfile = new File(dname);
			if (dfile.isFile()) {
				currentFiles.put(dfile.getAbsolutePath(), dfile.lastModified());
			} else {
				// Directories are walked recursively, keeping only the files SSMFileFilter
				// accepts.
				for (File fname: FileUtil.listFilesRecusively(dfile, new SSMFileFilter())) {
					currentFiles.put(fname.getAbsolutePath(), fname.lastModified());
				}
			}
		}
	}

	@Override
	protected void doInterval() {

		takeSnapshot();

		Iterator<Map.Entry<String, Long>> iter = currentFiles.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Long> entry = iter.next();
			String fname = entry.getKey();
			Long lastModified = entry.getValue();

			if (! prevFiles.containsKey(fname)) {
				resourceAdded(new File(fname));

			} else if (prevFiles.containsKey(fname) && prevFiles.get(fname).compareTo(lastModified) != 0) {
				resourceChanged(new File(fname));
			}
		}

		Iterator<String> it = prevFiles.keySet().iterator();
		while (it.hasNext()) {
			String fname = it.next();
			if (! currentFiles.containsKey(fname)) {
				// Deleted paths are passed as strings, while added and changed ones are passed as
				// File objects.
				resourceDeleted(fname);
			}
		}
	}

	@Override
	public void setInterval(int interval) {
		super.setInterval(interval);
	}

}
