/*
 * Master pane that lists acknowledgement records for one host chosen in a host selector. The
 * selector writes the host name into mHostName through the hostName property. Pressing query
 * reloads the grid, whose model resolves the host, fetches its records and converts each into a
 * row map while refilling allMap by row id. Row clicks rebuild selectedMap from allMap. The east
 * command pane and the detail pane then read that selection through getSelected and detailModel,
 * and both are refreshed after each query and click. A full detail panel appears only when exactly
 * one row is selected.
 */
package com.velvera.ssm.server.web.monitor.ack;

import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.ack.ISelDao;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.internal.ack.SelAckBean;
import com.velvera.ssm.dao.internal.ack.SelAckEnum;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.reports.popup.HostSelectorPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AckEventsPanel extends PanePanel {

  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(AckEventsPanel.class);

  /**
   * data access for Ack.
   */
  @SpringBean(name = "selAckDao")
  protected ISelDao selAckDao;

  /**
   * data access for Host data.
   */
  @SpringBean(name = "hostDao")
  private IHostDao mHostDao;

  /**
   * allMap holds every bean from the last load, keyed by grid row id. selectedMap holds the rows
   * picked in the last click, in the order the ids arrived. Both are LinkedHashMaps, so iteration
   * keeps insertion order.
   */
  private Map<String, SelAckBean> allMap = new LinkedHashMap<String, SelAckBean>();
  private Map<String, SelAckBean> selectedMap = new LinkedHashMap<String, SelAckBean>();

  private SlickGrid slickGrid;
  /**
   * Shared placeholder shown in the detail pane whenever the selection is not exactly one row.
   */
  private PanePanel noDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

  /**
   * Joins the host object id and the record id into a row id. For example, host object 7 with
   * record 42 gives "7_42".
   */
  private static final String ID_SEP = "_";

  protected Dialog mDialog;

  private HostSelectorPanel mHostSelector;

  private String mHostName;

  /**
   * Set on each load. The value -1 makes load skip the DAO query, which leaves the grid empty.
   */
  private int hostObjId = -1;

  /**
   * Computed on each getObject call from the current selection. It returns the single selected
   * bean, or an empty SelAckBean when zero rows or several rows are selected.
   */
  private IModel<SelAckBean> detailModel = new IModel<SelAckBean>() {
    private static final long serialVersionUID = 1L;

    @Override
    public SelAckBean getObject() {
      if (selectedMap.size() == 1) {
        return selectedMap.values().iterator().next();
      }
      return new SelAckBean();
    }
  };

  /**
   * AckEventsPanel.
   * 
   * @param aId String
   * @param aLayout ILayoutPage
   */
  public AckEventsPanel(String aId, ILayoutPage aLayout) {
    super(aId, aLayout, PaneEnum.MASTER);
    add(new CssAppender("noMargin"));
    mDialog = new Dialog("dialog");
    add(mDialog);

    Form<Void> form = new Form<Void>("form");

    // The PropertyModel on "hostName" goes through getHostName and setHostName, so the selector's
    // choice lands in mHostName, which load reads.
    mHostSelector = new HostSelectorPanel("hostSelector", new PropertyModel<String>(this, "hostName"), mLayout, mDialog);
    mHostSelector.setSelectType(FindPanel.SelectType.RADIO);

    slickGrid = createNewDataGrid();
    add(slickGrid);

    Button query = new AjaxFallbackButton("query", form) {

      private static final long serialVersionUID = 1L;

      @Override
      protected void onSubmit(Optional<AjaxRequestTarget> target) {
        if (target.isPresent()) {
          // The reloaded grid has no selection, so the old one is dropped and the panes follow.
          selectedMap.clear();
          slickGrid.refreshData(target.get());
          target.get().add(mLayout.getEastPanel());
          mLayout.setDetailPanel(getDetailPanel(), target.get());
        }
      }

      @Override
      protected void onError(Optional<AjaxRequestTarget> target) {
        // On a form error, only the form is repainted so that its feedback shows.
        if (target.isPresent())
          target.get().add(getForm());
      }
    };
    query.add(new NewButtonStyle());
    form.add(mHostSelector);
    form.add(query);
    add(form);
    // When the detail and east panes report they have loaded, they are filled from the current
    // selection, just as after a click.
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
        List<SelAckBean> list = new ArrayList<SelAckBean>();

        hostObjId = mHostDao.getHostObjectId(getSSMApp().getSSMInstanceID(), mHostName);

        if (-1 != hostObjId) {
          list = selAckDao.getAcks(getSSMApp().getSSMInstanceID(), hostObjId);
        }

        List<Map<String, Object>> result = convertToDataMap(list);

        return result;
      }
    };

    SlickGrid slickGrid = new SlickGrid("slickGrid", model) {

      private static final long serialVersionUID = 1L;

      @Override
      protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
        logger.debug("aSelect id={}", StringUtil.arrayToDelimitedString(aSelect, ","));
        // The selection is replaced rather than merged. Each id in aSelect is a row id built by
        // convertToDataMap and is looked up in allMap.
        selectedMap.clear();
        for (String idStr : aSelect) {
          selectedMap.put(idStr, allMap.get(idStr));
        }

        aTarget.add(mLayout.getEastPanel());
        mLayout.setDetailPanel(getDetailPanel(), aTarget);
      }
    };

    // Multi-select allows mixed acknowledged and unacknowledged selections, and AckEventsCmdPanel
    // then offers no command.
    slickGrid.setMultiSelect(true);
    slickGrid.setRowClick(true);

    // The ack and severity cells hold HTML built by getStatus and getSELStatus, so both columns
    // use RawFormatter.
    SlickGridColumn ackCol = new SlickGridColumn();
    ackCol.setId("ack");
    ackCol.setName(new StringResourceModel("SelAckBean.ack", this, null));
    ackCol.setField("ack");
    ackCol.setWidth(50);
    ackCol.setSortable(true);
    ackCol.setResizable(false);
    ackCol.setFormatter("RawFormatter");

    SlickGridColumn hostNameCol = new SlickGridColumn();
    hostNameCol.setId("hostName");
    hostNameCol.setName(new StringResourceModel("HostBean.hostName", this, null));
    hostNameCol.setField("hostName");
    hostNameCol.setWidth(80);
    hostNameCol.setSortable(true);

    SlickGridColumn severityCol = new SlickGridColumn();
    severityCol.setId("severity");
    severityCol.setName(new StringResourceModel("SelAckBean.severity", this, null));
    severityCol.setField("severity");
    severityCol.setWidth(70);
    severityCol.setSortable(true);
    severityCol.setFormatter("RawFormatter");

    SlickGridColumn sensorTypeCol = new SlickGridColumn();
    sensorTypeCol.setId("sensorType");
    sensorTypeCol.setName(new StringResourceModel("SelAckBean.sensorType", this, null));
    sensorTypeCol.setField("sensorType");
    sensorTypeCol.setWidth(100);
    sensorTypeCol.setSortable(true);

    // The column titled with the eventType key reads the "description" field, which
    // convertToDataMap fills from getEventType.
    SlickGridColumn descriptionCol = new SlickGridColumn();
    descriptionCol.setId("description");
    descriptionCol.setName(new StringResourceModel("SelAckBean.eventType", this, null));
    descriptionCol.setField("description");
    descriptionCol.setWidth(200);
    descriptionCol.setSortable(true);

    SlickGridColumn timestampCol = new SlickGridColumn();
    timestampCol.setId("timestamp");
    timestampCol.setName(new StringResourceModel("SelAckBean.timestamp", this, null));
    timestampCol.setField("timestamp");
    timestampCol.setWidth(90);
    timestampCol.setSortable(true);

    slickGrid.addColumn(ackCol);
    slickGrid.addColumn(severityCol);
    slickGrid.addColumn(hostNameCol);
    slickGrid.addColumn(sensorTypeCol);
    slickGrid.addColumn(descriptionCol);
    slickGrid.addColumn(timestampCol);

    // The grid starts sorted by the timestamp field, descending.
    slickGrid.setSortCol("timestamp");
    slickGrid.setSortAsc(false);

    return slickGrid;
  }

  @Override
  protected void setupOtherPane(AjaxRequestTarget aTarget) {
    // AckEventsCmdPanel casts the layout's master panel to this class to read the selection, so
    // this command pane works only while this panel is the master.
    AbstractCmdPanel panel = new AckEventsCmdPanel(PaneEnum.EAST.getId(), mLayout);

    mLayout.setEastPanel(panel, aTarget);
  }

  @Override
  public String getCaption() {
    return getLocalizer().getString("name.ackEvents", this, "ACK Events");
  }

  @Override
  public PaneEnum[] getShowPane() {
    return new PaneEnum[] {PaneEnum.DETAIL, PaneEnum.EAST};
  }

  public List<SelAckBean> getSelected(AckedEnum acked) {
    // Keeps the selected beans whose ack state equals the given value. For example, three selected
    // rows with two ACKED give two for ACKED and one for UNACKED.
    return selectedMap.values().stream().filter(b -> b.getAck() == acked).collect(Collectors.toList());
  }

  private PanePanel getDetailPanel() {
    // Exactly one selected row gets a new detail panel bound to detailModel. Any other count gets
    // the shared placeholder.
    if (selectedMap.size() == 1) {
      return new AckEventsDetailPanel(PaneEnum.DETAIL.getId(), mLayout, detailModel);
    } else {
      return noDetailPanel;
    }
  }

  private List<Map<String, Object>> convertToDataMap(Collection<SelAckBean> selAckBean) {
    // allMap is cleared first so that only rows from this load can be found by id.
    allMap.clear();
    List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

    for (SelAckBean bean : selAckBean) {
      Map<String, Object> map = new LinkedHashMap<String, Object>();

      // The row id is hostObjectId, "_" and recordId. The same string goes into the row's "id"
      // field and into allMap, which is how onRowClick maps grid ids back to beans.
      String id = StringUtil.apendStrings(String.valueOf(bean.getHostObjectId()), ID_SEP,
          String.valueOf(bean.getRecordId()));
      map.put("id", id);
      // ack and severity hold StringBuilder markup, and the numeric ackIndex and severityIndex
      // fields sit beside them.
      map.put("ack", getStatus(bean.getAck()));
      map.put("severity", getSELStatus(bean.getSeverity()));
      map.put("hostName", bean.getHostName());
      map.put("sensorType", bean.getSensorType());
      map.put("description", bean.getEventType());
      map.put("timestamp", bean.getTimestampStr());
      // needed for custom sort
      map.put("ackIndex", SelAckEnum.parse(bean.getAck().getName()).getValue());
      // needed for custom sort
      map.put("severityIndex", bean.getSeverity().getValue());

      result.add(map);
      allMap.put(id, bean);
    }

    return result;
  }

  /**
   * ACKED gives a div with the status_ack class. Any other state gives an empty builder, so the
   * cell stays blank.
   */
  private StringBuilder getStatus(AckedEnum statusEnum) {
    StringBuilder hsStr = new StringBuilder();
    if (statusEnum == AckedEnum.ACKED) {
      hsStr.append("<div class=\"").append("status_ack").append("\" style=\"margin-left:12px;\" >").append("</div>");
    }
    return hsStr;
  }

  /**
   * Builds a div carrying the severity's icon class around the capitalized severity name.
   */
  private StringBuilder getSELStatus(SeverityEnum severity) {
    StringBuilder str = new StringBuilder();

    // the icon for current severity
    str.append("<div class=\"").append(severity.getCssForIcon()).append("\" >");
    str.append("<span>").append(StringUtils.capitalize(severity.getName().toLowerCase())).append("</span>");
    str.append("</div>");

    return str;
  }

  @Override
  protected void onAfterRender() {
    super.onAfterRender();
  }

  /**
   * Getter and setter for the hostName property that the host selector's PropertyModel reads and
   * writes.
   */
  public String getHostName() {
    return mHostName;
  }

  public void setHostName(String aHostName) {
    mHostName = aHostName;
  }

}
