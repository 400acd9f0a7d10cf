/*
 * Shows the entries of the Consts.SD5_PATH directory in a dialog, each with a checkbox, a size and
 * a type icon, and zips the checked ones for download. The directory is listed once, at
 * construction, into mPathList, which feeds the repeater. mResultList starts as a copy of it, so
 * every entry begins selected. Checkbox callbacks add or remove paths in mResultList, and the
 * download link zips whatever it holds at click time, stores the archive in mTargetZip and starts
 * the download behavior, which reads that field. The close link closes the Dialog passed in.
 */
package com.velvera.ssm.agent.web.troubleshooting;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;
import com.velvera.ssm.web.troubleshooting.TroubleshootingUtil;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogPanel extends Panel {
	
	private static Logger logger = LoggerFactory.getLogger(LogPanel.class);
	private static final long serialVersionUID = 1L;
	private List<String> mPathList;
	private List<String> mResultList;
	private File mTargetZip;
	
	public LogPanel(String id, final Dialog modal) {
		super(id);
		
		final String agentDir = Consts.SD5_PATH;
		final File file = new File(agentDir);
		// Returns HTML for a red warning when the path is not a directory, or an empty string
		// otherwise; the label below turns off escaping so the markup renders instead of showing
		// as text.
		final LoadableDetachableModel<String> messageModel = new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				if (!file.isDirectory()) {
					return "<b><font color=red>Directory \"" + agentDir + "\" not found!!</font></b>";
				} else {
					return "";
				}
			}

		};
		final Label message = new Label("message", messageModel);
		message.setEscapeModelStrings(false);
		
		mPathList = TroubleshootingUtil.getSD5ListOfFilePath(file);
		// Kept as a separate list so that unchecking an entry leaves the rows shown by the
		// repeater untouched.
		mResultList = new ArrayList<String>();
		mResultList.addAll(mPathList);

		final WebMarkupContainer container = new WebMarkupContainer("container");
		container.setOutputMarkupId(true);
		
		LoadableDetachableDataProvider<String> provider = new LoadableDetachableDataProvider<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<String> load() {
				// Always hands back the list taken at construction, so files added to the
				// directory later do not appear until the panel is built again.
				return mPathList;
			}

		};
		
		final DataView<String> repeater = new DataView<String>("repeater",
				provider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(Item<String> item) {
                final String pathLabel = item.getModelObject();
				
				final File f = new File(pathLabel);
                final AjaxCheckBox check = new AjaxCheckBox("check", Model
                        .<Boolean> of(true)) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // Unchecking removes the first equal path, and checking again appends it
                        // at the end, so the order in mResultList can differ from the order shown.
                        if (getModelObject()) {
                            mResultList.add(pathLabel);
                        } else {
                            mResultList.remove(pathLabel);
                        }
                    }
                };
				// Directory rows cannot be toggled; since their box starts checked, a directory
				// path stays in mResultList for the whole life of the panel.
				check.setEnabled(!f.isDirectory());
				
				Image img;
				// Suffixes are tested before the directory check, so a directory named "logs.txt"
				// gets the text icon rather than the folder one.
				if (pathLabel.endsWith(".txt")) {
					img = new Image("img", new ContextRelativeResource(
							"/css/imgs/admin/mime_txt.png"));
				} else if (pathLabel.endsWith(".xml")) {
					img = new Image("img", new ContextRelativeResource(
							"/css/imgs/admin/mime_xml.png"));
				} else if (new File(pathLabel).isDirectory()) {
					img = new Image("img", new ContextRelativeResource(
							"/css/imgs/admin/folder.png"));
				} else {
					img = new Image("img", new ContextRelativeResource(
							"/css/imgs/admin/file.png"));
				}

				final LoadableDetachableLabel label = new LoadableDetachableLabel(
						"path", pathLabel, this, pathLabel);
				// A plain file of 2048 bytes shows "2048 Bytes", while a directory gets an empty
				// size.
				if (f.isDirectory()) {
					item.add(new Label("size", ""));
				} else {
                    item.add(new LoadableDetachableLabel("size", f.length() + " Bytes", this, f.length() + " Bytes"));
                }
                item.add(check);
				item.add(label);
				item.add(img);
			}
		};
		container.add(repeater);
		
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
					private transient InputStream mStream;

					@Override
					public InputStream getInputStream()
							throws ResourceStreamNotFoundException {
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
		
		final AjaxLink<Void> downloadLink = new AjaxLink<Void>("download") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				// Zips the current selection into the agent directory; the download starts only
				// when the returned file exists and is a regular file.
				mTargetZip = TroubleshootingUtil.zipFiles(mResultList, Consts.SD5_PATH);

				for (String path : mResultList) {
					logger.debug("choose file path={}", path);
				}
				if (mTargetZip.exists() && mTargetZip.isFile()) {
					download.initiate(target);
				}
			}
		};
		add(download);
		add(container);
		add(closeLink);
		add(downloadLink);
		add(message);
    }
}
