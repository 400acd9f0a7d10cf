/*
 * Builds the detail pane for one acknowledgement record as a name/value table. Each row is
 * computed from the bean by its own lambda. The string rows map a null bean or a null field to an
 * empty string. The severity row is a Label component styled with the severity's icon class
 * instead of plain text.
 */
package com.velvera.ssm.server.web.monitor.ack;

import com.velvera.ssm.dao.internal.ack.SelAckBean;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.web.comp.NameValueView;
import com.velvera.ssm.web.lambda.IComponentMapper;
import com.velvera.ssm.web.lambda.IStringMapper;
import com.velvera.ssm.web.util.CssAppender;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class AckEventsDetailPanel extends PanePanel {
  
  private static final long serialVersionUID = 1L;
  
  private IModel<SelAckBean> mModel;

  public AckEventsDetailPanel(String aId, ILayoutPage aLayout, IModel<SelAckBean> aModel) {
    super(aId, aLayout);
    mModel = aModel;
    setDefaultModel(new CompoundPropertyModel<SelAckBean>(mModel));

    NameValueView<SelAckBean> ackEventDetail = new NameValueView<SelAckBean>("ackEventDetail", aModel, aLayout);

    // Each lambda is intersected with Serializable so it can be stored with the Wicket component
    // tree, which Wicket serializes. All string rows use the same null-to-empty pattern.
    ackEventDetail.addStringRow("SelAckBean.eventId", (IStringMapper & Serializable) obj -> {
      SelAckBean b = (SelAckBean) obj;
      return b == null ? "" : String.valueOf(b.getRecordId());
    }).addStringRow("HostBean.hostName", (IStringMapper & Serializable) obj -> {
      SelAckBean b = (SelAckBean) obj;
      return b == null || b.getHostName() == null ? "" : b.getHostName();
    }).addStringRow("HostBean.ipmiAddress", (IStringMapper & Serializable) obj -> {
      SelAckBean b = (SelAckBean) obj;
      return b == null || b.getIpmiAddress() == null ? "" : b.getIpmiAddress();
    }).addStringRow("SelAckBean.timestamp", (IStringMapper & Serializable) obj -> {
      SelAckBean b = (SelAckBean) obj;
      // The null check is on getTimestamp, but the text shown comes from getTimestampStr.
      return b == null || b.getTimestamp() == null ? "" : b.getTimestampStr();
    }).addCompRow("SelAckBean.severity", (IComponentMapper & Serializable) obj -> {
      SelAckBean b = (SelAckBean) obj;
      return createStatus(b);
    }).addStringRow("SelAckBean.sensorType", (IStringMapper & Serializable) obj -> {
      SelAckBean b = (SelAckBean) obj;
      return b == null || b.getSensorType() == null ? "" : b.getSensorType();
    }).addStringRow("SelAckBean.eventType", (IStringMapper & Serializable) obj -> {
      SelAckBean b = (SelAckBean) obj;
      return b == null || b.getEventType() == null ? "" : b.getEventType();
    });

    // Fixes the width of the label column so the values line up.
    ackEventDetail.setNameWidth("150px");

    add(ackEventDetail);

  }

  @Override
  public String getCaption() {
    return getLocalizer().getString("name.detail", this, "Detail");
  }

  /**
   * Returns null when there is no bean or no severity, so that row gets no component. Otherwise
   * the label uses the view's content column id and the capitalized severity name. For example, a
   * name "ABC" becomes "Abc".
   */
  private Component createStatus(SelAckBean bean) {
    if (bean == null) {
      return null;
    }
    if (bean.getSeverity() == null) {
      return null;
    }
    SeverityEnum severity = bean.getSeverity();
    Label label = new Label(NameValueView.ColumnType.CONTENT.getName(), StringUtils.capitalize(severity.getName().toLowerCase()));
    label.add(new CssAppender(Model.of(severity.getCssForIcon())));
    // Escaping is turned off, so the text is written into the page without HTML escaping.
    label.setEscapeModelStrings(false);
    return label;
  }

}
