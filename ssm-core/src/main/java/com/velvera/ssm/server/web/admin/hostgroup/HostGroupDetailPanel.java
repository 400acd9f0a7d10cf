/*
 * Shows the details of one host group: name, alias, type, granularity for physical groups, host
 * members, and member group names. Host members are first loaded through IHostGroupDao, capped at
 * mRows (20), when the "members" label renders and calls getHostMemberString. The "more" link
 * loads the full list from IMonitorInfo, stores the text in mHostMembers and sets mRows to 0. That
 * makes the next getHostMemberString keep the full text instead of querying again, after which it
 * resets mRows to 20. The link is visible while the loaded list is null or holds exactly 20 hosts.
 */
package com.velvera.ssm.server.web.admin.hostgroup;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.extensions.ajax.markup.html.IndicatingAjaxLink;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HostGroupDetailPanel for display host group detailed information
 * 
 */
public class HostGroupDetailPanel extends PanePanel {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory
					.getLogger(HostGroupDetailPanel.class);

	@SpringBean(name = "hostGroupDao")
	protected IHostGroupDao mHostGroupDao;
	
	@SpringBean(name = "monitorInfo")
	protected IMonitorInfo mMonitorInfo;

	private IModel<HostGroupBean> mModel;
	/**
	 * Member text returned by getHostMemberString; the "more" link overwrites it through
	 * setHostGroupMemberString.
	 */
	private String mHostMembers;
	/**
	 * Last loaded host list; its size controls whether the "more" link is visible.
	 */
	private List<HostBean> mHostMemebersList;
	/**
	 * Row limit for the next getHostMemberString; 0 makes that call skip the query once.
	 */
	private int mRows = 20;

	public HostGroupDetailPanel(String aId, ILayoutPage aLayout,
			final IModel<HostGroupBean> aModel) {
		super(aId, aLayout);

		mModel = aModel;
		// The compound model lets labels with no model of their own bind to the bean property with
		// the same id, so "hostgroupName" reads getHostgroupName().
		setDefaultModel(new CompoundPropertyModel<HostGroupBean>(mModel));

		add(new Label("hostgroupName"));
		add(new Label("alias"));

		// The PropertyModel resolves "hostMemberString" to getHostMemberString() each time the
		// label renders.
		Label members = new Label("members", new PropertyModel<String>(this, "hostMemberString"));
		members.setOutputMarkupId(true);

		add(members);

		IndicatingAjaxLink<Void> more = new IndicatingAjaxLink<Void>("more") {
            private static final long serialVersionUID = 1L;

            public void onClick(AjaxRequestTarget target) {
				StringBuffer sb = new StringBuffer();
				try {
				    // Fetches the full member list from monitor info by instance id and object id,
				    // with no row limit.
				    List<HostDetailBean> list = mMonitorInfo.getHostsByHostGroup(mModel.getObject().getInstanceId(),
				            mModel.getObject().getHostgroupObjectId());
					// Relies on getHostMemberString having assigned the list during an earlier
					// render; the list is refilled in place.
					mHostMemebersList.clear();
					for (HostDetailBean hb : list) {
						if (sb.length() > 0)
							sb.append(", ");
						sb.append(hb.getHost());
						HostBean bean = new HostBean();
		                // Copies matching properties from the detail bean into a HostBean, so the
		                // list keeps the same element type as the DAO result.
		                SSMBeanUtils.populate(hb, bean);
		                mHostMemebersList.add(bean);
					}
				} catch (DAOCheckException ex) {
					logger.error("Fetch HostGroup error id:{}, {}", mModel.getObject().getHostgroupObjectId(), ex);				
					return;
				}
				// With mRows at 0, the next getHostMemberString returns the text set below instead
				// of reloading 20 rows.
				mRows = 0;
				setHostGroupMemberString(sb.toString());
				target.add(members);
				// Re-rendering the link re-evaluates isVisible. For example, after 35 hosts load
				// the size is no longer 20, so the link hides; exactly 20 hosts leaves it visible.
				target.add(this);
			}

			@Override
			public boolean isVisible() {
				// Visible before the first load (null list) or when exactly 20 hosts were loaded,
				// which is the size at which the row limit may have cut the list.
				return mHostMemebersList == null ? true : mHostMemebersList.size() == 20;
			}

			@Override
			protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
				super.updateAjaxAttributes(attributes);
				// Adds client-side calls: disableLoading() runs before the request is sent and
				// enableLoading() runs after it.
				AjaxCallListener myAjaxCallListener = new AjaxCallListener() {
                    private static final long serialVersionUID = 1L;

                    @Override
					public CharSequence getBeforeSendHandler(Component component) {
						return "disableLoading();";
					}

					@Override
					public CharSequence getAfterHandler(Component aComponent) {
						return "enableLoading();";
					}
				};
				attributes.getAjaxCallListeners().add(myAjaxCallListener);
			}
		};

