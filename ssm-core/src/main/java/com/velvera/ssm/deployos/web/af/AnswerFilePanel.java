/*
 * Lists answer files found under ./deploy/af in two tabbed grids, one for user-defined files and
 * one for templates, and tracks which rows the user has selected. Both grids load through the same
 * model code, which rescans the disk with getKickStartData, stores the result in mList and prunes
 * mSelectedMap. The grid that is visible decides which filename pattern the scan uses. Row ids are
 * positions in mList, so a row click maps ids straight back to beans, fills the selection and
 * swaps in a detail panel showing that file's content. The east command pane reads the selection
 * through getSelectKiskStart and is re-rendered after each click or tab switch.
 */
package com.velvera.ssm.deployos.web.af;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.deployos.af.AnswerFileScanner;
import com.velvera.ssm.deployos.enums.OSTypeEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AnswerFilePanel
 */
public class AnswerFilePanel extends PanePanel {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(AnswerFilePanel.class);

	/**
	 * Holds the selected beans keyed by bean id, which equals the bean's index in mList. Both
	 * grids share it, and it is cleared on each tab switch and each row click.
	 */
	private Map<Integer, KickStartBean> mSelectedMap = new HashMap<Integer, KickStartBean>();

	/**
	 * This list is replaced on every grid load, and row clicks index into whatever list the last
	 * load produced.
	 */
	private List<KickStartBean> mList = new ArrayList<KickStartBean>();

	private SlickGrid mUserDefinedSlickGrid;
	private SlickGrid mTemplateSlickGrid;

	/**
	 * "ALL", in any case, scans every OS folder the scanner reports; any other value is mapped to
	 * a single OS subtype through OSTypeEnum.parseSubtype.
	 */
	private String os = "ALL";

	private static final String DEPLOY_AF_FOLDER = "./deploy/af";

	private WebMarkupContainer mUserDefinedBlock;
	private WebMarkupContainer mTemplateBlock;

	private PanePanel mDetailPanel;
	/**
	 * The panel is built once and reused whenever a click selects zero rows, several rows or an
	 * unknown row.
	 */
	private PanePanel mNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

	/**
	 * Gets the os.
	 *
	 * @return the os
	 */
	public String getOs() {
		return os;
	}

