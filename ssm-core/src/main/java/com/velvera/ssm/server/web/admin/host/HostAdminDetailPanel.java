/*
 * Shows one host's fields, read from a caller-supplied map model, and lists that host's licenses,
 * each coloured by how close it is to expiry. Every label uses a LoadableDetachableModel, so the
 * map is read again on each render and the pane follows whatever host the model currently resolves
 * to. The license list is fetched from the license DAO using the map's "hostObjectId" entry.
 * Clicking a license opens the layout's shared dialog on a LicenseInfoPanel. The map must hold
 * hostName, address, nm and alias entries, because each is read with toString and a missing key
 * throws NullPointerException.
 */
package com.velvera.ssm.server.web.admin.host;

import com.velvera.ssm.common.enums.LicenseDisplayEnum;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.AjaxLabelLink;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>HostAdminDetailPanel</code> describes the details of host
 * 
 */

public class HostAdminDetailPanel extends PanePanel {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(HostAdminDetailPanel.class);

	/**
	 * Injected by bean name from the Spring context; only the license list model uses it.
	 */
	@SpringBean(name = "licenseDao")
	protected ILicenseDao mLicenseDao;

	/**
	 * Supplies the host row map; it is read on every load rather than copied once.
	 */
	private IModel<Map<String, Object>> mModel;
	private Dialog mDialog;

	/**
	 * constructor
	 * 
	 * @param aId
	 * @param aLayout
	 * @param aModel
	 * @param hostTypeEnum
	 */
	public HostAdminDetailPanel(String aId, ILayoutPage aLayout, IModel<Map<String, Object>> aModel,
			HostTypeEnum hostTypeEnum) {
		super(aId, aLayout, PaneEnum.DETAIL);
		setMarkupId(PaneEnum.DETAIL.getId());

		this.mModel = aModel;
		// The dialog is shared with the layout; the license links fill it and open it.
		mDialog = mLayout.getDialog();

		add(new Label("hostName", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				return mModel.getObject().get("hostName").toString();
			}
		}));

		// Shows the same "hostName" entry as the label above, under a second markup id.
		add(new Label("name", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				return mModel.getObject().get("hostName").toString();
			}
		}));

		add(new Label("ipmiAddress", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				return mModel.getObject().get("address").toString();
			}
		}));

		Label nmLabel = new Label("hasNM", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				return mModel.getObject().get("nm").toString();
			}
		});
		add(nmLabel);
		nmLabel.setVisible(true);

		add(new Label("description", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				return mModel.getObject().get("alias").toString();
			}
		}));

		// Rebuilds the list of license rows from the DAO on each render.
		ListView<LicenseBean> listView = new ListView<LicenseBean>("keyActivation",
				new LoadableDetachableModel<List<LicenseBean>>() {
					private static final long serialVersionUID = 1L;

					@Override
					protected List<LicenseBean> load() {

						// The hostObjectId entry is cast to Integer, so it must be an Integer in
						// the map.
						List<LicenseBean> licenseList = mLicenseDao
								.getLicenseByHostId((Integer) mModel.getObject().get("hostObjectId"));

						// With no licenses, a placeholder named "Not Available" is added so the
						// list still renders one row; populateItem recognises it by that name.
						if (licenseList.size() == 0) {
							LicenseBean bean = new LicenseBean();
							bean.setName("Not Available");
							bean.setCreationDate(new Date());
							licenseList.add(bean);
						}
						return licenseList;
					}
				}) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(ListItem<LicenseBean> aItem) {
				LicenseBean license = aItem.getModelObject();
				// The match is by name alone, so any bean with this name gets a plain label and no
				// link or status class.
				if (license.getName().equals("Not Available")) {
					aItem.add(new Label("licenseLabel", license.getName()));
				} else {
					// Time left is measured from the BMC date, not the current time; e.g. an
					// expiration 10 days after the BMC date gives 864,000,000 ms, so 10 days and
					// the warning class.
					long timeBeforeExpire = (license.getExpirationDate().getTime() - license.getBmcDate().getTime());
					// Integer division truncates, so 14 days 23 hours gives 14 and still counts as
					// under 15; negative spans are caught by the millisecond check first.
					long dayBeforeExpire = timeBeforeExpire / (1000 * 60 * 60 * 24);

					// add class based on expiration status
					if (timeBeforeExpire < 0) {
						// expired already
						aItem.add(new AttributeAppender("class", Model.of("block_status critical"), " "));
					} else if (dayBeforeExpire < 15) {
						// expire in 15 days
						aItem.add(new AttributeAppender("class", Model.of("block_status warning"), " "));
					} else {
						// no issue
						aItem.add(new AttributeAppender("class", Model.of("block_status success"), " "));
					}

					// The link text is the display name LicenseDisplayEnum maps from the license
					// name.
					AjaxLabelLink statusLink = new AjaxLabelLink("licenseLabel") {
						private static final long serialVersionUID = 1L;

						@Override
						public void onClickLink(AjaxRequestTarget aTarget) {
							Panel panel = new LicenseInfoPanel(mDialog.getContentId(), mDialog, license);
							mDialog.setWidth(600);
							mDialog.setAutoHeight(true);
							mDialog.setTitle(getLocalizer().getString("admin.host.LicenseInfoPage.info", this, "License Info"));
							// Content and settings are applied before open so the dialog appears
							// already sized and titled.
							mDialog.setContent(panel, aTarget);
							mDialog.setDialogClass("");
							mDialog.setShowCloseButton(false);
							mDialog.open(aTarget);
						}

						@Override
						public IModel<String> getLabelModel() {
							return Model.of(LicenseDisplayEnum.getDisplayName(license.getName()));
						}
					};
					aItem.add(statusLink);

				}
			}
		};

		add(listView);

	}

	@Override
	public String getCaption() {

		return getLocalizer().getString("monitor.host.HostDetailPanel.title", this, "Detail");
	}
}// end of HostAdminDetailPanel class
