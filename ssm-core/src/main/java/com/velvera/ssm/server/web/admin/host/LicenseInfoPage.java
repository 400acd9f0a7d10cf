package com.velvera.ssm.server.web.admin.host;

import com.velvera.ssm.common.enums.LicenseDisplayEnum;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.interactor.license.LicenseInteractor;
import com.velvera.ssm.server.web.comp.DateLabel;
import com.velvera.ssm.web.util.SSMResourceUtil;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "User", "Administrator", "Operator" })
public class LicenseInfoPage extends WebPage {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(LicenseInfoPage.class);
    
    @SpringBean(name = "licenseDao")
    protected ILicenseDao mLicenseDao;

    @SuppressWarnings("unused")
	public LicenseInfoPage(final PageParameters parameters) {
        super(parameters);
        String license = ""; 
        String hostOid = ""; 
        boolean isShowNoDataMsg = false;
        
        license = (parameters.get("licenseId") == null) ? "" : parameters.get("licenseId").toString();
        hostOid = (parameters.get("hostOid") == null) ? "" : parameters.get("hostOid").toString();  

        logger.debug("licenseId = {}, hostOid = {}",license, hostOid);
        
        LicenseBean licenseBean = fetchLicense(license, hostOid);
        
        isShowNoDataMsg = (null == licenseBean) ? true : false;
        
        logger.debug("license: {}, isShowNoDataMsg: {}", licenseBean, isShowNoDataMsg);
        
        WebMarkupContainer container = new WebMarkupContainer("container");  
        add(container);
        
        Label noDataMsg = new Label("noDataMsg", new StringResourceModel("admin.host.LicenseInfoPage.noDataMsg", this, null));
        noDataMsg.setVisible(false);
        add(noDataMsg);
        
        if (false == isShowNoDataMsg) {        
            container.add(new Label("name", LicenseDisplayEnum.getDisplayName(licenseBean.getName())));            
            container.add(new DateLabel("creationDate", Model.of(licenseBean.getCreationDate()))); 
            container.add(new Label("invoiceNum", licenseBean.getInvoiceNum()));
            String property = licenseBean.getProperty();
            
            /**
             * strip control characters from property
             */
            if (property != null) {
                container.add(new Label("property", property.replaceAll("[\u0000-\u001F]", "")));
            }
            else {
                container.add(new Label("property", ""));
            }
            container.add(new DateLabel("lastCheck", Model.of(licenseBean.getLastCheck())));                    
        }
        else {
            container.setVisible(false);
            noDataMsg.setVisible(true);
        }        
    }
    
    @Override
    public void renderHead(IHeaderResponse response)
    {
        super.renderHead(response);
         
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-base-style.css"));
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-design1-style.css"));
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/systemInfo-style.css"));
    }

    private LicenseBean fetchLicense(final String aLicense, final String aHostOid) {
        LicenseInteractor licenseInteractor = new LicenseInteractor(mLicenseDao);
        LicenseBean licenseBean = null;

        try {
            licenseBean = mLicenseDao.getLicense(aLicense);
            if (null != licenseBean) {
                return licenseBean;
            }
            
            licenseBean = licenseInteractor.checkCallhomeLicense(Integer.valueOf(aHostOid));

            return licenseBean;
        } catch (NumberFormatException e) {
            logger.error("{}, hostOid: [{}]", e.getMessage(), aHostOid, e);
        } catch (Exception e) {
            logger.error("{}", e.getMessage(), e);
            licenseBean = licenseInteractor.checkCallhomeLicense(Integer.valueOf(aHostOid));
            return licenseBean;
        }
        return null;
    }
}
