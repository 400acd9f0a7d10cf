/*
 * Renders a debug page with navigation and logout links, three dialogs (log download, system info
 * download and log4j editing), a one-click archive download, and a debug-mode toggle. The "dlAll"
 * click builds a zip from the SD5 directory files plus a freshly generated system info file,
 * stores it in mTargetZip, and only then starts the download behavior, which reads that field for
 * both the stream and the file name. Debug mode is tracked only by whether log4j.properties.bak
 * exists. The toggle link, the label and the image all check that same file, so they stay in
 * agreement after each Ajax refresh.
 */
package com.velvera.ssm.agent.web.debug;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.agent.web.HealthInfoPage;
import com.velvera.ssm.agent.web.LoginPage;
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

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.NonCachingImage;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wicket's role-annotation strategy lets only sessions holding the ADMIN or USER role construct
 * this page.
 */
@AuthorizeInstantiation({"ADMIN", "USER"})
public class DebugPage extends WebPage {
	private static final long serialVersionUID = 1L;
	// Injected by bean name and passed to DebugUtil.createSystemInfo when the archive is built.
	@SpringBean(name = "systemInfo")
	protected ISystemInfo systemInfo;
	
	private static Logger logger = LoggerFactory.getLogger(DebugPage.class);
	private Link<Void> mLogout;
	
	// Null until the first dlAll click; written by that click and read later by the download
	// behavior's stream and getFileName.
	private File mTargetZip;
	
