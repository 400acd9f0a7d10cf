/*
 * Presents a host's startup commands as a table of description, command and user. The command list
 * is loaded once when the panel is built and is empty when systemInfo is null. It drives the title
 * key, the table's visibility, a per-column flag from hasAnyValue, and a DataView producing one
 * row per command. getLastCheck and isDataAvailable read the same list.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.StartupCommandBean;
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

public class StartupCommandPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Evaluated after the DevicePanel constructor, so the inherited systemInfo and host object id
     * are available here.
     */
    private List<StartupCommandBean> mList = systemInfo == null ? Collections.<StartupCommandBean> emptyList()
            : systemInfo.getStartupCommandById(getHostObjectId());

    private boolean hasDescription;
    private boolean hasCommand;
    private boolean hasUser;

    public StartupCommandPanel(String id, ValueMap parameters) {
        super(id, parameters);
        final WebMarkupContainer container = new WebMarkupContainer("container");

        // An empty list shows the "deviceName.NA" title and hides the container, so the table does
        // not render.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.StartupCommand", this));
        }

        // The rows read these flags when they are populated at render time. A column's header and
        // its cells therefore always share one visibility.
        hasDescription = hasAnyValue(mList, "description");
        hasCommand = hasAnyValue(mList, "command");
        hasUser = hasAnyValue(mList, "user");

        container.add(new Label("descriptionTH", "Description").setVisible(hasDescription));
        container.add(new Label("commandTH", "Command").setVisible(hasCommand));
        container.add(new Label("userTH", "User").setVisible(hasUser));

        DataView<StartupCommandBean> dv = new DataView<StartupCommandBean>("startupCommand",
                new ListDataProvider<StartupCommandBean>(mList)) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(Item<StartupCommandBean> item) {
                StartupCommandBean bean = item.getModelObject();
                item.add(new Label("description", new PropertyModel<String>(bean, "description"))
                        .setVisible(hasDescription));
                item.add(new Label("command", new PropertyModel<String>(bean, "command")).setVisible(hasCommand));
                item.add(new Label("user", new PropertyModel<String>(bean, "user")).setVisible(hasUser));

                // Even indexes, starting at 0, add the "alt" class, so the first, third and fifth
                // rows are marked.
                if (item.getIndex() % 2 == 0) {
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };

        add(container.add(dv));
        add(container);
    }

    @Override
    String getDefaultSelectedNodeName() {
        return "deviceName.StartupCommand";
    }

    /**
     * The check time is taken from the first command. The size check makes an empty list fall back
     * to the inherited timestamp instead of failing on get(0).
     */
    @Override
    public Date getLastCheck() {
        if (mList.size() == 0) {
            return super.getLastCheck();
        }
        return mList.get(0).getLastCheck();
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

}
