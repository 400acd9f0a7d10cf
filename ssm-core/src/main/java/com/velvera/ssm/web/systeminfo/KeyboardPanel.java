/*
 * Lists every keyboard of the host in a table with name, description and function-key count
 * columns. A column's header and cells are hidden together when its flag, computed once from the
 * whole list, is false. An empty list swaps the title to the not-available text and hides the
 * table. The same list answers isDataAvailable and getLastCheck.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.KeyboardBean;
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

public class KeyboardPanel extends DevicePanel {
    private static final long serialVersionUID = 1L;
    private List<KeyboardBean> mList;

    private boolean hasName;
    private boolean hasDescription;
    private boolean hasNumberOfFunctionKeys;

    public KeyboardPanel(String id, ValueMap parameters) {
        super(id, parameters);

        // With no systemInfo source the panel behaves as if the host had no keyboards.
        mList = (systemInfo == null ? Collections.emptyList() : systemInfo.getKeyboardsById(getHostObjectId()));

        WebMarkupContainer container = new WebMarkupContainer("container");

        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Keyboard", this));
        }

        // These flags are computed before the data view exists, so every row reads the same values
        // as the headers.
        hasName = hasAnyValue(mList, "name");
        hasDescription = hasAnyValue(mList, "description");
        // The numeric count column uses hasAnyValueWithoutZero rather than hasAnyValue.
        hasNumberOfFunctionKeys = hasAnyValueWithoutZero(mList, "numberOfFunctionKeys");

        container.add(new Label("nameTH", "Name").setVisible(hasName));
        container.add(new Label("descriptionTH", "Description").setVisible(hasDescription));
        container.add(new Label("numberOfFunctionKeysTH", "Number Of Function Keys").setVisible(hasNumberOfFunctionKeys));

        DataView<KeyboardBean> dv = new DataView<KeyboardBean>("keyboard", new ListDataProvider<KeyboardBean>(mList)) {
            private static final long serialVersionUID = 5548140347796111768L;

            @Override
            protected void populateItem(Item<KeyboardBean> item) {
                KeyboardBean bean = item.getModelObject();

                item.add(new Label("name", new PropertyModel<String>(bean, "name")).setVisible(hasName));
                item.add(new Label("description", new PropertyModel<String>(bean, "description"))
                                                                                                 .setVisible(hasDescription));
                item.add(new Label("numberOfFunctionKeys", new PropertyModel<String>(bean, "numberOfFunctionKeys"))
                                                                                                                   .setVisible(hasNumberOfFunctionKeys));

                // Rows at index 0, 2, 4 and so on get the alt class appended, giving alternating
                // row styles.
                if (item.getIndex() % 2 == 0) {
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };

        // The add call returns the container, so the data view is put into the container and the
        // container into the panel in one step.
        add(container.add(dv));
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.Keyboard";
    }

    @Override
    public Date getLastCheck() {
        if (mList.size() == 0) {
            return super.getLastCheck();
        } else {
            // Reports the first keyboard's check date as the date for the whole panel.
            return mList.get(0).getLastCheck();
        }
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }
}
