package com.velvera.ssm.server.web.admin.host;

import com.velvera.ssm.common.enums.LicenseDisplayEnum;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.server.web.comp.DateLabel;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "User", "Administrator", "Operator" })
public class LicenseInfoPanel extends Panel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(LicenseInfoPanel.class);

    private Dialog mDialog;

    public LicenseInfoPanel(String id, Dialog aDialog, LicenseBean aLicenseBean) {
        super(id);

        mDialog = aDialog;
        logger.debug("aLicenseBean = {}", aLicenseBean);
        
        WebMarkupContainer container = new WebMarkupContainer("container");  
        add(container);
        container.add(new Label("name", LicenseDisplayEnum.getDisplayName(aLicenseBean.getName())));            
        container.add(new DateLabel("creationDate", Model.of(aLicenseBean.getCreationDate()))); 
        container.add(new Label("invoiceNum", aLicenseBean.getInvoiceNum()));
        String property = aLicenseBean.getProperty();
        
        /**
         * strip control characters from property
         */
        if (property != null) {
            container.add(new Label("property", property.replaceAll("[\u0000-\u001F]", "")));
        }
        else {
            container.add(new Label("property", ""));
        }        
        container.add(new DateLabel("lastCheck", Model.of(aLicenseBean.getLastCheck())));                                  
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();

        list.add(new Dialog.IDialogNamedCallback() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                if (null != mDialog)
                    mDialog.close(aTarget);
            }

            @Override
            public String getButtonName() {
                return "button.close";
            }

        });

        return list;
    }

    @Override
    public Form<?> getForm() {
        return null;
    }
}
