/*
 * Shows a single customer as labeled name/value rows in the layout's detail pane, reading the bean
 * from the model the caller passes in. Every row maps the bean to a string and yields an empty
 * string for a null bean, so the panel can stay rendered when the model holds no customer.
 */
package com.velvera.ssm.callhome.web.customer;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.web.comp.NameValueView;
import com.velvera.ssm.web.lambda.IStringMapper;

import java.io.Serializable;

import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Customer Detail Panel.
 */
public class CustomerDetailPanel extends PanePanel {
    private static final long serialVersionUID = 1L;

    @SpringBean(name = "customerDao")
    private ICustomerDao mCustomerDao;

    /**
     * The CustomerBean model.
     */
    private IModel<CustomerBean> mModel;

    /**
     * Construct the detail panel.
     * 
     * @param aId
     *            Component ID.
     * @param aLayout
     *            Layout page where the component belongs to.
     * @param aModel
     *            Indicate which CustomerBean should be shown.
     */
    public CustomerDetailPanel(String aId, ILayoutPage aLayout, IModel<CustomerBean> aModel) {
        super(aId, aLayout);

        mModel = aModel;

        // The panel's default model wraps the same customer model, while the name/value view below
        // is given aModel itself and reads the bean through its row mappers.
        setDefaultModel(new CompoundPropertyModel<>(mModel));

        NameValueView<CustomerBean> customerView = new NameValueView<CustomerBean>("customerView", aModel, aLayout);
        // Each mapper is cast to an intersection with Serializable so it can be stored with the
        // component. The first six rows also turn a null field into an empty string, while the
        // contact row checks only for a null customer and returns getContactPersons as it is.
        customerView.addStringRow("CustomerBean.company",
                (IStringMapper<CustomerBean> & Serializable) customer -> customer != null && customer.getCompany() != null ? customer.getCompany() : "")
                .addStringRow("CustomerBean.address",
                        (IStringMapper<CustomerBean> & Serializable) customer -> customer != null && customer.getAddress() != null ? customer.getAddress() : "")
                .addStringRow("CustomerBean.city",
                        (IStringMapper<CustomerBean> & Serializable) customer -> customer != null && customer.getCity() != null ? customer.getCity() : "")
                .addStringRow("CustomerBean.state",
                        (IStringMapper<CustomerBean> & Serializable) customer -> customer != null && customer.getState() != null ? customer.getState() : "")
                .addStringRow("CustomerBean.zipCode",
                        (IStringMapper<CustomerBean> & Serializable) customer -> customer != null && customer.getZipCode() != null ? customer.getZipCode() : "")
                .addStringRow("CustomerBean.country",
                        (IStringMapper<CustomerBean> & Serializable) customer -> customer != null && customer.getCountry() != null ? customer.getCountry() : "")
                .addStringRow("CustomerBean.contactPersons", (IStringMapper<CustomerBean> & Serializable) customer -> customer == null ? "" : customer.getContactPersons());

        // Fixes the width of the label column so all row names line up.
        customerView.setNameWidth("150px");
        add(customerView);
    }

    @Override
    public String getCaption() {
        // Falls back to "Detail" when the resource key is not found.
        return getLocalizer().getString("CustomerDetailPanel.title", this, "Detail");
    }

}
