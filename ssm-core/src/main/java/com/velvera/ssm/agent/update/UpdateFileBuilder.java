/*
 * Chooses which update zip to apply: it lists candidate zips in the update folder, reads the
 * revision packed in each, keeps those that qualify under the context's update type, and stores
 * the newest one's file name as the context's update file, or null when none qualifies. The
 * current revision is read once at construction, and build keeps the context in a field so the
 * private helpers can read its folders and update type.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.agent.UpdateTypeEnum;
import com.velvera.ssm.agent.Version;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFileBuilder implements IUpdateBuilder {
	
	private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

	/**
	 * Revision of the running code, compared against each zip's revision.
	 */
	private String mVersion = null;
	private UpdateContext mUpdateContext = null;

	public UpdateFileBuilder() {
		this.mVersion = Version.getCurrentRevision();
	}

	@Override
	public void build(UpdateContext context) {
		
		this.mUpdateContext = context;

		Map<String, String> revisionToUpdate = this.checkBuildRevisions(this.listAllUpdateFiles());
		this.mUpdateContext.setUpdateFile(this.sortLastestUpdateFile(revisionToUpdate));
	}

	private File[] listAllUpdateFiles() {
		// The folder is created first so that it exists before it is listed.
		String folder = this.mUpdateContext.getUpdateFolder();
		FileUtil.createFolder(folder);

		return new File(folder).listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Only files named Super*.zip are candidates; any other file in the folder is
				// ignored.
				if (pathname.getName().startsWith("Super") && pathname.getName().endsWith(".zip")) {
					return true;
				}
				return false;
			}
		});
	}

	// check update revision here
	private Map<String, String> checkBuildRevisions(File[] updateFiles) {
		int currentbuildNo = new Version(this.mVersion).getBuildNo();
		String currentbuildDate = new Version(this.mVersion).getBuildDate();
		logger.debug("\ncurrentbuildNo = " + currentbuildNo);
		logger.debug("\ncurrentbuildDate = " + currentbuildDate);

		Map<String, String> mapBuildRevision = new LinkedHashMap<String, String>();
		UpdateTypeEnum type = this.mUpdateContext.getUpdateType();
		
		for (File zipFile : updateFiles) {
			String zipVersion = null;
			try {
				zipVersion = Version.getCurrentRevisionFromZip(zipFile.getAbsolutePath());
			} catch (IOException exp) {
				logger.debug("\nUnknown version in the zip file : " + zipFile.getAbsolutePath());
			}
			// A zip whose revision cannot be read, or yields none, is skipped.
			if (null == zipVersion) {
				continue;
			}

			// Keys depend on the type: build numbers as decimal strings in VERSION_BUILDNO, build
			// dates in the other two; when two zips share a key, only the one listed later is
			// kept. FORCE accepts every readable zip, even one older than the running code.
			switch (type) {
				case VERSION_BUILDNO:
					int buildNo = new Version(zipVersion).getBuildNo();
					logger.debug("\nbuildNo = " + buildNo);
					if (buildNo > currentbuildNo) {
						mapBuildRevision.put(String.valueOf(buildNo), zipFile.getName());
					}
					break;

				case VERSION_DATE:
					String buildDate = new Version(zipVersion).getBuildDate();
					logger.debug("\nbuildDate = " + buildDate);
					// Build dates are compared as strings, character by character.
					if (buildDate.compareTo(currentbuildDate) > 0) {
						mapBuildRevision.put(buildDate, zipFile.getName());
					}
					break;

				case FORCE:
					mapBuildRevision.put(new Version(zipVersion).getBuildDate(), zipFile.getName());
					break;

				default:
					break;
			}
		}
		logger.info("\nfind " + mapBuildRevision.keySet().size() + " zip(s) are qualified");

		return mapBuildRevision;
	}

	// picks the file whose revision key sorts last
	private String sortLastestUpdateFile(Map<String, String> revisionToUpdate) {
		
		Iterator<String> iterator = revisionToUpdate.keySet().iterator();
		while(iterator.hasNext()) {
			String revision = iterator.next();
			logger.debug("\nfind " + revision + " qualified");
		}

		// Returns null when no zip qualified, which UnzipCommand treats as nothing to extract.
		if (0 == revisionToUpdate.keySet().size()) {
			return null;
		}

		String[] buildDate = revisionToUpdate.keySet().toArray(new String[revisionToUpdate.keySet().size()]);
		// Keys are sorted as numbers in build-number mode, otherwise as strings, and the last element is taken as the newest.
		if (UpdateTypeEnum.VERSION_BUILDNO == this.mUpdateContext.getUpdateType()) {
			Arrays.sort(buildDate, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					// Numeric comparison puts 10 after 9, where plain string order would put "10"
					// before "9".
					return Integer.valueOf(a).compareTo(Integer.valueOf(b));
				}
			});
		} else {
			Arrays.sort(buildDate);
		}

		// The last key after sorting is the highest revision, and its zip file name is returned.
		return revisionToUpdate.get(buildDate[revisionToUpdate.keySet().size() - 1]);
	}
}
