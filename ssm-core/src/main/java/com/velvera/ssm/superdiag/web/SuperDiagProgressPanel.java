/*
 * Lists diagnostic tasks from SuperDiagManager in a SlickGrid and keeps that grid current over a
 * WebSocket while the page is open. The detachable model loads every status as a row map and
 * stores the rows in oldResult. Each "view" property change reloads the list, compares it with
 * oldResult by "id" into update, insert and delete lists, and pushes the grid's script to the
 * browser. Row clicks record the selected ids in selectSet and swap the detail pane between the
 * summary panel, which reads selectTaskId, and an empty panel. The listener is added in
 * onConfigure and removed in onAfterRemovePanel, and nothing is pushed until the model has loaded
 * once.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.behavior.SessionNeverTimeoutBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.TaskViewStatusEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.superdiag.SuperDiagManager;
import com.velvera.ssm.superdiag.SuperDiagPropertyChangeSupport;
import com.velvera.ssm.superdiag.result.DiagResult;
import com.velvera.ssm.superdiag.result.DiagStatus;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.collections.ConcurrentHashSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperDiagProgressPanel extends PanePanel implements PropertyChangeListener {
  private static final long serialVersionUID = 1L;

  private static Logger logger = LoggerFactory.getLogger(SuperDiagProgressPanel.class);

  private PanePanel summaryPanel;
  /**
   * Shown in the detail pane whenever there is not exactly one selection or the selected task has
   * no DiagResult.
   */
  private PanePanel emptyPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

  @SpringBean
  private SuperDiagManager manager;

  @SpringBean
  private SuperDiagPropertyChangeSupport support;

  private SlickGrid grid;

  /**
   * Stays -1 until a single row with a result is selected. The summary panel reads it through a
   * live model, so setting it changes which task that panel shows on its next render.
   */
  private long selectTaskId = -1;
  /**
   * Ids are kept as strings, the same form convertToMap gives "id". The set is rebuilt on every
   * row click and is read when the grid renders and when the detail pane loads.
   */
  private Set<String> selectSet = new ConcurrentHashSet<String>();

  /**
   * Set on each configure and read by both the model and propertyChange to look up the page's
   * WebSocket connection.
   */
  private String appName;

  public SuperDiagProgressPanel(String aId, ILayoutPage aLayout) {
    super(aId, aLayout, PaneEnum.MASTER);
    add(new CssAppender("noMargin"));
    add(new Behavior() {
      private static final long serialVersionUID = 1L;

      @Override
      public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        aResponse.render(PROGRESS_HEADITEM);
      }
    });
    setMarkupId(PaneEnum.MASTER.getId());

    // The model field's initializer has already run when the constructor body starts, so the grid
    // receives a non-null model.
    grid = createDataGrid("progressGrid", model);
    add(grid);
    add(new SessionNeverTimeoutBehavior());

    // Built once and reused for every selection. Its model returns selectTaskId on each read, so
    // it never needs rebuilding.
    summaryPanel = new SuperDiagSummaryPanel(PaneEnum.DETAIL.getId(), mLayout,
        new IModel<Long>() {
          private static final long serialVersionUID = 1L;

          @Override
          public Long getObject() {
            return selectTaskId;
          }
        });

    // After the detail and east panes load, exactly one selected id shows the summary. Zero or
    // several selected ids show the empty panel.
    add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
      private static final long serialVersionUID = 1L;

      @Override
      protected void onLoaded(AjaxRequestTarget aTarget) {
        // set the diagnostic summary
        if (selectSet.size() == 1) {
          mLayout.setDetailPanel(summaryPanel, aTarget);
        } else {
          mLayout.setDetailPanel(emptyPanel, aTarget);
        }
      }
    });

  }

  @Override
  protected void onConfigure() {
    super.onConfigure();

    // register a listener to monitor if status changed
    appName = getAppName();
    // Listens under the page key, so the support can route "view" events to this page.
    support.addPropertyChangeListener("view", this, mLayout.getPageKey());
  }

  @Override
  protected void onAfterRemovePanel() {
    // de-register the listener to not monitor
    support.removePropertyChangeListener("view", this);
  }

  // disable right side detail table
  public PaneEnum[] getHiddenPane() {
    return new PaneEnum[] { PaneEnum.EAST };
  }

  public PaneEnum[] getShowPane() {
    return new PaneEnum[] { PaneEnum.DETAIL };
  }

  @Override
  public String getCaption() {
    return getLocalizer().getString("menu.superDiag.progress", this, "Diagnostic progress");
  }

  /**
   * Builds a multi-select grid with seven columns, sorted newest first by start time, whose row
   * clicks drive the detail pane.
   */
  private SlickGrid createDataGrid(String id, IModel<List<?>> model) {
    SlickGrid slickGrid = new SlickGrid(id, model) {
      private static final long serialVersionUID = 1L;

      @Override
      protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
        logger.debug("aSelect id={}", StringUtil.arrayToDelimitedString(aSelect, ","));

        // Cleared first so that ids from an earlier click do not stay selected. An id with no
        // DiagStatus is left out, and it adds a message instead. For example, selecting "3" and
        // "9" when 9 is gone leaves {"3"} and shows the message once.
        selectSet.clear();

        StringBuffer sb = new StringBuffer();
        for (String idStr : aSelect) {
          // Ids come from convertToMap as String.valueOf of the task id, so they parse back to the
          // same long.
          long id = Long.parseLong(idStr);
          DiagStatus status = manager.getDiagStatus(id);
          if (status == null) {
            sb.append("Can't find diag task, maybe this task has been removed.");
          } else {
            selectSet.add(String.valueOf(id));
          }
        }
        if (sb.length() > 0) {
          mLayout.openDumpMessage(sb.toString(), aTarget, true);
        }

        aTarget.add(mLayout.getEastPanel());

        // Receives the raw selection, including ids that were just dropped. A single removed id
        // therefore ends in the null-result branch and the empty panel.
        refreshDetail(aSelect, aTarget);
      }

      @Override
      public void refreshDetail(String[] aSelect, AjaxRequestTarget aTarget) {
        // replace the diagnostic summary or diagnostic report
        if (aSelect != null && aSelect.length == 1) {
          // Only a single selection can show a summary. selectTaskId is set before any panel swap,
          // so the summary panel reads the new task when it renders.
          long taskId = Long.valueOf(aSelect[0]);
          DiagResult r = manager.getDiagResult(taskId);
          if (r == null) {
            mLayout.setDetailPanel(emptyPanel, aTarget);
            return;
          }
          selectTaskId = r.getTaskId();
          // When the summary panel is already in place, it is only re-rendered through aTarget
          // with the new selectTaskId instead of being replaced.
          if (!(mLayout.getDetailPanel() instanceof SuperDiagSummaryPanel)) {
            mLayout.setDetailPanel(summaryPanel, aTarget);
            return;
          }
          // if the detail panel is already the summary panel, and it need to
          // refresh the detail panel when other components trigger this method
          aTarget.add(mLayout.getDetailPanel());
        } else {
          mLayout.setDetailPanel(emptyPanel, aTarget);
        }
      }

    };

    slickGrid.enableGroupSort();
    slickGrid.setShowLoadingDivs(new String[] { PaneEnum.DETAIL.getId() });
    // starttime holds a formatted string. Sorting therefore goes through the numeric starttimeSort
    // field set on the column below.
    slickGrid.setSortCol("starttime");
    slickGrid.setSortAsc(false);
    slickGrid.setRowHeight(35);
    slickGrid.setMultiSelect(true);

    slickGrid.setRowClick(true);
    slickGrid.setHeightOffset(5);

    // add columns
    SlickGridColumn colStatus = new SlickGridColumn();
    colStatus.setId("status");
    colStatus.setName(new StringResourceModel("name.status").setDefaultValue("Status"));
    colStatus.setField("status");
    colStatus.setWidth(40);
    // The status cell holds the HTML div that getStatus builds, and this client formatter renders
    // it.
    colStatus.setFormatter("Slick.Formatters.StatusFormatter");
    colStatus.setSortable(true);

    SlickGridColumn colId = new SlickGridColumn();
    colId.setId("id");
    colId.setName(new StringResourceModel("name.taskID").setDefaultValue("Task ID"));
    colId.setField("id");
    colId.setWidth(20);
    colId.setSortable(true);

    SlickGridColumn colHost = new SlickGridColumn();
    colHost.setId("host");
    colHost.setName(new StringResourceModel("name.host").setDefaultValue("Host Name"));
    colHost.setField("host");
    colHost.setWidth(50);
    colHost.setSortable(true);

    SlickGridColumn colIP = new SlickGridColumn();
    colIP.setId("ip");
    colIP.setName(new StringResourceModel("name.ip").setDefaultValue("IP"));
    colIP.setField("ip");
    colIP.setWidth(50);
    colIP.setSortable(true);

    SlickGridColumn colStage = new SlickGridColumn();
    colStage.setId("stage");
    colStage.setName(new StringResourceModel("name.stage").setDefaultValue("Stage"));
    colStage.setField("stage");
    // Reads the nested map under "stage" that convertToMap builds.
    colStage.setFormatter("Slick.Formatters.StageFormatter");
    colStage.setWidth(150);
    colStage.setSortable(true);

    SlickGridColumn colStart = new SlickGridColumn();
    colStart.setId("starttime");
    colStart.setName(new StringResourceModel("name.starttime").setDefaultValue("start time"));
    colStart.setField("starttime");
    colStart.setWidth(80);
    colStart.setSortable(true);
    // Sorts by the epoch millis in starttimeSort instead of the displayed text, which is 0 when
    // the start time is unknown.
    colStart.setSorter("new Slick.Sorter.Default('starttimeSort')");

    SlickGridColumn colDuration = new SlickGridColumn();
    colDuration.setId("duration");
    colDuration.setName(new StringResourceModel("name.duration").setDefaultValue("Duration"));
    colDuration.setField("duration");
    colDuration.setWidth(80);
    colDuration.setSortable(true);

    slickGrid.addColumn(colStatus);
    slickGrid.addColumn(colId);
    slickGrid.addColumn(colHost);
    slickGrid.addColumn(colIP);
    slickGrid.addColumn(colStage);
    slickGrid.addColumn(colStart);
    slickGrid.addColumn(colDuration);

    // Runs on every grid render and re-selects the rows in selectSet on the client. For example,
    // with {"3"} it emits $.selectSlickItem('#<gridId>', <JSON of the set>);.
    slickGrid.add(new Behavior() {
      private static final long serialVersionUID = 1L;

      @Override
      public void renderHead(Component comp, IHeaderResponse response) {
        StringBuffer sb = new StringBuffer();
        sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
        sb.append(JsonUtil.toJson(selectSet)).append(");\n");
        response.render(OnLoadHeaderItem.forScript(sb.toString()));
      }
    });
    return slickGrid;
  }

  /**
   * Besides building the rows, each load resets oldResult, which is the baseline that
   * propertyChange compares against.
   */
  private IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
    private static final long serialVersionUID = 1L;

    @Override
    public List<Map<String, Object>> load() {
      List<DiagStatus> ds = manager.listDiagStatus();
      logger.debug("Load DiagStatus : {}", ds.size());
      List<Map<String, Object>> rows = ds.stream().map(d -> convertToMap(d))
                                       .collect(Collectors.toList());
      IWebSocketConnection conn = getWSConn(appName, getSessionId(), getWSPageKey());
      if (conn != null) {
        // Taken under the same connection lock that propertyChange holds, so a reload and a push
        // cannot interleave their writes to oldResult.
        synchronized (conn) {
          oldResult = rows;
        }
      } else {
        oldResult = rows;
      }
      return rows;
    }
  };

  /**
   * Sends nothing when the connection is missing or closed, or while oldResult is still null.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // notify progress panel
    logger.debug("notify diagnostic panel, property name :{}", evt.getPropertyName());
    // Events may fire outside a request, so the connection is found through the cached appName.
    // The page's session is bound first, as getSessionId and the row conversion read it.
    mLayout.setupThreadContextSession();
    // appName comes from the last onConfigure, not from the current request.
    IWebSocketConnection conn = getWSConn(appName, getSessionId(), getWSPageKey());

    if (conn != null && conn.isOpen()) {
      synchronized (conn) {

        if (oldResult == null) {
          // not allowed to update data.
          return;
        }

        WebSocketPushMessage msg = new WebSocketPushMessage();

        List<DiagStatus> ds = manager.listDiagStatus();
        logger.debug("Load DiagStatus : {}", ds.size());

        List<Map<String, Object>> result = ds.stream().map(this::convertToMap)
                                       .collect(Collectors.toList());

        // get updated data
        List<Map<String, Object>> updateList = result.stream()
            .filter(newD -> oldResult.stream()
                            .anyMatch(oldD -> oldD.get("id").equals(newD.get("id"))))
            .collect(Collectors.toList());

        // get new data
        List<Map<String, Object>> insertList = result.stream()
            .filter(newD -> oldResult.stream()
                            .noneMatch(oldD -> oldD.get("id").equals(newD.get("id"))))
            .collect(Collectors.toList());

        // get delete Data
        List<Map<String, Object>> deleteList = oldResult.stream()
            .filter(
                oldD -> result.stream().noneMatch(newD -> oldD.get("id").equals(newD.get("id"))))
            .collect(Collectors.toList());

        // update old result
        oldResult = result.stream().collect(Collectors.toList());

        // The script is built and sent while the lock is held, so pushes on one connection go out
        // in the order their diffs were made.
        String script = grid.updateData(updateList, insertList, deleteList);
        msg.addScripts(script);
        conn.sendMessage(msg);
      }
    }
  }

  /**
   * Keys must match the column fields and the client formatters. "id" is a string so it compares
   * equal across loads and matches the selection ids.
   */
  private Map<String, Object> convertToMap(DiagStatus status) {
    Map<String, Object> map = new HashMap<>();
    map.put("id", String.valueOf(status.getTaskId()));
    map.put("status", getStatus(status.getStatus()));
    map.put("host", status.getHostName());
    map.put("ip", status.getHostAddress());
    // Formatting uses the session's locale and time zone attribute, which is why propertyChange
    // binds the session first.
    map.put("starttime", DateUtil.toDateTimeString(status.getStartTime(), getLocale(), TimeZoneUtils.getTimeZoneAttr(getSession())));
    map.put("starttimeSort", null == status.getStartTime() ? 0 : status.getStartTime().getTime());

    // A finished task shows done time minus start time. A running task shows the time elapsed
    // until now, or "N/A" without a start time.
    if (!status.isRunning()) {
      map.put("duration", DateUtil.duration(status.getDoneTime(), status.getStartTime()));
    } else map.put("duration", null == status.getStartTime() ? "N/A"
                             : DateUtil.duration(System.currentTimeMillis()
                                                 - status.getStartTime().getTime()));

    Map<String, Object> stageMap = new HashMap<>();
    stageMap.put("mStateName", status.getStage().getStageName());
    stageMap.put("mCurrentStage", status.getStage().getCurrentStage());
    map.put("stage", stageMap);
    map.put("totalStatgeNum", status.getTotalStage());
    return map;
  }

  /**
   * FAILED and CANCELED both map to the failed view. Any status other than RUNNING, FINISHED,
   * FAILED or CANCELED stays INIT. The result is an HTML div holding the icon class and the
   * localized text.
   */
  private StringBuilder getStatus(StatusFutureTask.TaskStatus taskStatus) {
    TaskViewStatusEnum statusEnum = TaskViewStatusEnum.INIT;
    switch (taskStatus) {
      case RUNNING:
        statusEnum = TaskViewStatusEnum.RUNNING;
        break;
      case FINISHED:
        statusEnum = TaskViewStatusEnum.FINISHED;
        break;
      case FAILED:
      case CANCELED:
        statusEnum = TaskViewStatusEnum.FAILED;
        break;
      default:
        break;
    }
    StringBuilder hsStr = new StringBuilder();
    hsStr.append("<div class=\"").append(statusEnum.getCssForIcon()).append("\" >");
    hsStr.append(statusEnum.getI18NText(this));
    hsStr.append("</div>");
    return hsStr;
  }

  /**
   * Null until the model loads once. propertyChange sends nothing until then.
   */
  private List<Map<String, Object>> oldResult;

  /**
   * Loaded from beside this class and added to the page head by the constructor's header behavior.
   */
  public static final JavaScriptResourceReference PROGRESS_JS = new JavaScriptResourceReference(
                                                                                                SuperDiagProgressPanel.class,
                                                                                  "SuperDiagProgressPanel.js");

  public static final HeaderItem PROGRESS_HEADITEM = JavaScriptHeaderItem.forReference(PROGRESS_JS);

}
