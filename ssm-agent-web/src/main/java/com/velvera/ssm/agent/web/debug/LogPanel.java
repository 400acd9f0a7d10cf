/*
 * Lists the files and folders under Consts.SD5_PATH in a dialog, lets the user untick entries, and
 * downloads the ticked ones as one zip. The path list is read once when the panel is built;
 * mResultList starts as a copy of it, and each checkbox adds or removes its own path. The download
 * link zips mResultList, stores the result in mTargetZip and triggers the download behavior, which
 * opens that file in a later request.
 */
package com.velvera.ssm.agent.web.debug;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;
import com.velvera.ssm.web.debug.DebugUtil;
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
	/**
	 * Snapshot taken in the constructor; the data provider returns this same list on every render,
	 * so files created afterwards appear only in a newly built panel.
	 */
	private List<String> mPathList;
	/**
	 * Paths that will be zipped; it starts with every entry of mPathList because every checkbox
	 * starts ticked.
	 */
	private List<String> mResultList;
	/**
	 * Set by the download click and read when the browser fetches the file, so it must hold its
	 * value between the two requests.
	 */
	private File mTargetZip;
	public LogPanel(String id, final Dialog modal) {
		super(id);
		final String dirPath = Consts.SD5_PATH;
		final File file = new File(dirPath);

		LoadableDetachableModel<String> model = new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				// Shows a red warning when the directory is absent; otherwise the empty string
				// leaves the label blank.
				if (!file.isDirectory()) {
					return "<b><font color=red>Directory \"" + dirPath + "\" not found!!</font></b>";
				}
				return "";
			}
		};

		Label message = new Label("message", model);
		// Escaping is off so the warning's HTML tags render instead of appearing as text.
		message.setEscapeModelStrings(false);

		mPathList = DebugUtil.getSD5ListOfFilePath(file);
		mResultList = new ArrayList<String>();
		mResultList.addAll(mPathList);
		WebMarkupContainer container = new WebMarkupContainer("container");
		container.setOutputMarkupId(true);

		LoadableDetachableDataProvider<String> dataProvider = new LoadableDetachableDataProvider<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<String> load() {
				return mPathList;
			}
		};

		DataView<String> repeater = new DataView<String>("repeater", dataProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(final Item<String> item) {
				final String pathLabel = item.getModelObject();
				final File file = new File(pathLabel);

				AjaxCheckBox check = new AjaxCheckBox("check", Model.of(true)) {
					private static final long serialVersionUID = 1L;

					@Override
					protected void onUpdate(AjaxRequestTarget target) {
						boolean isCheck = (Boolean) getModelObject();
						if (isCheck) {
							mResultList.add(pathLabel);
						} else {
							// remove drops only the first equal entry, so alternately unticking
							// and ticking a box leaves its path in the list at most once.
							mResultList.remove(pathLabel);
						}
					}
				};
				// Folders are listed but cannot be toggled.
				check.setEnabled(!file.isDirectory());

				Image image = null;
				// The icon is picked by suffix first and only then by the directory test, so a
				// folder whose name ends in .txt gets the text icon.
				if (pathLabel.endsWith(".txt")) {
					image = new Image("img", new ContextRelativeResource("/css/imgs/admin/mime_txt.png"));
				} else if (pathLabel.endsWith(".xml")) {
					image = new Image("img", new ContextRelativeResource("/css/imgs/admin/mime_xml.png"));
				} else if (new File(pathLabel).isDirectory()) {
					image = new Image("img", new ContextRelativeResource("/css/imgs/admin/folder.png"));
				} else {
					// default
					image = new Image("img", new ContextRelativeResource("/css/imgs/admin/file.png"));
				}
				LoadableDetachableLabel pathText = new LoadableDetachableLabel("path", pathLabel, this, pathLabel);

				// Folders get an empty size cell; files show their length, so a 2048-byte file
				// reads "2048 Bytes".
				if(file.isDirectory()) {
					item.add(new Label("size", ""));
				}
				else {
					item.add(
							new LoadableDetachableLabel("size", file.length() + " Bytes", this, file.length() + " Bytes")
							);
				}
				item.add(check);
				item.add(pathText);
				item.add(image);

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
		// Create download behavior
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

		AjaxLink<Void> downloadLink = new AjaxLink<Void>("download") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {

				// The zip is written into Consts.SD5_PATH, the same directory whose contents are
				// listed.
				mTargetZip = DebugUtil.zipFiles(mResultList, Consts.SD5_PATH);

				for (String path : mResultList) {
					logger.debug("choose file path={}", path);
				}

				// If the zip is missing or not a regular file, no download starts and the click
				// gives no visible response.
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
