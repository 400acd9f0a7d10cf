/*
 * Builds a web panel listing the host's parallel ports in a table with name, description and
 * OS-auto-discovered columns. The port list is loaded in a field initializer. The constructor
 * picks the title key by whether the list is empty, computes one visibility flag per column, and
 * builds an anonymous DataView over the same list. Each flag hides a header label and the matching
 * cell in every row. getLastCheck and isDataAvailable read the list again after construction.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.ParallelPortBean;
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

public class ParallelPortPanel extends DevicePanel {
  private static final long serialVersionUID = 1L;

  /**
   * This runs after super(id, parameters) returns, so systemInfo and getHostObjectId() come from
   * DevicePanel. When systemInfo is absent, the list is empty and immutable.
   */
  private List<ParallelPortBean> mList = systemInfo == null ?
      Collections.<ParallelPortBean>emptyList() :
      systemInfo.getParallelPortsById(getHostObjectId());

  private boolean hasName;
  private boolean hasDescription;
  private boolean hasOsAutoDiscovered;

  public ParallelPortPanel(String id, ValueMap parameters) {
    super(id, parameters);

    WebMarkupContainer container = new WebMarkupContainer("container");

    // An empty list shows the not-available title and hides the container with its headers.
    if(mList.size() == 0){
      add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
      container.setVisible(false);
    }else{
      add(new LoadableDetachableLabel("deviceTitle", "deviceName.ParallelPort", this));
    }

    // populateItem reads these flags from the panel at render time, so they must be set before the
    // page renders.
    hasName = hasAnyValue(mList, "name");
    hasDescription = hasAnyValue(mList, "description");
    hasOsAutoDiscovered = hasAnyValue(mList, "osAutoDiscovered");

    container.add(new Label("nameTH", "Name").setVisible(hasName));
    container.add(new Label("descriptionTH", "Description").setVisible(hasDescription));
    container.add(new Label("osAutoDiscoveredTH", "OS Auto Discovered").setVisible(hasOsAutoDiscovered));

    DataView<ParallelPortBean> dv = new DataView<ParallelPortBean>("parallelport"
        , new ListDataProvider<ParallelPortBean>(mList)){

      private static final long serialVersionUID = -1120521241130166927L;

      @Override
      protected void populateItem(Item<ParallelPortBean> item) {
        ParallelPortBean bean = item.getModelObject();
        // PropertyModel looks up the named bean property when the label renders, so each string
        // must match a property of the bean.
        item.add(new Label("name", new PropertyModel(bean, "name")).setVisible(hasName));
        item.add(new Label("description", new PropertyModel(bean, "description")).setVisible(hasDescription));
        item.add(new Label("osAutoDiscovered", new PropertyModel(bean, "osAutoDiscovered")).setVisible(hasOsAutoDiscovered));

        // Rows at even indexes, starting with the first, get "alt" appended to their class, which
        // stripes the table.
        if(item.getIndex() % 2 == 0){
          item.add(new AttributeAppender("class", Model.of("alt"), ""));
        }
      }
    };

    add(container.add(dv));
  }

  @Override
  String getDefaultSelectedNodeName() {
    return "deviceName.ParallelPort";
  }

  @Override
  public Date getLastCheck(){
    if(mList.size() == 0){
      return super.getLastCheck();
    }
    // The first port's timestamp stands for the whole list.
    return mList.get(0).getLastCheck();
  }

  @Override
  protected boolean isDataAvailable() {
    return !mList.isEmpty();
  }
}
