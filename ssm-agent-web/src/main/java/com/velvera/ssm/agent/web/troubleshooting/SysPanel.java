/*
 * Lets the user pick system info sections with checkboxes and download them as a zip. mResultList
 * holds the names of the checked sections; each SysCheckBox adds or removes its own id as it is
 * toggled. Clicking download builds a system info file from that selection, zips it under SD5_PATH
 * and stores the result in mTargetZip. It then initiates the download behavior, whose later
 * request streams mTargetZip and names the file after it. mTargetZip therefore has to be assigned
 * before initiate is called.
 */
package com.velvera.ssm.agent.web.troubleshooting;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.troubleshooting.TroubleshootingUtil;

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

/**
 * Only sessions holding the ADMIN or USER role may create this panel.
 */
@AuthorizeInstantiation({ "ADMIN", "USER" })
public class SysPanel extends Panel {

	private static final long serialVersionUID = 1L;
	
	@SpringBean(name="systemInfo")
    protected ISystemInfo systemInfo; 
	
	private static Logger logger = LoggerFactory.getLogger(SysPanel.class);
	
	// Static, so every instance shares the same directory value.
	private static String agentDir = Consts.SD5_PATH;
	
	// Names of the checked sections, changed by SysCheckBox.onUpdate and read when the download
	// link is clicked.
	private List<String> mResultList;
    // Replaced on every download click and read by the download behavior's own request.
    private File mTargetZip;
	
	public SysPanel(String id, final Dialog modal) {
		super(id);
		
		mResultList = new ArrayList<String>();
        logger.debug("logPath={}", agentDir);
        
        // Starts with every system info entry selected, matching the checkboxes, which all start
        // checked.
        mResultList.addAll(TroubleshootingUtil.systeminfoList);
        // Each checkbox id is the exact string added to or removed from mResultList; unchecking
        // has an effect only when the id equals an entry.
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
		
		AjaxLink<Void> closeLink = new AjaxLink<Void>("close") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				modal.close(target);
			}
		};

		final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
			private static final long serialVersionUID = 1L;

			@Override
			protected IResourceStream getResourceStream() {
				return new AbstractResourceStream() {
					private static final long serialVersionUID = 1L;

					// Transient, so the open stream is not serialized with the page; close
					// releases it and nulls it, which makes a second close do nothing.
					private transient InputStream in;

					@Override
					public InputStream getInputStream()
							throws ResourceStreamNotFoundException {
						try {
							in = new FileInputStream(mTargetZip);
							return in;
						} catch (FileNotFoundException e) {
							// If the zip is gone when the download request arrives, the stack
							// trace is printed and null is returned instead of a stream.
							e.printStackTrace();
							return null;
						}
					}

					@Override
					public void close() throws IOException {
						if (in != null) {
							in.close();
							in = null;
						}
					}
				};
			}

			@Override
			protected String getFileName() {
				return mTargetZip.getName();
			}
		};

		final AjaxLink<Void> downloadLink = new AjaxLink<Void>("download") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
			    
			    // The system info file holds only the currently selected sections.
			    File f = TroubleshootingUtil.createSystemInfo(mResultList, systemInfo);
			    
				// The archive holds only the single generated file.
				mTargetZip = TroubleshootingUtil.zipFiles(Arrays.asList(f.getAbsolutePath()), Consts.SD5_PATH);
				for (String result : mResultList) {
					logger.debug("choose result={}", result);
				}
				// The download starts only when zipping produced a regular file; otherwise the
				// click ends without a response.
				if (mTargetZip.exists() && mTargetZip.isFile()) {
					download.initiate(target);
				}
			}
		};
		add(download);

		add(closeLink);
		add(downloadLink);
	}
	
	// Keeps its own copy of the id so onUpdate can add or remove that exact string.
	private final class SysCheckBox extends AjaxCheckBox {
	    private static final long serialVersionUID = 1L;

	    private String id;
	    
        public SysCheckBox(String id, IModel<Boolean> model) {
            super(id,model);
            this.id = id;
        }

        @Override
        protected void onUpdate(AjaxRequestTarget target) {
            // getModelObject is the box's new state after the Ajax update. Checking appends the id
            // and unchecking removes its first equal entry, so unchecking and then rechecking
            // "disk" moves it to the end of mResultList. Each id has only one box, so the add
            // always follows a removal and no duplicates build up.
            if (getModelObject()) {
                mResultList.add(this.id);
            } else {
                mResultList.remove(this.id);
            }
        }
        
    }
}