	// Both stay -1 unless the client info supplies them; only the width is used later, to size the
	// log4j dialog.
	private int mWidth = -1;
	private int mHeight = -1;
	public DebugPage() {
		logger.info("=== Into advanced page for administrator ===");

		AuthenticatedWebSession sess = ((AuthenticatedWebSession) getSession());
		mWidth = sess.getClientInfo().getProperties().getBrowserWidth();
		mHeight = sess.getClientInfo().getProperties().getBrowserHeight();
		logger.debug("height={}", mHeight);
		logger.debug("Width={}", mWidth);
		
		BookmarkablePageLink<Void> homeLink = new BookmarkablePageLink<Void>(
				"home", HealthInfoPage.class);
		add(homeLink);
		final Dialog modal;
		add(modal = new Dialog("modal"));
		modal.setContent(new LogPanel(modal.getContentId(), modal));
		modal.setTitle("Download Log");
		modal.setResizable(false);
		AjaxLink<Void> showModalLink = new AjaxLink<Void>("showModal") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				// close() empties the dialog, so the panel is set again before each open.
				modal.setContent(new LogPanel(modal.getContentId(), modal));
				modal.open(target);
			}
		};
		add(showModalLink);
		// add system modal
		final Dialog sysModal;
		add(sysModal = new Dialog("modal2"));
		sysModal.setContent(new SysPanel(sysModal.getContentId(), sysModal));
		sysModal.setTitle("Download Systeminfo");
		sysModal.setResizable(false);
		
		AjaxLink<Void> showSysModalLink = new AjaxLink<Void>("showModal2") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				sysModal.setContent(new SysPanel(sysModal.getContentId(), sysModal));
				sysModal.open(target);
			}
		};
		add(showSysModalLink);
		
		mLogout = new Link<Void>("logout") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick() {
				((AuthenticatedWebSession)getSession()).signOut();
		    	setResponsePage(LoginPage.class);
			}
		};
		add(mLogout);
		// Directory whose files DebugUtil lists for the archive; the zip is also written under
		// this path.
		final String sd5Path = Consts.SD5_PATH;
		final File file = new File(sd5Path);
		// Create download behavior
		final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
			private static final long serialVersionUID = 1L;

			@Override
			protected IResourceStream getResourceStream() {
                // A new resource stream is built for each download request; mStream is transient
                // so it is not serialized with the page, and close() clears it so it cannot be
                // closed twice.
                return new AbstractResourceStream() {
					private static final long serialVersionUID = 1L;
					private transient InputStream mStream;

					@Override
                     public InputStream getInputStream()
                         throws ResourceStreamNotFoundException {
                        try {
                        	// Opens whichever zip the most recent dlAll click produced.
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
		
		AjaxLink<Void> dlAllLink = new AjaxLink<Void>("dlAll") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				
				// The list returned by DebugUtil is appended to, so it must be modifiable.
				List<String> fileList = DebugUtil.getSD5ListOfFilePath(file);
				File sourceFile = DebugUtil.createSystemInfo(DebugUtil.systeminfoList, systemInfo);
				fileList.add(sourceFile.getAbsolutePath());
				// Storing the result in the field is what lets getResourceStream and getFileName
				// find the archive when the download request arrives.
				mTargetZip = DebugUtil.zipFiles(fileList, Consts.SD5_PATH);

				// The download starts only when the archive is an existing regular file; otherwise
				// the click produces no response for the user.
				if (mTargetZip.exists() && mTargetZip.isFile()) {
					download.initiate(target);
				}
			}

			// ask the user for confirmation before the request is sent
			@Override
			protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
				super.updateAjaxAttributes(attributes);
				attributes.getAjaxCallListeners().add(new AjaxCallListener() {
					private static final long serialVersionUID = 1L;

					@Override
					public CharSequence getPrecondition(Component component) {
						// Wicket runs this script before sending the request, and returning false
						// cancels it, so onClick runs only after the user accepts the confirm box.
						StringBuffer bs = new StringBuffer();
						bs.append("var b = confirm('");
						bs.append("Download now?");
						bs.append("');");
						bs.append("if (!b) {return false;}");

						return bs;
					}
				});
			}
		};
		add(download);
		add(dlAllLink);
		
		final Dialog log4jModal;
		add(log4jModal = new Dialog("modal3"));
		log4jModal.setContent(new Log4jPanel(log4jModal.getContentId(), log4jModal));
		log4jModal.setTitle("Edit Log4j");
		// A missing width falls back to 800, giving a 1200-pixel dialog; a reported width of 1000
		// gives 1500.
		if(mWidth < 1) mWidth = 800;
		log4jModal.setWidth(mWidth*3/2);
 		log4jModal.setHeight(400);
		log4jModal.setResizable(false);
		
		AjaxLink<Void> showLog4jModalLink = new AjaxLink<Void>("showModal3") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				log4jModal.setContent(new Log4jPanel(log4jModal.getContentId(), log4jModal));
				log4jModal.open(target);
			}
		};
		add(showLog4jModalLink);
		
		// Verbose configuration written over log4j.properties when debug mode is switched on, with
		// CRLF line endings.
		String crlf = "\r\n";
		final StringBuffer log4jSB = new StringBuffer();

		log4jSB.append("# Set root category priority to INFO and its only appender to CONSOLE.").append(crlf);
		log4jSB.append("log4j.rootCategory=INFO, CONSOLE").append(crlf);
		log4jSB.append("").append(crlf);
		log4jSB.append("log4j.additivity.com.velvera.ssm=false").append(crlf);
		log4jSB.append("log4j.logger.com.velvera.ssm=DEBUG, CONSOLE").append(crlf);
		log4jSB.append("").append(crlf);
		log4jSB.append("# CONSOLE is set to be a ConsoleAppender using a PatternLayout.").append(crlf);
		log4jSB.append("log4j.appender.CONSOLE=org.apache.log4j.ConsoleAppender").append(crlf);
		log4jSB.append("log4j.appender.CONSOLE.Threshold=TRACE").append(crlf);		
		log4jSB.append("log4j.appender.CONSOLE.layout=org.apache.log4j.PatternLayout").append(crlf);
		log4jSB.append("log4j.appender.CONSOLE.layout.ConversionPattern=%d{HH:mm:ss} %5p[%t] (%F:%M:%L) - %m%n").append(crlf);

		// The .bak file doubles as the mode flag: if it exists, the original config is saved there
		// and the verbose one is active.
		final String log4jPath = Consts.SD5_PATH + File.separator + "config" + File.separator + "log4j.properties";
		final String backup_log4jPath = Consts.SD5_PATH + File.separator + "config" + File.separator + "log4j.properties.bak";
		final Label debugLabel = new Label("isDebugLabel",
				new LoadableDetachableModel<String>()
				{
					private static final long serialVersionUID = 1L;
					@Override
					protected String load() {
						// The model is detached after each request, so load re-checks the file on
						// every render and reflects the latest toggle.
						boolean b = new File(backup_log4jPath).exists();
						if(b) return "<b>DEBUG Mode is on</b>";
						else return "DEBUG Mode is off";
					}
				}
		);
		// Escaping is off so the <b> tag in the "on" text renders as bold.
		debugLabel.setEscapeModelStrings(false);
		// A markup id is required so target.add can replace the label in the Ajax response.
		debugLabel.setOutputMarkupId(true);
		add(debugLabel);
		
		final NonCachingImage debugImage = new NonCachingImage("isDebugImg", new LoadableDetachableModel<IResource>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected IResource load() {
				boolean b = new File(backup_log4jPath).exists();
				if(b) return new ContextRelativeResource("css/imgs/admin/opendebug.png");
				else return new ContextRelativeResource("css/imgs/admin/closedebug.png");
			}
    	});
    	// Like the label, the image needs a markup id so target.add can refresh it.
    	debugImage.setOutputMarkupId(true);
    	AjaxLink<Void> isDebugLink = new AjaxLink<Void>("isDebug") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				// Switching off restores the saved config before deleting the backup; the file is
				// removed only after the copy succeeds, so the mode flag clears only once the
				// original is back.
				if (new File(backup_log4jPath).exists()) {
					try {
						FileUtil.copy(backup_log4jPath, log4jPath);
						FileUtil.delete(backup_log4jPath);
						// Re-rendering both components makes their models reload and show the new
						// mode.
						target.add(debugImage);
						target.add(debugLabel);
					} catch (IOException e) {
						e.printStackTrace();
						// On failure the label and image are not refreshed; the user sees only an
						// alert.
						target.appendJavaScript("alert('something wrong, please check log')");
					}
				}
				else {
					try {
						// Switching on saves the current config first; if that copy throws, the
						// verbose config is never written and no backup flag is created.
						FileUtil.copy(log4jPath, backup_log4jPath);
						FileUtil.create(log4jSB.toString(), log4jPath);
						target.add(debugImage);
						target.add(debugLabel);
					} catch (IOException e) {
						e.printStackTrace();
						target.appendJavaScript("alert('something wrong, please check log')");
					}
				}
			}
    	};
    	// The image sits inside the link, so clicking the image triggers the toggle.
    	isDebugLink.add(debugImage);
		add(isDebugLink);
	}	
}
