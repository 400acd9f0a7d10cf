/*
 * Shows a Wicket panel that lists, as table rows, only the recipients whose level equals the level
 * passed to the constructor. The constructor nests a RefreshingView inside the
 * "recipientsDataTable" container. The view keeps a reference to the given list and filters it
 * again each time it asks for item models. Each row gets labels for the recipient's company,
 * address fields and trigger level, plus one multi-line label that joins the recipient's contacts
 * one per line.
 */
package com.velvera.ssm.callhome.web.history;

import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.web.comp.SSMMultiLineLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.RefreshingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipientRefreshingView extends AbstractSSMPanel {

    private static final long serialVersionUID = 5725484408698525769L;

    private static Logger                         logger = LoggerFactory.getLogger(RecipientRefreshingView.class);

    public RecipientRefreshingView(String aId, ILayoutPage aLayout, final List<RecipientBean> aRecipientList, int aLevel) {
        super(aId, aLayout);
        WebMarkupContainer recipientsDataTable = new WebMarkupContainer("recipientsDataTable");
        // The view captures both the list and the level, so it needs no panel state beyond this
        // call.
        RefreshingView<RecipientBean> recipientsDataView = createRecipientView(aRecipientList, aLevel);
        recipientsDataTable.add(new Component[]{recipientsDataView});
        add(new Component[]{recipientsDataTable});
    }

    private RefreshingView<RecipientBean> createRecipientView(final List<RecipientBean> aRecipientList, int aLevel) {
        RefreshingView<RecipientBean> recipientsDataView = new RefreshingView<RecipientBean>("recipient") {

            private static final long serialVersionUID = 1L;

            @Override
            protected Iterator<IModel<RecipientBean>> getItemModels() {
                // A fresh Model is built for every matching recipient on each refresh, so rows
                // follow the list's current contents; an empty list, or no recipient at this
                // level, yields no rows.
                List<IModel<RecipientBean>> models = new ArrayList<>();

                for (RecipientBean aRecipient : aRecipientList) {
                    // The level is unboxed with intValue(), so every recipient in the list needs a
                    // non-null level.
                    if (aRecipient.getLevel().intValue() == aLevel) {
                        models.add(new Model<>(aRecipient));
                    }
                }

                return models.iterator();
            }

            @Override
            protected void populateItem(Item<RecipientBean> aItem) {
                // When the item has no model object, every label below gets an empty string
                // instead of a field.
                RecipientBean recipient = aItem.getModelObject();
                aItem.add(new Label("company", (recipient == null) ? "" : recipient.getCompany()));
                aItem.add(new Label("address", (recipient == null) ? "" : recipient.getAddress()));
                aItem.add(new Label("city", (recipient == null) ? "" : recipient.getCity()));
                aItem.add(new Label("state", (recipient == null) ? "" : recipient.getState()));
                aItem.add(new Label("zipCode", (recipient == null) ? "" : recipient.getZipCode()));
                aItem.add(new Label("country", (recipient == null) ? "" : recipient.getCountry()));
                // The contacts become one newline-separated string, which the multi-line label
                // renders as separate lines.
                aItem.add(new SSMMultiLineLabel("contactPersons", (recipient == null) ? "" : appendContactData(recipient.getContacts())));
                aItem.add(new Label("level", (recipient == null) ? "" : recipient.getTriggerLevel()));
            }
        };

        return recipientsDataView;
    }

    /**
     * Contacts are handled in list order; a null or empty list gives an empty string.
     */
    private String appendContactData(List<ContactData> aContactDataList) {
        if (aContactDataList == null || aContactDataList.isEmpty()) {
            return "";
        }

        List<String> contactList =  aContactDataList.stream()
                                                    .map( (c) -> {
                                                            String[] data = { c.getContactName(), c.getEmailAddress(), c.getPagerAddress() };
                                                            // Only non-null, non-empty parts are kept, so
                                                            // contact {"Ann", null, "p1"} becomes "Ann, p1".
                                                            data = Arrays.stream(data)
                                                                    .filter( (d) -> { return d != null && !d.isEmpty() ; })
                                                                    .toArray( String[]::new);

                                                            return StringUtil.arrayToDelimitedString( data , ", ");
                                                        })
                                                    .collect(Collectors.toList());

        // Per-contact strings are joined by newlines, e.g. "Ann, p1" and "Bob" give "Ann,
        // p1\nBob".
        return StringUtil.arrayToDelimitedString( contactList.toArray( new String[ 0 ]) , "\n");
    }
}
