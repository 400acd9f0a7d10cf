/*
 * Shows a host's shares as a table of name, caption and path. The share list is fetched once when
 * the panel is created and is empty when systemInfo is null. It decides the title key and whether
 * the table is visible, and it feeds a DataView that builds one row per share. A column header and
 * its cells share one flag from hasAnyValue.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.ShareBean;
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

public class SharePanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * The fetch runs after the DevicePanel constructor has returned, so it sees the inherited
     * systemInfo and host object id.
     */
    private List<ShareBean> mList = systemInfo == null ? Collections.<ShareBean> emptyList() : systemInfo
            .getSharesById(getHostObjectId());

    private boolean hasName;
    private boolean hasCaption;
    private boolean hasPath;

    public SharePanel(String id, ValueMap parameters) {
        super(id, parameters);
        final WebMarkupContainer container = new WebMarkupContainer("container");

        // No shares means the "deviceName.NA" title and a hidden container with no headers or
        // rows.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Share", this));
        }

        // Each flag is applied to a header here and to the same column in every row, keeping
        // headers and cells in step.
        hasName = hasAnyValue(mList, "name");
        hasCaption = hasAnyValue(mList, "caption");
        hasPath = hasAnyValue(mList, "path");

        container.add(new Label("nameTH", "Name").setVisible(hasName));
        container.add(new Label("captionTH", "Caption").setVisible(hasCaption));
        container.add(new Label("pathTH", "Path").setVisible(hasPath));

        DataView<ShareBean> dv = new DataView<ShareBean>("share", new ListDataProvider<ShareBean>(mList)) {

            private static final long serialVersionUID = 7631306377739214638L;

            @Override
            protected void populateItem(Item<ShareBean> item) {
                ShareBean bean = item.getModelObject();

                item.add(new Label("name", new PropertyModel<String>(bean, "name")).setVisible(hasName));
                item.add(new Label("caption", new PropertyModel<String>(bean, "caption")).setVisible(hasCaption));
                item.add(new Label("path", new PropertyModel<String>(bean, "path")).setVisible(hasPath));

                // Indexes 0, 2, 4 and so on get "alt", marking every other row starting with the
                // first.
                if (item.getIndex() % 2 == 0) {
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }

        };

        add(container.add(dv));
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.Share";
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

    /**
     * The first share's timestamp represents the list. An empty list uses the inherited value.
     */
    @Override
    public Date getLastCheck() {
        if (mList.size() == 0) {
            return super.getLastCheck();
        }
        return mList.get(0).getLastCheck();
    }
}
