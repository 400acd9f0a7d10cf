/*
 * Shows the host's system configuration options as a striped table inside a device panel, using a
 * list fetched once in the constructor. The constructor picks the title key from whether the list
 * is empty, hides the table when it is, and works out hasCfgOption once so the column header and
 * every row cell share the same visibility. getLastCheck and isDataAvailable both read that stored
 * list.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.SystemCfgOptionBean;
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

/**
 * "System Configuration Option" tab.
 */
public class SystemCfgOptionPanel extends DevicePanel {
    private static final long serialVersionUID = 1L;
    
    private boolean hasCfgOption;
    /**
     * Never null after construction; the size and isEmpty checks below rely on that.
     */
    private List<SystemCfgOptionBean> mList;  
    
    public SystemCfgOptionPanel(String id, ValueMap parameters) {
        super(id, parameters);
        // Falls back to an immutable empty list when systemInfo is null, so every later check sees
        // zero rows instead of a null.
        mList = (systemInfo == null) ? Collections.<SystemCfgOptionBean> emptyList() : systemInfo.getSystemCfgOptionById(getHostObjectId());
        
        WebMarkupContainer container = new WebMarkupContainer("container");
        
        // With no rows the title uses the not-available key and the whole container, header and
        // rows, is hidden.
        if (mList.size() == 0) {
            add((new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this)));
            container.setVisible(false);
        } else {
            add((new LoadableDetachableLabel("deviceTitle", "deviceName.SystemCfgOption", this)));
        }
        // Kept in a field because populateItem reads it again at render time, keeping each row's
        // cell in step with the header.
        hasCfgOption = hasAnyValue(mList, "cfgOption");
        container.add(new Label("cfgOptionTH", "Option").setVisible(hasCfgOption));
        add(container.add(getCfgOptionDataView(mList)));
    }
    
    private DataView<SystemCfgOptionBean> getCfgOptionDataView(List<SystemCfgOptionBean> cfgOptionList) {
        DataView<SystemCfgOptionBean> systemCfgOptionDataView = new DataView<SystemCfgOptionBean>("cfgOption", new ListDataProvider<SystemCfgOptionBean>(cfgOptionList)) {
            private static final long serialVersionUID = 858335189154802456L;

            protected void populateItem(Item<SystemCfgOptionBean> item) {
                SystemCfgOptionBean bean = item.getModelObject();
                // The PropertyModel reads cfgOption from the bean each time the label renders.
                item.add(new Label("cfgOption", new PropertyModel<String>(bean,"cfgOption")).setVisible(hasCfgOption));
                
                //  set alt style
                if (item.getIndex() % 2 == 0) {
                    // Rows at index 0, 2, 4 and so on get the alt class, which gives the striped
                    // look.
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };
        return systemCfgOptionDataView;
    }
    
    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.SystemCfgOption";
    }
    
    @Override
    public Date getLastCheck() {
        // With rows present, the first bean's timestamp stands for the whole panel; with none,
        // DevicePanel's value is used.
        if (mList.size() == 0)
            return super.getLastCheck();
        
        return mList.get(0).getLastCheck();
    }
    
    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }
}
