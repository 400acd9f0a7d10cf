/*
 * Shows the host's user accounts as a striped table, with one row per account and one column per
 * account property. A column is shown only when its flag, computed from the whole list, is set, so
 * empty columns disappear. With no accounts the title switches to the not-available key and the
 * table container is hidden. getLastCheck and isDataAvailable then report from the empty list.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.AccountBean;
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

public class AccountPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Field initializers run after the DevicePanel constructor returns, so systemInfo and the host
     * id are ready here. A null systemInfo yields an empty list rather than a failure.
     */
    private List<AccountBean> mList = (systemInfo == null) ? Collections.<AccountBean> emptyList() : systemInfo
            .getAccountsById(getHostObjectId());

    private boolean hasName;
    private boolean hasCaption;
    private boolean hasDescription;
    private boolean hasFullName;
    private boolean hasDomain;
    private boolean hasDisabled;

    public AccountPanel(String id, ValueMap parameters) {
        super(id, parameters);
        
        WebMarkupContainer container = new WebMarkupContainer("container");
        // Only the title and the container's visibility depend on this test; the headers and the
        // data view are built either way.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        }
        else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Account", this));
        }

        // Each flag is computed once over all accounts and then shared by the header label and by
        // every row's cell, which keeps the header and data columns aligned.
        this.hasName = hasAnyValue(mList, "name");
        this.hasCaption = hasAnyValue(mList, "caption");
        this.hasDescription = hasAnyValue(mList, "description");
        this.hasFullName = hasAnyValue(mList, "fullName");
        this.hasDomain = hasAnyValue(mList, "domain");
        this.hasDisabled = hasAnyValue(mList, "disabled");

        // table header
        container.add(new Label("nameTH", "Name").setVisible(hasName));
        container.add(new Label("captionTH", "Caption").setVisible(hasCaption));
        container.add(new Label("descriptionTH", "Description").setVisible(hasDescription));
        container.add(new Label("fullNameTH", "Full Name").setVisible(hasFullName));
        container.add(new Label("domainTH", "Domain").setVisible(hasDomain));
        container.add(new Label("disabledTH", "Disabled").setVisible(hasDisabled));

        // table data
        DataView<AccountBean> dv = new DataView<AccountBean>("account", new ListDataProvider<AccountBean>(mList)) {

            private static final long serialVersionUID = 5548140347796111768L;

            @Override
            protected void populateItem(Item<AccountBean> item) {
                // Each PropertyModel below reads its field from this bean instance by property
                // name when the label renders.
                AccountBean bean = item.getModelObject();
                item.add(new Label("name", new PropertyModel<String>(bean, "name")).setVisible(hasName));
                item.add(new Label("caption", new PropertyModel<String>(bean, "caption")).setVisible(hasCaption));
                item.add(new Label("description", new PropertyModel<String>(bean, "description"))
                        .setVisible(hasDescription));
                item.add(new Label("fullName", new PropertyModel<String>(bean, "fullName")).setVisible(hasFullName));
                item.add(new Label("domain", new PropertyModel<String>(bean, "domain")).setVisible(hasDomain));
                item.add(new Label("disabled", new PropertyModel<String>(bean, "disabled")).setVisible(hasDisabled));

                // The index counts from zero, so the first, third and fifth rows (indexes 0, 2, 4)
                // get the alt class.
                if (item.getIndex() % 2 == 0) {
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };
        add(container.add(dv));
    }

    @Override
    String getDefaultSelectedNodeName() {
        return "deviceName.Account";
    }

    @Override
    public Date getLastCheck() {
        // Only the first account's timestamp is used; with no accounts the inherited value is
        // returned.
        if (mList.size() == 0)
            return super.getLastCheck();
        return mList.get(0).getLastCheck();
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

}
