/*
 * Server-side Wicket component for a client-side grid: it holds column definitions and display
 * options, and pushes row data to the browser as JSON inside generated script calls. On
 * initialisation it attaches a SlickGridBehavior first and then any behaviors added earlier; that
 * behavior reads the row click, resize and grid menu options when it binds, so those must be set
 * before initialisation. Later data changes go through updateData and refreshData, which append
 * script to an Ajax response, and row clicks and column visibility changes come back through
 * onRowClick and onColumnChange.
 */
package com.velvera.ssm.web.comp.slickgrid;

import com.velvera.ssm.common.json.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebComponent;
import org.apache.wicket.model.IModel;

public class SlickGrid extends WebComponent {
    private static final long serialVersionUID = 1L;
    private List<SlickGridColumn> columns = new ArrayList<>(0);
    private boolean multiSelect;
    /**
     * Kept beside the default model; getRows and refreshData(aTarget) read it, so those need the
     * two-argument constructor, as the one-argument one leaves it null.
     */
    private IModel<List<?>> mModel;
    private boolean isRowClick = false;

    /**
     * Behaviors added before initialisation wait here, because add defers them until
     * SlickGridBehavior is attached.
     */
    private List<Behavior> mMoreBehaviors;
    private boolean mBehaviorsAttached;
	private String mSortCol;
	private String[] sortOtherCols;
	private Boolean mSortAsc;

	private CheckColumn mCheckColumn;
	private String mIdProperty;
	private boolean forceFitColumns = true;
	private boolean enableSelection = true;
	private SelectionInit selectionInit = SelectionInit.first;
	private SelectionInit checkedInit = SelectionInit.none;

	/**
	 * The boxed options isAutoHeight, mSortAsc and initHeight stay null until their setters run.
	 */
	private Boolean isAutoHeight;
	private String metadataProvider;
	private ResizeType  resizeType = ResizeType.widthheight;
	private boolean showLoadingIndicator = true;
	private boolean testForRobot;
    private boolean onlyRunOnce;
    private int mHeightOffset = 0;
    private int rowHeight = -1;

    private Map<String, String> mOnEventMap = new HashMap<>();
    private String[] mShowLoadingDivs = new String[0];
    private Integer[] mSelectedIds;
    private Boolean enableGroupSort = false;
    private Integer initHeight;
    private Boolean enableGridMenu = false;
    
    public static enum CheckColumn {
        checkbox, checkbox_select, radio
    }

    public static enum SelectionInit {
        none, all, first
    }

    public static enum ResizeType {
        none, width, widthheight
    }

    public SlickGrid(String aId) {
        super(aId);
        setOutputMarkupId(true);
    }

    public SlickGrid(String aId, IModel<List<?>> aModel) {
        super(aId, aModel);
        this.mModel = aModel;
        setOutputMarkupId(true);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        helpAddBehaviors();
    }

    /**
     * Adding SlickGridBehavior binds it, and its onBind may call add for the row click or column
     * change behavior; because mBehaviorsAttached is still false then, those land in
     * mMoreBehaviors and are attached by the loop below, which is why the flag is set only after
     * the loop.
     */
    private void helpAddBehaviors() {
        SlickGridBehavior slickGridBehavior = new SlickGridBehavior();
        super.add(slickGridBehavior);
        if (mMoreBehaviors != null) {
            for (Behavior behav : mMoreBehaviors) {
                super.add(behav);
            }
        }
        // From here on add passes behaviors straight to Wicket.
        mBehaviorsAttached = true;
    }

    public final void addColumn(SlickGridColumn column) {
        columns.add(column);
    }

    public final void removeColumnIndex(int index) {
        // Later columns shift down one index; an index outside the list throws from the list.
        columns.remove(index);
    }

    /**
     * Returns a new array, so changing the array does not change the column list, though the
     * column objects are shared.
     */
    public final SlickGridColumn[] getColumns() {
        int nColumnDefinitions = columns.size();
        SlickGridColumn[] columnsArray = new SlickGridColumn[nColumnDefinitions];
        return columns.toArray(columnsArray);
    }

    public void enableGroupSort() {
    	this.enableGroupSort = true;
    }
    
    
    public Boolean isEnableGroupSort() {
		return enableGroupSort;
	}

