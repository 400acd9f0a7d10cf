/*
 * Serves the troubleshooting page for users in the ADMIN or USER role, with links home, to log
 * out, to two dialogs and to a one-click download of everything. Each dialog gets new content
 * every time its link is clicked: a LogPanel for picking individual files, or a SysPanel. The
 * "dlAll" link first asks the user to confirm. It then zips every path under Consts.SD5_PATH
 * together with a newly created system info file, stores the archive in mTargetZip and starts the
 * download behavior, which streams that file back.
 */
package com.velvera.ssm.agent.web.troubleshooting;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.agent.web.HealthInfoPage;
import com.velvera.ssm.agent.web.LoginPage;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.troubleshooting.TroubleshootingUtil;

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
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "ADMIN", "USER" })
public class TroubleshootingPage extends WebPage {
    
    private static final long serialVersionUID = 1L;

    @SpringBean(name = "systemInfo")
    protected ISystemInfo systemInfo;

    private static Logger logger = LoggerFactory.getLogger(TroubleshootingPage.class);

    private Link<Void> mLogout;
    private File mTargetZip;
    // Both start at -1 and are overwritten with the browser size from the session's client info;
    // in this page they are only logged.
    private int mWidth = -1;
    private int mHeight = -1;
    private Dialog downloadLogDialog;
    private Dialog downloadSystemInfoDialog;

    public TroubleshootingPage() {
        logger.info("=== Into advanced page for administrator ===");

        // The cast requires the application's session to be an AuthenticatedWebSession; the logout
        // link relies on the same type.
        AuthenticatedWebSession session = (AuthenticatedWebSession) getSession();
        mWidth = session.getClientInfo().getProperties().getBrowserWidth();
        mHeight = session.getClientInfo().getProperties().getBrowserHeight();
        logger.debug("height={}", mHeight);
        logger.debug("Width={}", mWidth);
        
        final BookmarkablePageLink<Void> home = new BookmarkablePageLink<Void>("home", HealthInfoPage.class);
        add(home);
        
        final AjaxLink<Void> showDownloadLogLink = new AjaxLink<Void>("showModal") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(final AjaxRequestTarget target) {
                // A fresh LogPanel per click rescans the directory, so each opening shows the
                // current files with every entry checked again.
                downloadLogDialog.setContent(new LogPanel(downloadLogDialog.getContentId(), downloadLogDialog));
                downloadLogDialog.setTitle("Download Log");
                downloadLogDialog.setResizable(false);
                downloadLogDialog.open(target);
            }
        };
        
        // The dialogs are created after the links that use them; this works because onClick reads
        // the field only when a click arrives, after construction has finished.
        downloadLogDialog = new Dialog("modal");
        add(downloadLogDialog);
        add(showDownloadLogLink);

        final AjaxLink<Void> showDownloadSystemInfoLink = new AjaxLink<Void>("showModal2") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(final AjaxRequestTarget target) {
                downloadSystemInfoDialog.setContent(new SysPanel(downloadSystemInfoDialog.getContentId(), downloadSystemInfoDialog));
                downloadSystemInfoDialog.setTitle("Download Systeminfo");
                downloadSystemInfoDialog.setResizable(false);
                downloadSystemInfoDialog.open(target);
            }
        };
        
        downloadSystemInfoDialog = new Dialog("modal2");
        add(downloadSystemInfoDialog);
        add(showDownloadSystemInfoLink);

        mLogout = new Link<Void>("logout") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                ((AuthenticatedWebSession) getSession()).signOut();
                // Sign-out happens first, so the login page is shown to a session that is no
                // longer signed in.
                setResponsePage(LoginPage.class);
            }

        };
        add(mLogout);

        final String agentDir = Consts.SD5_PATH;
        final File file = new File(agentDir);

        final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {

            private static final long serialVersionUID = 1L;

            @Override
            protected IResourceStream getResourceStream() {
                return new AbstractResourceStream() {
                    private static final long serialVersionUID = 1L;
                    private transient InputStream mStream;

                    @Override
                    public InputStream getInputStream() throws ResourceStreamNotFoundException {
                        try {
                            // mTargetZip is set by the dlAll click handler before the download is
                            // initiated, so this opens the archive built for that click.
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
        
        AjaxLink<Void> downloadLink = new AjaxLink<Void>("dlAll") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                List<String> list = TroubleshootingUtil.getSD5ListOfFilePath(file);

                File f = TroubleshootingUtil.createSystemInfo(TroubleshootingUtil.systeminfoList, systemInfo);
                // Unlike DownloadAllLogPage, the system info file is zipped from where it was
                // created rather than first copied into the agent directory.
                list.add(f.getAbsolutePath());

                mTargetZip = TroubleshootingUtil.zipFiles(list, Consts.SD5_PATH);

                // The download begins only when the zip exists as a regular file; otherwise
                // nothing is sent back for this click.
                if (mTargetZip.exists() && mTargetZip.isFile()) {
                    download.initiate(target);
                }
            }

            // Asks the user for confirmation before the request is sent
            @Override
            protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
                super.updateAjaxAttributes(aAttributes);

                aAttributes.getAjaxCallListeners().add(new AjaxCallListener() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public CharSequence getPrecondition(final Component component) {
                        // Returning false from an Ajax precondition stops Wicket from sending the
                        // call, so pressing Cancel in the confirm box means onClick never runs and
                        // no zip is built.
                        StringBuffer sb = new StringBuffer();
                        sb.append("var b = confirm('");
                        sb.append("Download now?");
                        sb.append("');");
                        sb.append("if (!b) {return false;}");

                        return sb;
                    }

                });
            }
        };

        add(download);
        add(downloadLink);
    } // end of constructor
} // end of class
