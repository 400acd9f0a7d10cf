/*
 * Builds a page whose only visible job is to start a zip download as soon as the browser loads it.
 * An Ajax behavior fires on page load. It collects the paths under Consts.SD5_PATH, adds a newly
 * created system info file, zips them and hands the archive to a download behavior. The two
 * behaviors share the archive through the mTargetZip field, so it must be set before
 * download.initiate is called. A copy of the system info file made in the agent directory for
 * zipping is removed afterwards, unless a file of that name was already there.
 */
package com.velvera.ssm.agent.web.troubleshooting;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.troubleshooting.TroubleshootingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "ADMIN", "USER" })
public class DownloadAllLogPage extends WebPage{
    private static final long serialVersionUID = 1L;
    
    private static final String FAILED_GET_SD5_FILES_MESSAGE = "Failed to get SD5 files for troubleshooting.";
    private static final String FAILED_DOWNLOAD_MESSAGE = "Failed to download the debug file for troubleshooting.";
    
    @SpringBean(name = "systemInfo")
    protected ISystemInfo systemInfo;
    
    private static Logger logger = LoggerFactory.getLogger(DownloadAllLogPage.class);
    
    // Set by the load callback and read later by the download stream and the file name, so both
    // rely on the callback having run first.
    private File mTargetZip;
    
    public DownloadAllLogPage() {
        logger.info("=== download all log ===");
        final String agentDir = Consts.SD5_PATH;
        final File file = new File(agentDir);
        
        final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
            private static final long serialVersionUID = 1L;
            @Override
            protected IResourceStream getResourceStream() {
                return new AbstractResourceStream() {
                    private static final long serialVersionUID = 1L;
                    // Transient because the stream cannot be serialized with the page; it is kept
                    // only so close can release it.
                    private transient InputStream mStream;
                    @Override
                    public InputStream getInputStream()
                            throws ResourceStreamNotFoundException {
                        try {
                            mStream = new FileInputStream(mTargetZip);
                            return mStream;
                        } catch (FileNotFoundException e) {
                            logger.error(FAILED_DOWNLOAD_MESSAGE, e);
                            return null;
                        }
                    }
                    @Override
                    public void close() throws IOException {
                        if (mStream != null) {
                            mStream.close();
                            // Clearing the reference makes a second close call a no-op.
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
        
        // Triggers the callback as soon as the page has loaded, starting the download
        add(new AbstractDefaultAjaxBehavior() {
            private static final long serialVersionUID = 1L;
            @Override
            public void renderHead(Component component, IHeaderResponse response) {
                super.renderHead(component, response);
                // The callback script is emitted only when the page is enabled, and as an on-load
                // item it runs once the browser has finished loading.
                if (component.isEnabledInHierarchy()) {
                    CharSequence js = getCallbackScript(component);
                    response.render(OnLoadHeaderItem.forScript(js.toString()));
                }
            }
            
            
            @Override
            protected void respond(AjaxRequestTarget target) {
                boolean isDuplicate;
                // Starts empty so that if listing the directory fails below, the zip still holds
                // the system info file alone.
                List<String> list = new ArrayList<>();

                try {
                    list = TroubleshootingUtil.getSD5ListOfFilePath(file);
                } catch (Exception ex) {
                    logger.error(FAILED_GET_SD5_FILES_MESSAGE, ex);
                }

                File f = TroubleshootingUtil.createSystemInfo(TroubleshootingUtil.systeminfoList, systemInfo);
                File dest = new File(agentDir + File.separator + f.getName());
                // Records whether a file of this name already existed, so a file not created here
                // is neither overwritten nor deleted later.
                isDuplicate = dest.exists();
                try {
                    if (!isDuplicate) {
                        FileUtil.copyFile(f, dest);
                    }
                    list.add(dest.getCanonicalPath());
                } catch (IOException e) {
                    logger.error("", e);
                    list.add(f.getAbsolutePath());
                }

                // Zipping must happen before the copied file is deleted below; deleting first
                // would drop it from the archive.
                mTargetZip = TroubleshootingUtil.zipFiles(list, agentDir);

                if (mTargetZip.exists() && mTargetZip.isFile()) {
                    download.initiate(target);
                }
                
                // Runs whether or not the download was started, so the copy never stays behind in
                // the agent directory.
                try {
                    if (!isDuplicate) {
                        FileUtil.deleteRetry(dest.getAbsolutePath());
                    }
                } catch (IOException e) {
                    logger.error("", e);
                }
            }
        });
        
        add(download);
    } // end of constructor
} // end of class
