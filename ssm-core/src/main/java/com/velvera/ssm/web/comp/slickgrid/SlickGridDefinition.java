/*
 * Builds a grid's client-side configuration by copying values from a SlickGridBehavior and its
 * grid once, in the constructor. Because nearly every field is final, the grid must be fully
 * configured before an instance is made; later grid changes are not seen, except through arrays
 * and maps shared by reference. Boolean display flags and sizing values go into the options map,
 * and callbacks are set only when the matching behavior exists.
 */
package com.velvera.ssm.web.comp.slickgrid;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SlickGridDefinition implements Serializable {

  private static final long serialVersionUID = 1L;

  private final SlickGridColumn[] columns;
  private final String id;
  private final CharSequence callbackUrl;
  private final CharSequence rowClickCallback;
  private final CharSequence columnChangeCallback;
  private final String sortCol;
  private final String[] sortOtherCols;
  private final Boolean sortAsc;
  private final SlickGrid.CheckColumn checkColumn;
  private final String idProperty;
  private final Boolean enableSelection;
  private final String selectionInit;
  private final String checkedInit;
  private final String metadataProvider;
  private final String[] showLoadingDivs;
  private final Integer[] selectedIds;
  private final Boolean enableGroupSort;
  private final Integer initHeight;
  private final Boolean isEnableGridMenu;
  /**
   * Filled by the constructor; replacing it through setOptions discards every entry the
   * constructor put in.
   */
  private Map<String, Object> options = new HashMap<String, Object>();
  private Map<String, String> on;

  public Map<String, Object> getOptions() {
    return options;
  }

  public void setOptions(Map<String, Object> aOptions) {
    this.options = aOptions;
  }

  public SlickGridDefinition(SlickGridBehavior behavior) {
    // The "#" prefix turns the markup id into a CSS id selector, so markup id "grid12" becomes
    // "#grid12".
    id = "#" + behavior.getGrid().getMarkupId();
    columns = behavior.getGrid().getColumns();
    callbackUrl = behavior.getCallbackUrl();
    sortCol = behavior.getGrid().getSortCol();
    sortOtherCols = behavior.getGrid().getSortOtherCols();
    sortAsc = behavior.getGrid().getSortAsc();
    checkColumn = behavior.getGrid().getCheckColumn();
    idProperty = behavior.getGrid().getIdProperty();
    enableSelection = behavior.getGrid().isEnableSelection();
    // Both init values are turned into strings here, so the grid must return non-null values for
    // them or construction fails.
    selectionInit = behavior.getGrid().getSelectionInit().toString();
    checkedInit = behavior.getGrid().getCheckedInit().toString();
    metadataProvider = behavior.getGrid().getMetadataProvider();
    selectedIds = behavior.getGrid().getSelectedIds();
    enableGroupSort = behavior.getGrid().isEnableGroupSort();
    initHeight = behavior.getGrid().getInitHeight();
    isEnableGridMenu = behavior.getGrid().isEnableGridMenu();

    // The row-click script is created only when a row-click behavior is attached; otherwise the
    // callback stays null.
    if (behavior.getRowClickBehavior() == null) {
      rowClickCallback = null;
    } else {
      rowClickCallback = behavior.getRowRequestScript();
    }

    if (behavior.getColumnChangeBehavior() == null) {
        columnChangeCallback = null;
      } else {
        columnChangeCallback = behavior.getColumnChangeRequestScript();
      }
    
    // An empty array is stored as null, so no divs are set at all. The grid must return an array,
    // not null, because its length is read.
    if (behavior.getGrid().getShowLoadingDivs().length == 0) {
      showLoadingDivs = null;
    } else {
      showLoadingDivs = behavior.getGrid().getShowLoadingDivs();
    }

    options.put("multiSelect", behavior.getGrid().isMultiSelect());
    options.put("forceFitColumns", behavior.getGrid().isForceFitColumns());
    options.put("autoHeight", behavior.getGrid().isAutoHeight());
    options.put("loadingIndicator", behavior.getGrid().isShowLoadingIndicator());
    options.put("testForRobot", behavior.getGrid().isTestForRobot());
    options.put("onlyRunOnce", behavior.getGrid().isOnlyRunOnce());
    
    // A row height of -1 means no value was set, and the "rowHeight" key is then left out of
    // options.
    if (behavior.getGrid().getRowHeight() != -1) {
      options.put("rowHeight", behavior.getGrid().getRowHeight());
    }

    // Left null when the grid has no events; otherwise it points to the grid's own map rather than
    // a copy.
    if(behavior.getGrid().getOnEvents().size() > 0) {
      on = behavior.getGrid().getOnEvents();
    }
    // The resize type is stored as text, by its toString value.
    options.put("resizeType", behavior.getGrid().getResizeType().toString());
    options.put("heightOffset", behavior.getGrid().getHeightOffset());
  }

  public SlickGridColumn[] getColumns() {
    return columns;
  }

  public String getId() {
    return id;
  }
}
