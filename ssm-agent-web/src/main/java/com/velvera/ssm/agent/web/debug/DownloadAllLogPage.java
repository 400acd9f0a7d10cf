/*
 * Builds one zip of the agent's files plus a freshly generated system-information report as soon
 * as the page loads in the browser, and starts its download. The page-load Ajax handler lists the
 * files under Consts.SD5_PATH, puts a copy of the report beside them, zips the list, then removes
 * the copy. The download behavior streams the zip in a following request. The two halves share
 * only mTargetZip, which the handler must set before download.initiate is called.
 */
package com.velvera.ssm.agent.web.debug;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.debug.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only sessions holding the ADMIN or USER role can create this page.
 */
@AuthorizeInstantiation({"ADMIN", "USER"})
public class DownloadAllLogPage extends WebPage{
	private static final long serialVersionUID = 1L;
	@SpringBean(name = "systemInfo")
	protected ISystemInfo systemInfo;
	
	private static Logger logger = LoggerFactory.getLogger(DownloadAllLogPage.class);

	// Zip produced by the latest page-load request; getInputStream and getFileName read it during
	// the download request that follows.
	private File mTargetZip;
	
	public DownloadAllLogPage(){
		logger.info("=== download all log ===");
		final String dirPath = Consts.SD5_PATH;
		final File file = new File(dirPath);
		
		
		// Create download behavior
		final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
			private static final long serialVersionUID = 1L;

			@Override
			protected IResourceStream getResourceStream() {
				return new AbstractResourceStream(){
					private static final long serialVersionUID = 1L;
					private transient InputStream mStream;

					@Override
					public InputStream getInputStream() throws ResourceStreamNotFoundException {
						try {
							mStream = new FileInputStream(mTargetZip);
							return mStream;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return null;
						}
					}
					@Override
                     public void close() throws IOException {
                        if (mStream != null) {
                            mStream.close();
                            mStream = null;
                        }
                     }
				};
			}
			
			@Override
			protected String getFileName() {
				return mTargetZip.getName();
			}
		};
		
		// The "onload" event fires this handler once the page is shown, so the zip is built and
		// offered without any user click.
		add(new AjaxEventBehavior("onload") {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onEvent(AjaxRequestTarget target) {
				
				List<String> fileList = DebugUtil.getSD5ListOfFilePath(file);
				File sourceFile = DebugUtil.createSystemInfo(DebugUtil.systeminfoList, systemInfo);
				
				// Copy systeminfo to SD5_PATH
				File tempCopySourceFile = new File(dirPath+File.separator+sourceFile.getName());
				// Remembered so the later cleanup deletes the copy only when this request made it;
				// a file of the same name that was already there is neither overwritten nor
				// removed.
				boolean fileExists=tempCopySourceFile.exists();
				
				try {
					if(!fileExists){
						FileUtil.copyFile(sourceFile, tempCopySourceFile);
					}
					fileList.add(tempCopySourceFile.getCanonicalPath());
				} catch (IOException e) {
					// If copy failed, log download option still works
					e.printStackTrace();
					// If the copy fails, the report is zipped from its original location instead,
					// so the download still goes ahead.
					fileList.add(sourceFile.getAbsolutePath());
				}
				
				mTargetZip = DebugUtil.zipFiles(fileList, dirPath);
				
				// When the zip is missing or not a regular file, no download starts and the
				// request ends quietly.
				if (mTargetZip.exists() && mTargetZip.isFile()) {
					download.initiate(target);
				}
				try{
					if(!fileExists){
						// Remove tempCopySourceFile
						FileUtil.deleteRetry(tempCopySourceFile.getAbsolutePath());
					}
				}catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		add(download);
	}
}
