/*
 * Lets a user pick categories of system information with Ajax check boxes, builds a report from
 * the picked categories, zips it under the agent directory and streams the zip to the browser. The
 * selection list starts as a copy of DebugUtil.systeminfoList, and each box adds or removes its
 * own id when toggled. A download click writes the report, zips it and stores the zip in
 * mTargetZip, then starts the download behavior. The behavior's stream and file name both read
 * that field, so a click must come before either is requested.
 */
package com.velvera.ssm.agent.web.debug;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.debug.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "ADMIN", "USER" })
public class SysPanel extends Panel {
	private static final long serialVersionUID = 1L;
	@SpringBean(name = "systemInfo")
	protected ISystemInfo systemInfo;
	private static Logger logger = LoggerFactory.getLogger(SysPanel.class);
    
	private static String agentDir = Consts.SD5_PATH;
    // Category ids passed to createSystemInfo; an ArrayList, so it keeps toggle order and allows
    // duplicates.
    private List<String> mResultList = new ArrayList<>();
    // Null until the first download click and replaced on each click; the download stream and file
    // name read it.
    private File mTargetZip;

    public SysPanel(String id, Dialog modal) {
        super(id);
        logger.debug("logPath={}", agentDir);
        mResultList.addAll(DebugUtil.systeminfoList);

        // Every box starts checked, but its id is added or removed only on a later toggle, so
        // until then the selection is whatever systeminfoList held.
        add(new SysCheckBox("bios", Model.of(true)));
        add(new SysCheckBox("baseboard", Model.of(true)));
        add(new SysCheckBox("chassis", Model.of(true)));
        add(new SysCheckBox("disk", Model.of(true)));
        add(new SysCheckBox("memory", Model.of(true)));
        add(new SysCheckBox("network", Model.of(true)));
        add(new SysCheckBox("printer", Model.of(true)));
        add(new SysCheckBox("processor", Model.of(true)));
        add(new SysCheckBox("slot", Model.of(true)));
        add(new SysCheckBox("ipmi", Model.of(true)));

        AjaxLink closeLink = new AjaxLink<Void>("close") {
			private static final long serialVersionUID = 1L;
			@Override
			public void onClick(final AjaxRequestTarget target) {
                modal.close(target);
            }
        };
        final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
			private static final long serialVersionUID = 1L;
			@Override
			protected IResourceStream getResourceStream() {
                return new AbstractResourceStream() {
                	private static final long serialVersionUID = 1L;
                	// Held so close() can release the stream opened in getInputStream; transient
                	// keeps it out of page serialization.
                	private transient InputStream mStream;
					@Override
                    public InputStream getInputStream() throws ResourceStreamNotFoundException {
                        try {
                            mStream = new FileInputStream(mTargetZip);
                            return mStream;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // If the zip is missing, the trace is printed and null is returned instead
                        // of throwing ResourceStreamNotFoundException.
                        return null;
                    }
                    @Override
                    public void close() throws IOException {
                        // Clearing the field after closing makes a second close call do nothing.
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
        AjaxLink downloadLink = new AjaxLink<Void>("download") {
			private static final long serialVersionUID = 1L;
			@Override
            public void onClick(AjaxRequestTarget target) {
                // Writes one report file from the current selection; its absolute path is wrapped
                // in a one-element list because zipFiles takes a list of paths.
                File file = DebugUtil.createSystemInfo(mResultList, systemInfo);
                mTargetZip = DebugUtil.zipFiles(Arrays.asList(file.getAbsolutePath()), Consts.SD5_PATH);
                for (String result : mResultList) {
                    logger.debug("choose result={}", result);
                }
                // The download starts only when the zip exists as a regular file; otherwise the
                // click has no visible effect.
                if (mTargetZip.exists() && mTargetZip.isFile()) {
                    download.initiate(target);
                }
            }
        };
        add(download);
        add(closeLink);
        add(downloadLink);
    }

    private final class SysCheckBox extends AjaxCheckBox {
		private static final long serialVersionUID = 1L;
		private String id;

        public SysCheckBox(String id, IModel<Boolean> model) {
            super(id, model);
            this.id = id;
        }
        @Override
        protected void onUpdate(AjaxRequestTarget target) {
            // After the Ajax update, getModelObject returns the box's new state: true adds this id
            // and false removes it.
            if (getModelObject()) {
                mResultList.add(id);
            } else {
                // remove(Object) drops only the first matching entry, so an id listed twice is
                // still selected once afterwards.
                mResultList.remove(id);
            }
        }
    }
}