	public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean aMultiSelect) {
        this.multiSelect = aMultiSelect;
    }

    public List<?> getRows() {
        return mModel.getObject();
    }

    /**
     * aSelect holds the posted select value already split on commas, and is empty when nothing was
     * sent.
     */
    protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
        refreshDetail(aSelect, aTarget);
    }

    /**
     * Shows the detail of the selected rows (by default nothing is shown); a row click calls it
     * unless onRowClick is overridden.
     */
    public void refreshDetail(String[] aSelect, AjaxRequestTarget aTarget) {
    }
    
    /**
     * Called after the columns' show flags have been updated from the client list; does nothing
     * unless overridden.
     */
    public void onColumnChange(AjaxRequestTarget target, List<ColumnValue> columns) {
    	
    }
    
    /**
     * Appends the generated update script to the Ajax response; lists left out are sent as empty
     * arrays.
     */
    public void updateData(AjaxRequestTarget aTarget, List<?> aUpdateList,
			List<?> aInsertList, List<?> aDelList) {
    	aTarget.appendJavaScript(updateData(aUpdateList, aInsertList, aDelList));
	}

	public void updateData(AjaxRequestTarget aTarget, List<?> aUpdateList,
			List<?> aInsertList) {
		aTarget.appendJavaScript(updateData(aUpdateList, aInsertList, null));
	}

	public void updateData(AjaxRequestTarget aTarget, List<?> aUpdateList) {
		aTarget.appendJavaScript(updateData(aUpdateList, null, null));
	}
    
	/**
	 * Builds one call carrying updated, inserted and deleted rows as JSON arrays in that order;
	 * for grid id g with one updated row and nothing else: $.updateSlickItem('#g',[{...}],[],[]);
	 */
	public String updateData(List<?> aUpdateList, List<?> aInsertList, List<?> aDelList) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n$.updateSlickItem('#").append(getMarkupId()).append("'");
		sb.append(",");
		sb.append(convertListToJson(aUpdateList));
		sb.append(",");
		sb.append(convertListToJson(aInsertList));
		sb.append(",");
		sb.append(convertListToJson(aDelList));
		sb.append(");\n");
		return sb.toString();
	}

	/**
	 * This and the next two helpers fill the other two slots with empty lists, sending only one
	 * kind of change.
	 */
	public String getInsertDataScript(List<?> aInsertList) {
		return updateData(Collections.emptyList(), aInsertList, Collections.emptyList());
	}

	public String getDeleteDataScript(List<?> aDeleteList) {
		return updateData(Collections.emptyList(), Collections.emptyList(), aDeleteList);
	}

	public String getUpdateDataScript(List<?> aUpdateList) {
		return updateData(aUpdateList, Collections.emptyList(), Collections.emptyList());
	}

	private String convertListToJson(List<?> aList) {
	    // Null becomes an empty JSON array, so the script call always gets three array arguments.
	    if(aList == null) {
	        return "[]";
	    }
        return JsonUtil.toJson(aList);
    }

    /**
     * Replaces the grid's whole data set with the given list instead of applying changes.
     */
    public void refreshData(AjaxRequestTarget aTarget, List<?> aNewDataList) {
        String dataStr = JsonUtil.toJson(aNewDataList);
        String script = "$.setSlickItem('#" + this.getMarkupId() + "'," + dataStr + ");";
        aTarget.appendJavaScript(script);
    }

    public void refreshData(AjaxRequestTarget aTarget) {
        // Resends the model's current list, read through mModel.
        refreshData(aTarget, (List<?>) mModel.getObject());
    }

    @Override
	protected void detachModel() {
		// Each column's name model is detached together with the component's model.
		super.detachModel();
		for (SlickGridColumn column: columns) {
			column.getNameModel().detach();
		}
	}

	/**
	 * Before SlickGridBehavior is attached, behaviors are queued and this component is returned;
	 * afterwards they go straight to Wicket.
	 */
	@Override
    public Component add(Behavior... aBehaviors) {
        if (mBehaviorsAttached) {
            return super.add(aBehaviors);
        }
        if (mMoreBehaviors == null) {
            mMoreBehaviors = new ArrayList<>();
        }
        mMoreBehaviors.addAll(Arrays.asList(aBehaviors));
        return this;
    }

    public String getSortCol() {
		return mSortCol;
	}

	public void setSortCol(String aSortCol) {
		this.mSortCol = aSortCol;
	}

	public String[] getSortOtherCols() {
		return sortOtherCols;
	}

	/**
	 * Called with no arguments this stores an empty array, while an explicit null stores null.
	 */
	public void setSortOtherCols(String... aSortOtherCols) {
		this.sortOtherCols = aSortOtherCols;
	}

	public Boolean getSortAsc() {
		return mSortAsc;
	}

	public void setSortAsc(Boolean aSortAsc) {
		this.mSortAsc = aSortAsc;
	}

	public boolean isForceFitColumns() {
		return forceFitColumns;
	}

	public void setForceFitColumns(boolean aForceFitColumns) {
		this.forceFitColumns = aForceFitColumns;
	}

	public String getIdProperty() {
		return mIdProperty;
	}

	public void setIdProperty(String aIdProperty) {
		this.mIdProperty = aIdProperty;
	}

	public CheckColumn getCheckColumn() {
		return mCheckColumn;
	}

	public void setCheckColumn(CheckColumn aCheckColumn) {
		this.mCheckColumn = aCheckColumn;
	}

	public boolean isRowClick() {
		return isRowClick;
	}

	public void setRowClick(boolean aIsRowClick) {
		this.isRowClick = aIsRowClick;
	}

	public boolean isEnableSelection() {
		return enableSelection;
	}

	public void setEnableSelection(boolean aEnableSelection) {
		this.enableSelection = aEnableSelection;
	}

	public SelectionInit getSelectionInit() {
		return selectionInit;
	}

	public void setSelectionInit(SelectionInit aSelectionInit) {
		this.selectionInit = aSelectionInit;
	}

	public SelectionInit getCheckedInit() {
		return checkedInit;
	}

	public void setCheckedInit(SelectionInit aCheckedInit) {
		this.checkedInit = aCheckedInit;
	}

	public Boolean isAutoHeight() {
		return isAutoHeight;
	}

	public void setAutoHeight(boolean aIsAutoHeight) {
		this.isAutoHeight = aIsAutoHeight;
	}

	public String getMetadataProvider() {
		return metadataProvider;
	}

	public void setMetadataProvider(String aMetadataProvider) {
		this.metadataProvider = aMetadataProvider;
	}

	public ResizeType getResizeType() {
		return resizeType;
	}

	public void setResizeType(ResizeType aResizeType) {
		this.resizeType = aResizeType;
	}

    public boolean isShowLoadingIndicator() {
		return showLoadingIndicator;
	}

    public void showLoadingIndicator(boolean showLoadingIndicator) {
		this.showLoadingIndicator = showLoadingIndicator;
	}

	public boolean isTestForRobot() {
		return testForRobot;
	}

	public void setTestForRobot(boolean testForRobot) {
		this.testForRobot = testForRobot;
	}

    public boolean isOnlyRunOnce() {
        return onlyRunOnce;
    }

    public void setOnlyRunOnce(boolean onlyRunOnce) {
        this.onlyRunOnce = onlyRunOnce;
    }

    public int getHeightOffset() {
		return mHeightOffset;
	}

	public void setHeightOffset(int aHeightOffset) {
		this.mHeightOffset = aHeightOffset;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int aRowHeight) {
		this.rowHeight = aRowHeight;
	}

	public Integer[] getSelectedIds() {
		return mSelectedIds;
	}

	public void setSelectedIds(Integer[] selectedIds) {
		this.mSelectedIds = selectedIds;
	}

	/**
	 * One script per event name: a second call with the same name replaces the first, and off
	 * removes it.
	 */
	public void on(String aEventName, String aScript) {
        mOnEventMap.put(aEventName, aScript);
    }

	/**
	 * Replaces the whole id list; with no arguments it becomes an empty array.
	 */
	public void setShowLoadingDivs(String... aIds) {
		mShowLoadingDivs = aIds;
	}
	
    String[] getShowLoadingDivs() {
		return mShowLoadingDivs;
	}
	
    /**
     * Returns the live map, so changes made through it change the registered events.
     */
    public Map<String, String> getOnEvents() {
        return mOnEventMap;
    }

	public Integer getInitHeight() {
		return initHeight;
	}
	
	public void setInitHeight(int initHeight) {
		this.initHeight = initHeight;
	}
	
	public boolean isEnableGridMenu() {
		return enableGridMenu;
	}
	
	public void enableGridMenu() {
		this.enableGridMenu = true;
	}


	public void off(String aEventName) {
        mOnEventMap.remove(aEventName);
    }

}
