/*
 * Shows one contract as a name/value view, one row per field. Each row's label comes from a
 * "ContractBean.*" key and its value is read from the model's current bean. The same model backs
 * the panel's compound default model and the view.
 */
package com.velvera.ssm.callhome.web.contract;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.web.comp.NameValueView;

import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class ContractDetailPanel extends PanePanel {
    private static final long serialVersionUID = 1L;
    /**
     * Wicket's Spring support injects this field from the bean named "contractDao".
     */
    @SpringBean(name = "contractDao")
    private IContractDao mContractDao;

    private IModel<ContractBean> mModel;

    public ContractDetailPanel(String aId, ILayoutPage aLayout, IModel<ContractBean> aModel) {
        super(aId, aLayout);
        mModel = aModel;

        // Wrapping the model lets child components resolve their values as bean properties named
        // by their component ids.
        setDefaultModel(new CompoundPropertyModel<>(mModel));

        NameValueView<ContractBean> contractView = new NameValueView<ContractBean>("contractView", aModel, aLayout);
        // Each lambda runs at render time against the current bean and yields an empty string when
        // the bean or the field is null, so a partly filled contract shows blank cells. The
        // contact persons row checks only the bean and passes the getter's result through as it
        // is.
        contractView.addStringRow("ContractBean.company", given0 -> {ContractBean c = given0; return c != null && c.getCompany() != null ? c.getCompany() : "";})
                .addStringRow("ContractBean.address", given0 -> {ContractBean c = given0; return c != null && c.getAddress() != null ? c.getAddress() : "";})
                .addStringRow("ContractBean.city", given0 -> {ContractBean c = given0; return c != null && c.getCity() != null ? c.getCity() : "";})
                .addStringRow("ContractBean.state", given0 -> {ContractBean c = given0; return c != null && c.getState() != null ? c.getState() : "";})
                .addStringRow("ContractBean.zipCode", given0 -> {ContractBean c = given0; return c != null && c.getZipCode() != null ? c.getZipCode() : "";})
                .addStringRow("ContractBean.country", given0 -> {ContractBean c = given0; return c != null && c.getCountry() != null ? c.getCountry() : "";})
                .addStringRow("ContractBean.contactPersons", given0 -> { ContractBean c = given0; return c==null? "" :c.getContactPersons(); });
        // Fixes the label column width so that the labels line up across rows.
        contractView.setNameWidth("150px");
        add(contractView);
    }

    public String getCaption(){
        // Falls back to "Detail" when the localizer finds no "ContractDetailPanel.title" entry.
        return getLocalizer().getString("ContractDetailPanel.title", this, "Detail");
    }
}
