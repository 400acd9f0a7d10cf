/*
 * Shows every user from the users DAO in a sortable, multi-select grid and keeps track of the rows
 * the admin has selected. On each render, the grid model loads all users and turns each one into a
 * row map of username, highest role, time zone name and enabled HTML. A row click replaces the
 * selection by re-reading each clicked username from the DAO, then redraws the east pane, which
 * this panel fills with a UserAdminCmdPanel. The selection map is shared by the click handler, the
 * head script that sends the selected usernames to the browser, and the public getter and setter.
 */
package com.velvera.ssm.server.web.admin.user;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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

public class UserAdminPanel extends PanePanel {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(UserAdminPanel.class);

	/**
	 * Injected by the bean name usersDao; it serves both the grid load and the lookups made on
	 * each click.
	 */
	@SpringBean(name = "usersDao")
	protected IUsersDao usersDao;

	/**
	 * Selected users keyed by username; it is replaced as a whole on each row click or
	 * setSelectedBeans call, so it never keeps users from an earlier selection.
	 */
	private Map<String, UsersBean> mSelectedMap = new HashMap<String, UsersBean>();
	private SlickGrid mSlickGrid;

	public UserAdminPanel(String aId, final ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.MASTER);

		add(new CssAppender("noMargin"));
		mSlickGrid = createNewDataGrid();
		add(mSlickGrid);
		
	}

	/**
	 * Create the user data grid with multi-select row click handling.
	 *
	 * @return the new data grid
	 */
	private SlickGrid createNewDataGrid() {
		// A LoadableDetachableModel keeps the list only for the current request, so each render
		// calls getAllUsers again and picks up users added or removed since.
		IModel<List<?>> aModel = new LoadableDetachableModel<List<?>>() {
			private static final long serialVersionUID = 1L;

			@Override
			public List<Map<String, Object>> load() {
				List<UsersBean> list = usersDao.getAllUsers();
				logger.debug("Load user list...., size:{}", list.size());
				return convertToDataMap(list);
			}
		};
		SlickGrid slickGrid = new SlickGrid("slickGrid", aModel) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
				logger.debug("aSelect id={}", StringUtil.arrayToDelimitedString(aSelect, ","));

				// Clearing first makes the selection exactly the clicked rows instead of adding
				// them to earlier ones.
				mSelectedMap.clear();
				StringBuffer sBuffer = new StringBuffer();
				for (String username : aSelect) {
					// Each id is read again from the DAO instead of taken from the grid row, so
					// the stored beans are current; a user deleted since the grid loaded yields
					// null.
					UsersBean newBean = usersDao.getUserByName(username);
					if (newBean == null) {
						sBuffer.append("Can't find user \"");
						sBuffer.append(username).append("\", maybe this user has been removed.");
					} else {
						mSelectedMap.put(newBean.getUsername(), newBean);
					}
				}
				// All missing users are gathered into one warning shown once, and the users that
				// were found are still kept as selected.
				if (sBuffer.length() > 0) {
					// out warning message
					mLayout.openDumpMessage(sBuffer.toString(), aTarget, true);
				}
				// The east pane is re-rendered on every click, even when a warning was shown.
				aTarget.add(mLayout.getEastPanel());
			}
		};
		slickGrid.setMultiSelect(true);
		slickGrid.setRowClick(true);

		SlickGridColumn col = new SlickGridColumn();
		col.setId("username");
		col.setName(new StringResourceModel("admin.user.UserAdminPanel.username", this, null));
		col.setField("username");
		col.setWidth(50);
		col.setSortable(true);
		slickGrid.addColumn(col);

		col = new SlickGridColumn();
		col.setId("roles");
		col.setName(new StringResourceModel("admin.user.UserAdminPanel.roles", this, null));
		col.setField("roles");
		col.setWidth(200);
		col.setSortable(true);
		slickGrid.addColumn(col);

		col = new SlickGridColumn();
		col.setId("timezone");
		col.setName(new StringResourceModel("admin.user.UserAdminPanel.timezone", this, null));
		col.setField("timezone");
		col.setWidth(80);
		col.setSortable(true);
		slickGrid.addColumn(col);

		col = new SlickGridColumn();
		col.setId("enabled");
		col.setName(new StringResourceModel("admin.user.UserAdminPanel.enabled", this, null));
		col.setField("enabled");
		col.setWidth(30);
		col.setSortable(true);
		// Enabled cells hold HTML from EnabledEnum.toHtml, so this column is given the
		// RawFormatter formatter instead of the default.
		col.setFormatter("RawFormatter");
		slickGrid.addColumn(col);

		slickGrid.add(new Behavior() {
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component component, IHeaderResponse aResponse) {
				StringBuffer sb = new StringBuffer();
				// Builds a script such as $.selectSlickItem('#grid1',["admin","guest"]); to run on
				// page load, passing the grid's markup id and the selected usernames as a JSON
				// array, so the browser gets the current selection every time the grid renders.
				sb.append("$.selectSlickItem('#").append(component.getMarkupId()).append("',");
				sb.append(JsonUtil.toJson(mSelectedMap.keySet())).append(");\n");
				aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});
		// The initial sort is ascending by username.
		slickGrid.setSortCol("username");
		slickGrid.setSortAsc(true);
		return slickGrid;
	}

	/**
	 * Get the selected users
	 *
	 * @return The user set which select from the data grid.
	 */
	public Map<String, UsersBean> getSelectedUsers() {
		// Returns a new map so callers cannot change the panel's selection, but the UsersBean
		// values inside it are the same objects.
		return new HashMap<>(mSelectedMap);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velvera.ssm.server.web.PanePanel#getCaption()
	 */
	@Override
	public String getCaption() {
		return getLocalizer().getString("admin.user.UserAdminPanel.title", this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.velvera.ssm.server.web.PanePanel#setupOtherPane(org.apache.wicket.ajax
	 * .AjaxRequestTarget)
	 */
	@Override
	public void setupOtherPane(final AjaxRequestTarget aTarget) {
		// Both overloads put a new UserAdminCmdPanel under the EAST id into the east pane; this
		// one passes the change to the Ajax target, while the other has no target.
		UserAdminCmdPanel createPanel = new UserAdminCmdPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(createPanel, aTarget);
	}

	@Override
	protected void setupOtherPane() {
		UserAdminCmdPanel createPanel = new UserAdminCmdPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(createPanel);
	}


	@Override
	public PaneEnum[] getHiddenPane() {
		// Declares DETAIL as the pane to hide and EAST, which setupOtherPane fills, as the pane to
		// show.
		return new PaneEnum[] { PaneEnum.DETAIL };
	}

	@Override
	public PaneEnum[] getShowPane() {
		return new PaneEnum[] { PaneEnum.EAST };
	}

	/**
	 * Replaces the selection with the given beans. With no arguments it only clears the selection,
	 * and if two beans share a username the later one wins.
	 */
	public void setSelectedBeans(UsersBean ...userBean) {
		mSelectedMap.clear();
		for (UsersBean user : userBean) {
			mSelectedMap.put(user.getUsername(), user);
		}
	}

	/**
	 * Builds one insertion-ordered row map per user. Both id and username hold the username, which
	 * matches the values onRowClick later looks up by name.
	 */
	private List<Map<String, Object>> convertToDataMap(Collection<UsersBean> aUsersBean) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (UsersBean bean : aUsersBean) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", bean.getUsername());
			map.put("username", bean.getUsername());
			// Each authority string is mapped through RoleEnum.getValueOf to a role name, and
			// duplicates are dropped.
			List<String> roleList = Stream.of(bean.getAuthorities())
					.map(au -> au.getAuthority())
					.map(aus -> RoleEnum.getValueOf(aus))
					.map(r -> r.name())
					.distinct()
					.collect(Collectors.toList());
			// show only the highest role (lowest ordinal)
			String auth = roleList.stream().map(e -> RoleEnum.valueOf(e))
					.min((r1, r2) -> Integer.compare(r1.ordinal(), r2.ordinal())).map(r -> r.toString()).orElse("");
			// Only the role with the lowest RoleEnum ordinal is shown: if a user maps to roles
			// with ordinals 1 and 3, the cell shows the ordinal-1 role; with no authorities it is
			// the empty string.
			map.put("roles", auth);
			// The time zone comes from a separate DAO call for each user, and TimeZone.getTimeZone
			// falls back to GMT for an id it does not recognise before the display name is taken.
			map.put("timezone",
					TimeZoneUtils.getTimeZoneDisplayName(TimeZone.getTimeZone(usersDao.getTimeZone(bean.getUsername()))));
			map.put("enabled", EnabledEnum.valueOf(bean.getEnabled()).toHtml());
			result.add(map);
		}
		return result;
	}
}