		// The placeholder tag keeps the link in the markup while hidden, so a later Ajax update
		// can show it again.
		more.setOutputMarkupPlaceholderTag(true);
		add(more);

		add(new Label("groupMembers",
				new PropertyModel<String>(this, "hostGroupMemberString")));
		
		add(new Label("hostgroupType", new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
			public String getObject() {
				HostGroupBean hgb = mModel.getObject();
				// Maps the stored type code to its GroupType constant and shows that constant's
				// text.
				IHostgroupObject.GroupType type = IHostgroupObject.GroupType.valueOf(hgb.getHostgroupType());
				return type.toString();
			}
		}));
		IModel<String> granularityModel = new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                HostGroupBean hgb = mModel.getObject();
                // A null bean, a null granularity, or a code that valueOf maps to null all show an
                // empty string.
                if (hgb != null && hgb.getGranularity() != null) {
                    GranularityEnum granularity = GranularityEnum.valueOf(hgb.getGranularity().shortValue());
                    if (granularity != null) {
                        return granularity.toString();
                    }
                }
                return "";
            }
        };
		add(new Label("granularity", granularityModel) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                HostGroupBean hgb = mModel.getObject();
                // Shown only for physical groups, by comparing the stored type code with
                // PHYSICAL's index.
                return hgb.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex();
            }
        });
	}

	public String getHostMemberString() {
		try {
			// With mRows above 0, queries up to mRows hosts and rebuilds the comma-separated text;
			// otherwise the text kept in mHostMembers is returned as is.
			if (mRows > 0) {
				mHostMemebersList = mHostGroupDao.getHostsByHostGroup(mModel.getObject().getHostgroupObjectId(), mRows);
				StringBuffer sb = new StringBuffer();
				for (HostBean hb : mHostMemebersList) {
					if (sb.length() > 0)
						sb.append(", ");
					sb.append(hb.getHostName());
				}
				mHostMembers = sb.toString();
			}
			// Resetting to 20 after every call means the full list from "more" lasts for one
			// render only, and the next render reloads 20 rows.
			mRows = 20;
		} catch (DAOCheckException ex) {
			ex.printStackTrace();
			logger.error("Fetch HostGroup error id:{}, {}", mModel.getObject().getHostgroupObjectId(), ex);				
		}
		// On a DAO failure, returns the previous text, which is null if nothing has loaded yet.
		return mHostMembers;
	}

	public void setHostGroupMemberString(String aHostMembers) {
		mHostMembers = aHostMembers;
	}

	/**
	 * Member groups are queried on every render without caching. A null entry adds an empty name,
	 * so [A, null, B] gives "A, , B".
	 */
	public String getHostGroupMemberString() {
		StringBuffer sb = new StringBuffer();
		try {
			List<HostGroupBean> list = mHostGroupDao.getHostGroupsMembers(mModel.getObject().getHostgroupObjectId());
			for (HostGroupBean hgb : list) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(hgb == null ? "" : hgb.getHostgroupName());
			}
		} catch (DAOCheckException ex) {
			logger.error("Fetch HostGroup error id:{}, {}", mModel.getObject().getHostgroupObjectId(), ex);				
		}
		return sb.toString();
	}

	@Override
	public String getCaption() {
		// Localized panel title, with "Host Group Detail" as the fallback.
		return getLocalizer().getString("admin.hostgroup.HostGroupDetailPanel.title", this, "Host Group Detail");
	}
}
