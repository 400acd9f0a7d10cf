/*
 * Builds a web panel that lists the OEM string records found for the current host as a table with
 * two columns. The list is loaded once in a field initializer. The constructor then picks the
 * title key by whether the list is empty, computes one visibility flag per column, and builds a
 * DataView whose rows read those flags. A header label and its row cells share one flag, so they
 * are hidden together. getLastCheck and isDataAvailable read the same list after construction.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.OemStringBean;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class OemStringPanel extends DevicePanel {
  private static final long serialVersionUID = 1L;

  /**
   * Field initializers run after super(id, parameters) returns, so systemInfo and
   * getHostObjectId() are already set up by DevicePanel here. When systemInfo is absent, the list
   * is an empty immutable list and no lookup happens.
   */
  private List<OemStringBean> mList = systemInfo == null ?
      Collections.<OemStringBean>emptyList() :
      systemInfo.getOemStringById(getHostObjectId());

  private boolean hasOemString1;
  private boolean hasOemString2;

  public OemStringPanel(String id, ValueMap parameters) {
    super(id, parameters);

    WebMarkupContainer container = new WebMarkupContainer("container");

    // An empty list switches the title to the not-available key and hides the whole container,
    // headers included.
    if(mList.size() == 0){
      add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
      container.setVisible(false);
    }else{
      add(new LoadableDetachableLabel("deviceTitle", "deviceName.OemString", this));
    }

    // The flags are set before the DataView is built, and populateItem reads them from the panel
    // each time it renders a row.
    hasOemString1 = hasAnyValue(mList, "oemString1");
    hasOemString2 = hasAnyValue(mList, "oemString2");

    container.add(new Label("oemString1TH", "String 1").setVisible(hasOemString1));
    container.add(new Label("oemString2TH", "String 2").setVisible(hasOemString2));

    add(container.add(getOemStringDataView(mList)));
  }

  private DataView<OemStringBean> getOemStringDataView(List<OemStringBean> oemStringList){
    DataView<OemStringBean> oemStringDataView = new DataView<OemStringBean>("oemString"
        , new ListDataProvider<OemStringBean>(oemStringList)){

      private static final long serialVersionUID = 858335189154802456L;

      @Override
      protected void populateItem(Item<OemStringBean> item) {
        OemStringBean bean = item.getModelObject();
        item.add(new Label("oemString1", new PropertyModel(bean, "oemString1")).setVisible(hasOemString1));
        item.add(new Label("oemString2", new PropertyModel(bean, "oemString2")).setVisible(hasOemString2));

        // Rows at indexes 0, 2, 4 and so on (the first, third, fifth row) get "alt" appended to
        // their class with an empty separator, which stripes the table.
        if(item.getIndex() % 2 == 0){
          item.add(new AttributeAppender("class", Model.of("alt"),""));
        }
      }
    };
    return oemStringDataView;
  }

  @Override
  protected String getDefaultSelectedNodeName() {
    return "deviceName.OemString";
  }

  @Override
  public Date getLastCheck(){
    if(mList.size() == 0){
      return super.getLastCheck();
    }
    // The first record's timestamp stands for the whole list.
    return mList.get(0).getLastCheck();
  }

  @Override
  protected boolean isDataAvailable() {
    return !mList.isEmpty();
  }
}
