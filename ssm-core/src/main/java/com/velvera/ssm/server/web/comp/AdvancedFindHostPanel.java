/*
 * Dialog panel for searching hosts, picking rows in a grid and handing the picked hosts to a
 * subclass through submitChecked. A search from the filter row calls fetchQueryList, which runs
 * the injected interactor and stores the result in mQueryList. The grid's model turns that list
 * into row maps and records each bean in mObjectMap under its id. On submit, the hidden findResult
 * field posts a comma-separated id list, which is converted back to beans through mObjectMap. Both
 * dialog buttons restore the dialog width that the constructor replaced.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.dao.host.vo.HostSearchBean;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.usecase.host.gethost.SearchHostsException;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.usecase.host.gethost.SearchHostsSystinfoOutput;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.comp.slickgrid.filter.SGFilter;
import com.velvera.ssm.web.comp.slickgrid.filter.SlickGridFilter;
import com.velvera.ssm.web.lambda.ISerializableSupplier;
import com.velvera.ssm.web.lambda.LambdaModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.HiddenField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.model.util.CollectionModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 除了可選擇的欄位外，尚有其中幾個可設定篩選條件 進階搜尋
 * 
 *
 */
public abstract class AdvancedFindHostPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

	private static final long serialVersionUID = 3882170614460841905L;
	private static Logger logger = LoggerFactory.getLogger(AdvancedFindHostPanel.class);

	@SpringBean(name = "searchHostSysinfoInteractor")
	private SearchHostsInteractor<?> searchHostInteractor;

	private Dialog mDialog;
	private Form<?> mForm;

	/**
	 * Holds a message key, not display text; the hint label resolves it at render time.
	 */
	private String hintMsg;// information of advised search pattern
	private SlickGrid mSlickGrid;
	private SlickGridFilter filter;

	private FindPanel.SelectType selectType = FindPanel.SelectType.CHECKBOX;
	/**
	 * Replaced by the dialog's own width in the constructor and written back to the dialog when
	 * either button closes it.
	 */
	private int orgDialogWidth = 600;
	private HiddenField<Collection<HostSearchBean>> mFindResult;
	private List<HostSearchBean> mQueryList = new ArrayList<>();
	/**
	 * Receives the converted value of findResult when the form is submitted; the submit button
	 * copies it into a new list before passing it on.
	 */
	private IModel<Collection<HostSearchBean>> selectModel = new CollectionModel<HostSearchBean>(new ArrayList<HostSearchBean>());
	/**
	 * Keyed by String.valueOf of each bean's host object id, which is the form the ids take in the
	 * posted findResult value.
	 */
	private Map<String, HostSearchBean> mObjectMap = new HashMap<>();
	private List<AdvancedFindHostColumns> columns = Arrays.asList(AdvancedFindHostColumns.values());

	public AdvancedFindHostPanel(Dialog aDialog, ILayoutPage aLayout) {
		this(aDialog, aLayout, null);
	}

	public AdvancedFindHostPanel(Dialog aDialog, ILayoutPage aLayout, List<AdvancedFindHostColumns> aColumns) {
		super(aDialog.getContentId(), aLayout);
		mDialog = aDialog;
		orgDialogWidth = aDialog.getWidth();

		if (aColumns != null) {
			columns = aColumns;
		}
		// The dialog width is the sum of the column widths, held between 600 and 1024. With all
		// eight default columns the sum is 150*7+100 = 1150, which becomes 1024. With only
		// HOST_NAME and HOST_TYPE the sum is 250, which becomes 600.
		int totalWidth = columns.stream().mapToInt(AdvancedFindHostColumns::getWidth).sum();
		totalWidth = totalWidth > 1024 ? 1024 : totalWidth;
		totalWidth = totalWidth < 600 ? 600 : totalWidth;

		mDialog.setWidth(totalWidth);
		mForm = new Form<>("form");
		mForm.add(new FormBehavior(mForm));
		add(mForm);

		// The grid must exist before the filter, which takes it as an argument. The check column
		// type is read from selectType here, during construction, and a later setSelectType call
		// updates it.
		mSlickGrid = createSlickGrid();
		// Builds one filter per column in column order, so HOST_TYPE gets its select filter and
		// every other column gets a text filter.
		List<SGFilter> list = columns.stream().map(AdvancedFindHostColumns::newSGFilter).collect(Collectors.toList());
		filter = new SlickGridFilter("slickgridfilter", mSlickGrid, list) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void doSearch(AjaxRequestTarget aTarget, Map<String, String> map) {
				// Replaces the stored result first, so the grid refresh reloads rows from the new
				// search through the grid model's load.
				mQueryList = fetchQueryList(map);
				mSlickGrid.refreshData(aTarget);
			}
		};
		// Shows an empty string when no hint key is set; otherwise it shows the localized text,
		// using the key itself when no resource is found.
		@SuppressWarnings("unchecked")
		IModel<String> model = (IModel<String>) LambdaModel.create((ISerializableSupplier<String> & Serializable) () -> {
			if (Strings.isEmpty(hintMsg)) {
				return "";
			}
			return getString(hintMsg, null, hintMsg);
		});
		// information of advised search pattern
		Label hintMsgLabel = new Label("hintMsg", model);
		// Appends display:none whenever the resolved hint text is empty, so an unset hint takes no
		// room; the leading semicolon separates it from any existing style.
		hintMsgLabel.add(new AttributeAppender("style", LambdaModel.create((ISerializableSupplier<String> & Serializable) () -> {
			if (Strings.isEmpty(model.getObject())) {
				return ";display:none";
			}
			return "";
		})));
		mForm.add(hintMsgLabel);

		mFindResult = new HiddenField<Collection<HostSearchBean>>("findResult", selectModel) {
			private static final long serialVersionUID = 1L;

			@SuppressWarnings("unchecked")
			@Override
			public <C> IConverter<C> getConverter(Class<C> aType) {
				// Converts only from text. It splits the posted value on commas and keeps, in
				// posted order, the beans whose id is in mObjectMap, dropping the rest. For
				// example, "7,12,99" with only 7 and 12 loaded gives two beans, and an empty
				// string splits to one empty id and gives an empty list.
				IConverter<Collection<HostSearchBean>> converter = new IConverter<Collection<HostSearchBean>>() {

					private static final long serialVersionUID = 1L;

					@Override
					public Collection<HostSearchBean> convertToObject(String aValue, Locale aLocale) {
						String[] ids = aValue.split(",");
						List<HostSearchBean> result = new ArrayList<>();
						for (String id : ids) {
							if (mObjectMap.containsKey(id)) {
								result.add(mObjectMap.get(id));
							}
						}
						return result;
					}

					@Override
					public String convertToString(Collection<HostSearchBean> aValue, Locale aLocale) {
						return null;
					}
				};
				return (IConverter<C>) converter;
			}
		};
		mForm.add(mSlickGrid);
		mFindResult.setConvertEmptyInputStringToNull(false);
		// Sets the markup id to the plain component id "findResult", so the element has a fixed id
		// in the page instead of a generated one.
		mFindResult.setMarkupId(mFindResult.getId());
		mFindResult.setOutputMarkupId(true);
		mForm.add(mFindResult);
		mForm.add(filter);

	}

	/**
	 * Copies the String filter map into an Object map because QueryRequest.addQueries takes Object
	 * values. An empty map sends no query terms, which the grid model uses for its first,
	 * unfiltered load. A SearchHostsException is logged, and an empty list is returned so the grid
	 * shows no rows.
	 */
	protected List<HostSearchBean> fetchQueryList(Map<String, String> map) {
		QueryRequest hostReq = new QueryRequest();
		logger.debug("queryMap={}", map);
		Map<String, Object> wrapMap = new HashMap<>();
		wrapMap.putAll(map);
		hostReq.addQueries(wrapMap);

		SearchHostsInput input = new SearchHostsInput(hostReq);
		SearchHostsSystinfoOutput output = new SearchHostsSystinfoOutput();
		try {
			searchHostInteractor.execute(input, output);
			List<HostSearchBean> queryList = output.getResult();
			return queryList;
		} catch (SearchHostsException e) {
			logger.error("", e);
			return Collections.emptyList();
		}
	}

	/**
	 * Maps CHECKBOX to a checkbox select column and RADIO to a radio column; any other select type
	 * gives null.
	 */
	private SlickGrid.CheckColumn getCheckColumnType() {
		if (selectType == FindPanel.SelectType.CHECKBOX) {
			return SlickGrid.CheckColumn.checkbox_select;
		}
		if (selectType == FindPanel.SelectType.RADIO) {
			return SlickGrid.CheckColumn.radio;
		}
		return null;
	}

	/**
	 * Builds one map per bean whose keys match the column names, with "id" set to the host object
	 * id. As a side effect it registers each bean in mObjectMap, so only rows that have been shown
	 * can be resolved from a submitted id.
	 */
	private List<Map<String, Object>> convertToDataMap(List<HostSearchBean> aList) {
		List<Map<String, Object>> result = new ArrayList<>();

		for (HostSearchBean hostSearchBean : aList) {
			Map<String, Object> map = new HashMap<>();
			Object id = hostSearchBean.getHostObjectId();
			map.put("id", id);
			map.put("address", hostSearchBean.getAddress());
			map.put("hostName", hostSearchBean.getHostName());
			map.put("hostType", hostSearchBean.getHostType());
			map.put("baseboardModel", hostSearchBean.getBaseboardModel());
			map.put("baseboardSerialNumber", hostSearchBean.getBaseboardSerialNumber());
			map.put("baseboardManufacturer", hostSearchBean.getBaseboardManufacturer());
			map.put("computerModel", hostSearchBean.getComputerModel());
			map.put("computerSerialNumber", hostSearchBean.getComputerSerialNumber());
			map.put("description", hostSearchBean.getAlias());
			result.add(map);
			mObjectMap.put(String.valueOf(id), hostSearchBean);
		}

		return result;
	}

	private SlickGrid createSlickGrid() {
		// Only the first load queries, using no filters. A load after a detach reuses mQueryList,
		// as set by that query or by a later doSearch, so re-rendering does not run the search
		// again.
		IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
			private static final long serialVersionUID = 1L;
			private boolean first = true;

			@Override
			public List<Map<String, Object>> load() {

				if (first) {
					mQueryList = fetchQueryList(new HashMap<>());
				}
				first = false;
				return convertToDataMap(mQueryList);
			}
		};

		SlickGrid slickGrid = new SlickGrid("slickGrid", model);
		slickGrid.setMultiSelect(false);
		slickGrid.setSelectionInit(SlickGrid.SelectionInit.none);
		slickGrid.setCheckColumn(getCheckColumnType());
		slickGrid.setRowClick(false);
		slickGrid.setResizeType(SlickGrid.ResizeType.none);

		for (AdvancedFindHostColumns column : columns) {
			SlickGridColumn col = new SlickGridColumn();
			col.setId(column.getColumnName());
			String i18nKey = column.getI18nKey();
			col.setName(new StringResourceModel(i18nKey, this).setDefaultValue(i18nKey));
			col.setField(column.getColumnName());
			col.setWidth(column.getWidth());
			col.setSortable(column.isSortable());
			col.setFocusable(column.isFocusable());
			col.setSorter(column.getSorter());
			slickGrid.addColumn(col);
		}

		// On page load, calls initAdvancedFindPanel with a "#"-prefixed selector for the grid's
		// markup id; that function comes from the script added in this panel's renderHead.
		slickGrid.add(new Behavior() {
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component comp, IHeaderResponse response) {

				StringBuffer sb = new StringBuffer();
				sb.append("initAdvancedFindPanel(");
				sb.append("'#").append(comp.getMarkupId()).append("'");
				sb.append(");\n");

				response.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});

		return slickGrid;
	}

	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
		list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				submitChecked(aTarget, new ArrayList<>(selectModel.getObject()));
				mDialog.setWidth(orgDialogWidth);
				mDialog.close(aTarget);
			}

			@Override
			public String getButtonName() {
				return "button.submit";
			}

			@Override
			public void onError(AjaxRequestTarget aTarget) {
			}
		});
		list.add(new Dialog.IDialogNamedCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				if (mDialog != null) {
					mDialog.setWidth(orgDialogWidth);
					mDialog.close(aTarget);
				}
			}

			@Override
			public String getButtonName() {
				return "button.close";
			}
		});
		return list;
	}

	/**
	 * Receives the picked beans in the order their ids were posted; the list may be empty.
	 */
	protected abstract void submitChecked(AjaxRequestTarget aTarget, List<HostSearchBean> aList);

	@Override
	public Form<?> getForm() {
		return mForm;
	}

	public AdvancedFindHostPanel setHintMsg(String hintMsg) {
		this.hintMsg = hintMsg;
		return this;
	}

	/**
	 * Also updates the grid that the constructor already built, because the grid read the check
	 * column type only once, at construction.
	 */
	public AdvancedFindHostPanel setSelectType(FindPanel.SelectType aSelectType) {
		selectType = aSelectType;
		mSlickGrid.setCheckColumn(getCheckColumnType());
		return this;
	}

	@Override
	public void renderHead(IHeaderResponse response) {
		response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(AdvancedFindHostPanel.class, "AdvancedFindHostPanel.js")));
	}

	public void setSelectedIds(Integer[] ids) {
		this.mSlickGrid.setSelectedIds(ids);
	}

}
