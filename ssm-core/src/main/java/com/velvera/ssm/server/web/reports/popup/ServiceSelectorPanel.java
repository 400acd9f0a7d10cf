/*
 * A Wicket panel that pairs a HostSelectorPanel with a drop-down of the services that belong to
 * the entered host. When constructed with a service id, it loads that service's detail, preselects
 * it and fills the list from its host. The service list is reloaded from monitorInfo after a
 * dialog selection (through the refreshComponent override), on every keyup, and on focus of the
 * host field. An empty result also clears the chosen service. EmptyAndHostValidator requires a
 * known host and a chosen service only when host text is present. getServiceId and getServiceName
 * fall back to -1 and "" when nothing is selected.
 */
package com.velvera.ssm.server.web.reports.popup;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.INullAcceptingValidator;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceSelectorPanel extends Panel {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory
			.getLogger(ServiceSelectorPanel.class);
	
	/**
	 * This is evaluated once, after Panel's constructor returns, and reused for every service
	 * lookup in this panel.
	 */
	private int mInstanceId = ((SSMServerApplication)getApplication()).getSSMInstanceID();
	@SpringBean(name = "monitorInfo")
	private IMonitorInfo mMonitorInfo;
	@SpringBean(name = "hostDao")
	private IHostDao mHostDao;
	private DropDownChoice<ServiceDetailBean> mServiceChoice;
	private HostSelectorPanel mHostSelector;
	private List<ServiceDetailBean> mServicelist = new ArrayList<ServiceDetailBean>();

	@SuppressWarnings("unused")
	private ILayoutPage mLayout;
	@SuppressWarnings("unused")
	private Dialog mDialog;

	public ServiceSelectorPanel(String aId, Integer aServiceId, ILayoutPage aLayout,
			Dialog aDialog) {
		super(aId);

		// Reading the panel's model goes through the "serviceId" property, so it yields
		// getServiceId() for the current drop-down selection.
		setDefaultModel(new PropertyModel<Long>(this, "serviceId"));

		mLayout = aLayout;
		mDialog = aDialog;
		ServiceDetailBean sdBean = null;
		// The service list is preloaded only when an id is given and the monitor has a detail for
		// it.
		if (aServiceId != null) {
			sdBean = mMonitorInfo.getServiceDetail(aServiceId);
			if (sdBean != null) {
				mServicelist = mMonitorInfo.getServicesByHostName(
						mInstanceId, sdBean.getHost());
				mHostSelector = new HostSelectorPanel("hostSelector", mLayout,
						aDialog);
			}
		}
		if (sdBean == null) {
			// This fallback bean gives the drop-down model and the host field a non-null bean to
			// start from.
			sdBean = new ServiceDetailBean();
		}
		// This anonymous subclass wires the host dialog's submit to a reload of the service list.
		mHostSelector = new HostSelectorPanel("hostSelector",
				new Model<String>(sdBean.getHost()), mLayout, aDialog) {

			private static final long serialVersionUID = 1L;

			@Override
			public void refreshComponent(AjaxRequestTarget aTarget) {

				// The raw host field text is passed as is, so a multi-host entry such as
				// "web1,web2" reaches getServicesByHostName unchanged.
				mServicelist = mMonitorInfo.getServicesByHostName(
						mInstanceId, mHostSelector.getHostNames());
				mServiceChoice.setChoices(mServicelist);

				// When the host has no services, the previous selection is dropped so a service
				// from another host is not kept.
				if (mServicelist.size() == 0) {
					mServiceChoice.setModelObject(null);
				}
				
				aTarget.add(mServiceChoice);
			}
		};

		mServiceChoice = new DropDownChoice<ServiceDetailBean>("serviceChoice");
		mServiceChoice.setChoices(mServicelist);
		mServiceChoice.setModel(new Model<ServiceDetailBean>(sdBean));
		// Each option shows the bean's "service" property and uses its "id" as the option value.
		mServiceChoice.setChoiceRenderer(new ChoiceRenderer<ServiceDetailBean>(
				"service", "id"));
		mServiceChoice.setOutputMarkupId(true);
		mServiceChoice.setLabel(new StringResourceModel("name.service", this)
				.setDefaultValue("Service Name"));
		// The choice is not marked required. EmptyAndHostValidator enforces a selection only when
		// a host is given; because it is an INullAcceptingValidator, Wicket still calls it for a
		// null value.
		mServiceChoice.setRequired(false);

		mServiceChoice.add(new EmptyAndHostValidator());
		
		TextField<String> hostName = mHostSelector.getHostNameField();
		// The choices are refetched on every keystroke in the host field.
		hostName.add(new AjaxFormComponentUpdatingBehavior("keyup") {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget aTarget) {

				mServicelist = mMonitorInfo.getServicesByHostName(
						mInstanceId, mHostSelector.getHostNames());
				mServiceChoice.setChoices(mServicelist);
				if (mServicelist.size() == 0) {
					mServiceChoice.setModelObject(null);
				}
				aTarget.add(mServiceChoice);

			}

		});
		
		// Focusing the field also refetches, so the list matches any text already present,
		// including preloaded text.
		hostName.add(new AjaxFormComponentUpdatingBehavior("focus") {
			private static final long serialVersionUID = 1L;
			@Override
			protected void onUpdate(AjaxRequestTarget aTarget) {
				mServicelist = mMonitorInfo.getServicesByHostName(
						mInstanceId, mHostSelector.getHostNames());
				mServiceChoice.setChoices(mServicelist);
				if (mServicelist.size() == 0) {
					mServiceChoice.setModelObject(null);
				}
				aTarget.add(mServiceChoice);
			}
		});
		
		add(mHostSelector);
		add(mServiceChoice);
	}

	public long getServiceId() {

		Object sdObj = mServiceChoice.getModelObject();
		if (sdObj == null) {
			return -1;
		}
		ServiceDetailBean sdBean = (ServiceDetailBean) sdObj;
		return sdBean.getId();
	}

	public String getServiceName() {

		Object sdObj = mServiceChoice.getModelObject();
		if (sdObj == null) {
			return "";
		}
		ServiceDetailBean sdBean = (ServiceDetailBean) sdObj;
		return sdBean.getService();
	}

	public String getHostNames() {
		return mHostSelector.getHostNames();
	}
	
	public HostSelectorPanel getHostSelectorPanel() {
		return mHostSelector;
	}
	
	
	/**
	 * This is an inner class, so it reaches the enclosing panel's host selector, DAO and logger.
	 */
	class EmptyAndHostValidator implements INullAcceptingValidator<ServiceDetailBean> {
		private static final long serialVersionUID = 1L;

		public EmptyAndHostValidator() {
		}

		@Override
		public void validate(IValidatable<ServiceDetailBean> validatable) {
			
			// getValue gives the text currently held by the field rather than a converted model
			// object.
			String hostname=getHostSelectorPanel().getHostNameField().getValue();
			logger.debug("hostname={}",hostname);
			// only the first of several comma-separated host names is validated
			if( ( hostname!=null ) && hostname.indexOf(",")>-1 ){
				// For example, "web1,web2" becomes "web1".
				hostname=hostname.substring(0,hostname.indexOf(","));
			}
			if (!Strings.isEmpty(hostname)) {
				ServiceDetailBean value = validatable.getValue();
				// An id of -1 from getHostObjectId is treated as an unknown host. The error
				// message receives the host name as the "hostname" variable.
				int id = mHostDao.getHostObjectId(((SSMServerApplication)getApplication()).getSSMInstanceID(), hostname);
				ValidationError error=new ValidationError();
				if(id==-1)
				{

					error.addKey("reports.popup.hostName.error");
				    error.setVariable("hostname", hostname);
				    validatable.error(error);

				}
				
				// This check is independent of the one above, so an unknown host with no selected
				// service reports both errors.
				if(null==value){
					validatable.error(new ValidationError().addKey("serviceDescription.Required"));
				}
			}
		}
	}
}