	/**
	 * Sets the os.
	 *
	 * @param os the new os
	 */
	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * Instantiates a new answer file panel.
	 *
	 * @param aId the id
	 * @param aLayout the layout
	 */
	public AnswerFilePanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.MASTER);

		add(new CssAppender("noMargin"));

		mUserDefinedBlock = new Tabs.AjaxTab("name.deployment.af.userdefined");
		add(mUserDefinedBlock);
		mUserDefinedBlock.add(new CssAppender("noMargin"));

		mTemplateBlock = new Tabs.AjaxTab("name.deployment.af.template");
		add(mTemplateBlock);
		mTemplateBlock.add(new CssAppender("noMargin"));

		// refreshComponents hides the east command pane while the template grid is showing and
		// shows it otherwise, so Add, Edit and Delete are not offered next to templates.
		final Tabs tabs = new Tabs("tabs", mUserDefinedBlock, mTemplateBlock) {
			private static final long serialVersionUID = 1L;

			@Override
			public void refreshComponents(AjaxRequestTarget aTarget) {
				if (mTemplateSlickGrid.isVisible()) {
					mLayout.hideEastView(aTarget);
				} else {
					mLayout.showEastView(aTarget);
				}
			}
		};
		tabs.setDefaultPanel(mUserDefinedBlock);
		// On a tab switch the detail pane is reset and the selection cleared before the east pane
		// re-renders, so the command list drops back to Add only.
		tabs.onSwitchTab((tabPanel, target) -> {
			mLayout.setDetailPanel(new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout), target);
			mSelectedMap.clear();
			target.add(mLayout.getEastPanel());
		});
		add(tabs);

		mUserDefinedSlickGrid = createNewDataGrid("userdefinedGrid");
		mUserDefinedSlickGrid.setOutputMarkupId(true);
		mUserDefinedBlock.add(mUserDefinedSlickGrid);

		mTemplateSlickGrid = createNewDataGrid("templateGrid");
		mTemplateSlickGrid.setOutputMarkupId(true);
		mTemplateBlock.add(mTemplateSlickGrid);

		// Once the detail and east panes report that they are loaded, the detail pane is set to an
		// empty panel and the east pane is re-rendered.
		add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onLoaded(AjaxRequestTarget aTarget) {
				mLayout.setDetailPanel(new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout), aTarget);
				aTarget.add(mLayout.getEastPanel());
			}
		});
	}

	private SlickGrid createNewDataGrid(String aId) {

		// The model loads again after each detach, so each request that renders a grid rescans the
		// folder and rebuilds mList.
		IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
			private static final long serialVersionUID = 1L;

			@Override
			public List<Map<String, Object>> load() {

				mList = getKickStartData();

				// Selections whose bean no longer appears in the new list, as judged by the bean's
				// equals, are dropped so the command pane stops counting them.
				mSelectedMap.entrySet().removeIf(bean -> !mList.contains(bean.getValue()));

				return AnswerFilePanel.this.convertToDataMap(mList);
			}
		};

		SlickGrid slickGrid = new SlickGrid(aId, model) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {

				logger.debug("aSelect id={}", StringUtil.arrayToDelimitedString(aSelect, ","));
				// The grid sends its whole current selection, so the map is rebuilt from scratch.
				// An id outside mList, such as "5" when three files were loaded, adds a note
				// instead of a bean, and the collected note is shown once after the loop.
				mSelectedMap.clear();
				StringBuffer sb = new StringBuffer();
				for (String idStr : aSelect) {
					int id = Integer.parseInt(idStr);
					KickStartBean newBean = (id >= 0 && id < mList.size()) ? mList.get(id) : null;
					if (newBean == null) {
						sb.append("Can't find Answer File, maybe this Answer File has been removed.");
					} else {
						mSelectedMap.put(newBean.getId(), newBean);
					}
				}
				if (sb.length() > 0) {
					mLayout.openDumpMessage(sb.toString(), aTarget, true);
				}

				// The east pane is re-rendered so that getCommands sees the new selection size.
				aTarget.add(mLayout.getEastPanel());
				PanePanel panel = getDetailPanel(aSelect);
				mLayout.setDetailPanel(panel, aTarget);
			}

			private PanePanel getDetailPanel(String[] aSelect) {
				// Only a single valid selection gets a content panel. No selection, several rows,
				// or an out-of-range id fall back to the shared empty detail panel.
				if (aSelect == null || aSelect.length != 1) {
					return mNoDetailPanel;
				} else {
					int selectedId = Integer.parseInt(aSelect[0]);
					final KickStartBean selected = (selectedId >= 0 && selectedId < mList.size()) ? mList.get(selectedId) : null;
					if (selected == null) {
						return mNoDetailPanel;
					}
					mDetailPanel = new AnswerFileContentPanel(PaneEnum.DETAIL.getId(), mLayout, new IModel<KickStartBean>() {
						private static final long serialVersionUID = 1L;

						@Override
						public KickStartBean getObject() {
							// The bean is resolved once at selection time, so a reload does not
							// change which file is shown.
							return selected;
						}
					});
					return mDetailPanel;
				}
			}
		};

		// Multi-select lets several rows be chosen at once, which is what Delete works on.
		slickGrid.setMultiSelect(true);
		slickGrid.setRowClick(true);
		slickGrid.setHeightOffset(5);

		SlickGridColumn col1 = new SlickGridColumn();
		col1.setId("ksname");
		col1.setName(new StringResourceModel("KickStartBean.ksName", this).setDefaultValue("Answer File"));
		col1.setField("ksname");
		col1.setWidth(200);
		col1.setSortable(true);
		slickGrid.addColumn(col1);

		SlickGridColumn col2 = new SlickGridColumn();
		col2.setId("os");
		col2.setName(new StringResourceModel("KickStartBean.os", this).setDefaultValue("OS"));
		col2.setField("os");
		col2.setWidth(100);
		col2.setSortable(true);
		slickGrid.addColumn(col2);

		SlickGridColumn col3 = new SlickGridColumn();
		col3.setId("date");
		col3.setName(new StringResourceModel("KickStartBean.date", this).setDefaultValue("Last Modified Date"));
		col3.setField("date");
		col3.setWidth(200);
		// The grid receives dates as formatted strings, so this column names a date sorter for
		// them.
		col3.setSorter("new Slick.Sorter.Date('date')");
		col3.setSortable(true);
		slickGrid.addColumn(col3);

		// After each render, the client is told to reselect the rows whose ids are still in
		// mSelectedMap, keeping the highlight in step with the server-side selection across
		// reloads.
		slickGrid.add(new Behavior() {
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component comp, IHeaderResponse response) {
				StringBuffer sb = new StringBuffer();
				sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
				sb.append(JsonUtil.toJson(mSelectedMap.keySet())).append(");\n");
				response.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});
		// Rows start sorted by last-modified date, oldest first.
		slickGrid.setSortCol("date");
		slickGrid.setSortAsc(true);
		return slickGrid;
	}

	/**
	 * Gets the select kisk start.
	 *
	 * @return the select kisk start
	 */
	public Map<Integer, KickStartBean> getSelectKiskStart() {
		// Callers get a copy, so they can iterate it or build lists from it while row clicks keep
		// changing the live map.
		return new HashMap<Integer, KickStartBean>(mSelectedMap);
	}

	/**
	 * Gets the caption.
	 *
	 * @return the caption
	 */
	@Override
	public String getCaption() {
		return this.getLocalizer().getString("admin.AdminTreePanel.menu.deploy.af", this, "Answer File");
	}

	/**
	 * Setup other pane.
	 *
	 * @param aTarget the target
	 */
	public void setupOtherPane(AjaxRequestTarget aTarget) {
		// This overload is used during an Ajax request, where the new command pane replaces the
		// east pane through the target; the overload without arguments sets it without one.
		AnswerFileCmdPanel panel = new AnswerFileCmdPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(panel, aTarget);
	}

	/**
	 * Setup other pane.
	 */
	@Override
	protected void setupOtherPane() {
		AnswerFileCmdPanel panel = new AnswerFileCmdPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(panel);
	}

	/**
	 * Gets the show pane.
	 *
	 * @return the show pane
	 */
	@Override
	public PaneEnum[] getShowPane() {
		// Define if right-hand side panes are to be displayed
		return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
	}

	/**
	 * Converts the answer file beans to grid rows.
	 *
	 * @param aKickStartBean the answer file beans
	 * @return the grid rows
	 */
	private List<Map<String, Object>> convertToDataMap(Collection<KickStartBean> aKickStartBean) {
		// The keys match the column fields "ksname", "os" and "date", and "id" carries the bean id
		// the grid hands back on row clicks. The date is formatted in the page locale and the
		// session's time zone.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (KickStartBean bean : aKickStartBean) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", bean.getId());
			map.put("ksname", bean.getKsName());
			map.put("os", bean.getOs());
			map.put("date", DateUtil.toDateTimeString(bean.getDate(), getLocale(), TimeZoneUtils.getTimeZoneAttr(getSession())));
			result.add(map);
		}
		return result;
	}

	/**
	 * Gets the kick start data.
	 *
	 * @return the kick start data
	 */
	private List<KickStartBean> getKickStartData() {
		// Starting at -1 makes incrementAndGet yield 0, 1, 2 and so on, so with three matching
		// files the beans get ids 0 to 2, equal to their positions in the returned list.
		// onRowClick relies on this when it calls mList.get(id). The numbering runs on across OS
		// folders rather than restarting in each one.
		AtomicInteger atomic = new AtomicInteger(-1);
		List<KickStartBean> list = new ArrayList<KickStartBean>();
		String[] osTypes;
		if (this.getOs().equalsIgnoreCase("ALL")) {
			osTypes = AnswerFileScanner.getSupportedOSes(DEPLOY_AF_FOLDER).toArray(new String[0]);
		} else {
			String osSubtype = OSTypeEnum.parseSubtype(this.getOs());
			logger.debug("oSSubtypeEnum={}", osSubtype);
			osTypes = new String[] { osSubtype };
		}
		for (String osSubtype : osTypes) {
			/*
             *  User Defined Pattern
             *  (Regular Expression) Exclude all template.cfg
             */
			Pattern userdefinedPattern = Pattern.compile("^(.(?!_template.cfg$))+$");
			
			/*
             *  Template Pattern
             *  (Regular Expression) Include a templates file, an underline followed by a string 'template', and file extension '.cfg'.
             */               
			Pattern templatePattern = Pattern.compile("^[a-zA-Z0-9-_.]+_template\\.cfg$");
			
			// Whichever grid is visible picks the pattern, which lets the same load code serve
			// both tabs.
			List<File> files = mUserDefinedSlickGrid.isVisible() ? AnswerFileScanner.getAnswerFilesWithPattern(DEPLOY_AF_FOLDER, osSubtype, userdefinedPattern)
					: AnswerFileScanner.getAnswerFilesWithPattern(DEPLOY_AF_FOLDER, osSubtype, templatePattern);
			for (File file : files) {
				KickStartBean bean = new KickStartBean();
				bean.setId(atomic.incrementAndGet());
				// The name stops before the last ".cfg", so "web.cfg" becomes "web".
				bean.setKsName(file.getName().substring(0, file.getName().lastIndexOf(".cfg")));
				bean.setDate(new Date(file.lastModified()));
				bean.setOs(osSubtype);
				try {
					// If reading fails, the error is logged and the bean is still listed, with no
					// content set.
					bean.setKsContent(FileUtil.getContent(file));
				} catch (IOException e) {
					logger.error("", e);
				}
				list.add(bean);
			}	
		}
		return list;
	}
}
