/*
 * Runs the master pane of an admin layout: it lists contacts in a sortable, multi-select grid and
 * keeps the detail and east panes in step with the chosen rows. The grid model loads the contacts
 * for this instance from the DAO and drops stale selections. It then flattens each bean into a map
 * whose keys match the column fields. Row clicks and setSelectedBeans rebuild two selection
 * structures together. mSelectedMap drives the detail model and the choice of detail panel.
 * mSelectSet is written into an onload script so the browser highlights the selected rows again
 * after each render.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactPanel extends PanePanel {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(ContactPanel.class);
	@SpringBean(name = "contactDao")
	protected IContactDao mContactDao;
	/**
	 * Selected contacts keyed by contact object id; a size of exactly one is what makes the detail
	 * panel appear instead of the no-detail panel.
	 */
	private Map<Integer, ContactBean> mSelectedMap = new HashMap<>();
	/**
	 * The same ids as Longs, serialized to JSON by the head behavior of the grid; onRowClick and
	 * setSelectedBeans refill it alongside mSelectedMap.
	 */
	private Set<Long> mSelectSet = new HashSet<>();
	private SlickGrid mSlickGrid;
	/**
	 * Gives the detail panel the single selected bean when exactly one is selected; for zero or
	 * several selections it returns a fresh empty ContactBean, so the detail model never yields
	 * null.
	 */
	private IModel<ContactBean> mDetailModel = new IModel<ContactBean>() {
		private static final long serialVersionUID = 1L;

		@Override
		public ContactBean getObject() {
			// if selected de facto one, return it, otherwise return empty contactBean
			if (mSelectedMap.size() == 1) {
				return mSelectedMap.values().iterator().next();
			} else {
				return new ContactBean();
			}
		}
	};
	/**
	 * Both detail panels are created once per ContactPanel and reused; getDetailPanel only chooses
	 * between them.
	 */
	private ContactDetailPanel mDetailPanel = new ContactDetailPanel(PaneEnum.DETAIL.getId(), mLayout, mDetailModel);
	private PanePanel mNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

	public ContactPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.MASTER);
		add(new CssAppender("noMargin"));
		mSlickGrid = createNewDataGrid();
		add(mSlickGrid);
		// Once the detail and east panes have loaded over Ajax, installs the detail panel that
		// fits the current selection and repaints the east pane.
		add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onLoaded(AjaxRequestTarget aTarget) {
				mLayout.setDetailPanel(getDetailPanel(), aTarget);
				aTarget.add(mLayout.getEastPanel());
			}
		});
	}

	private SlickGrid createNewDataGrid() {
		IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
			private static final long serialVersionUID = 1L;

			@Override
			public List<Map<String, Object>> load() {
				// The contact list is fetched for the current instance; the pruning below uses
				// List.contains, so it compares by ContactBean.equals. A selected contact deleted
				// in another session disappears from mSelectedMap here, and the detail model then
				// falls back to an empty bean.
				List<ContactBean> list = mContactDao.getContacts(getSSMApp().getSSMInstanceID());
				// maybe the selected objects have been deleted from other session.
				mSelectedMap.entrySet().removeIf(bean -> !list.contains(bean.getValue()));

				return convertToDataMap(list);
			}
		};

		SlickGrid slickGrid = new SlickGrid("slickGrid", model) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
				logger.debug("aSelect id={}", StringUtil.arrayToDelimitedString(aSelect, ","));
				// Both selections are cleared first, so a click replaces the selection rather than
				// adding to it. Each id is parsed as an int and re-read from the DAO so the detail
				// shows current data. Ids with no contact are skipped and reported together in one
				// dump message. Example: selecting "3" and "7" when 7 is gone leaves only 3, which
				// is one entry, so the detail panel shows along with the warning.
				mSelectSet.clear();
				mSelectedMap.clear();
				StringBuffer sb = new StringBuffer();
				for (String idStr : aSelect) {
					int id = Integer.parseInt(idStr);
					ContactBean newBean = mContactDao.getContact(id);
					if (newBean == null) {
						sb.append("Can't find contact, maybe this contact has been removed.");
					} else {
						mSelectedMap.put(newBean.getContactObjectId(), newBean);
						mSelectSet.add(Long.valueOf(newBean.getContactObjectId()));
					}
				}
				if (sb.length() > 0) {
					mLayout.openDumpMessage(sb.toString(), aTarget, true);
				}
				// The east pane is repainted, then the detail pane is chosen from the size of the
				// rebuilt selection.
				aTarget.add(mLayout.getEastPanel());
				mLayout.setDetailPanel(getDetailPanel(), aTarget);
			}
		};

		slickGrid.setMultiSelect(true);
		slickGrid.setRowClick(true);

		// Each column's field must equal a key written by convertToDataMap, otherwise the column
		// renders empty.
		SlickGridColumn col1 = new SlickGridColumn();
		col1.setId("contactName");
		col1.setName(new StringResourceModel("admin.contact.ContactPanel.name", this, null));
		col1.setField("contactName");
		col1.setWidth(100);
		col1.setSortable(true);
		slickGrid.addColumn(col1);

		SlickGridColumn col2 = new SlickGridColumn();
		col2.setId("alias");
		col2.setName(new StringResourceModel("name.contact.alias", this, null));
		col2.setField("alias");
		col2.setWidth(280);
		col2.setSortable(true);
		slickGrid.addColumn(col2);

		SlickGridColumn col3 = new SlickGridColumn();
		col3.setId("emailAddress");
		col3.setName(new StringResourceModel("name.contact.email", this, null));
		col3.setField("emailAddress");
		col3.setWidth(110);
		col3.setSortable(true);
		slickGrid.addColumn(col3);

		// On every render, adds an onload script that passes the grid's markup id and the JSON
		// array of mSelectSet to $.selectSlickItem, so the highlighted rows survive a repaint of
		// the grid.
		slickGrid.add(new Behavior() {
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component comp, IHeaderResponse response) {
				StringBuffer sb = new StringBuffer();
				sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
				sb.append(JsonUtil.toJson(mSelectSet)).append(");\n");
				response.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});

		slickGrid.setSortCol("contactName");
		slickGrid.setSortAsc(true);

		return slickGrid;
	}

	/**
	 * Returns a new map, so callers cannot change the selection through it, but the beans inside
	 * are the same objects.
	 */
	public Map<Integer, ContactBean> getSelectContact() {
		return new HashMap<Integer, ContactBean>(mSelectedMap);
	}

	@Override
	public String getCaption() {
		return getLocalizer().getString("admin.contact.ContactPanel.title", this, "Contact");
	}

	/**
	 * Ajax variant: builds a new ContactCmdPanel and installs it as the east pane through the
	 * request target; the overload below does the same without one.
	 */
	@Override
	public void setupOtherPane(AjaxRequestTarget aTarget) {
		ContactCmdPanel panel = new ContactCmdPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(panel, aTarget);
	}

	@Override
	protected void setupOtherPane() {
		ContactCmdPanel panel = new ContactCmdPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(panel);
	}

	@Override
	public PaneEnum[] getShowPane() {
		return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
	}

	/**
	 * One selected contact shows its detail; none or several show the no-detail panel.
	 */
	private PanePanel getDetailPanel() {
		if (mSelectedMap.size() == 1) {
			return mDetailPanel;
		} else {
			return mNoDetailPanel;
		}
	}

	/**
	 * Replaces mSelectedMap and mSelectSet, so the grid highlights the rows the detail pane shows; a
	 * duplicate id keeps the last bean.
	 */
	public void setSelectedBeans(ContactBean... contactBeans) {
		mSelectedMap.clear();
		mSelectSet.clear();
		for (ContactBean hgb : contactBeans) {
			mSelectedMap.put(hgb.getContactObjectId(), hgb);
			mSelectSet.add(Long.valueOf(hgb.getContactObjectId()));
		}
	}

	/**
	 * Each bean becomes an insertion-ordered map; the "id" entry holds the contact object id and
	 * the other keys match the grid's column fields.
	 */
	private List<Map<String, Object>> convertToDataMap(Collection<ContactBean> aContactBean) {
		List<Map<String, Object>> result = new ArrayList<>();

		for (ContactBean bean : aContactBean) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", bean.getContactObjectId());
			map.put("contactName", bean.getContactName());
			map.put("alias", bean.getAlias());
			map.put("emailAddress", bean.getEmailAddress());
			result.add(map);
		}
		return result;
	}
}
