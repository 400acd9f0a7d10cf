/*
 * A popup panel that shows one service's detail, reloaded from IMonitorInfo by object id. Its
 * container refreshes itself by an Ajax timer at the session's refresh interval, and the timer is
 * stopped when the owning dialog closes. As a dialog button creator it supplies only the Close
 * button and no form, and its head adds three versioned stylesheets.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.server.web.comp.DateLabel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.StatusLabel;
import com.velvera.ssm.server.web.enums.StateTypeEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.SSMMultiLineLabel;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel used to display status of a service object. This appears as a popup
 * window.
 */
public class ServiceStatusPanel extends Panel implements Dialog.IDialogButtonCreator {

	@Override
	public void renderHead(IHeaderResponse response) {
		super.renderHead(response);
		// SSMResourceUtil builds the header items with a version, and the three stylesheets are
		// rendered in this order.
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-base-style.css"));
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-design1-style.css"));
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/systemInfo-style.css"));
	}

	// --------------------------------------------------------------------
    // constants
    // --------------------------------------------------------------------
    private static final long serialVersionUID = 1L;
	
    // --------------------------------------------------------------------
    // instance fields
    // --------------------------------------------------------------------
    
    /** Logger for this class */
	private static final Logger logger = LoggerFactory.getLogger(ServiceStatusPanel.class);
	
	/** SpringBean somehow injects the IMonitorInfo instance */
	@SpringBean(name = "monitorInfo")
	private IMonitorInfo monitorInfoDao;
	
	/**
	 * Read by the model on every load, so the panel always shows the service fixed at
	 * construction.
	 */
	private int mServiceObjectId = 0;
	
    /**
     * Instantiate a service status panel that appears as a popup window.
     * 
     * @param aId
     *            The id of the markup component.
     * @param aServiceObjectId
     *            The object id of the service that the panel displays status of.
     * @param aDialog
     *            The dialog that shows this panel.
     */
    public ServiceStatusPanel(String aId, int aServiceObjectId, Dialog aDialog) {
		super(aId);
		mServiceObjectId = aServiceObjectId;
		
        // A LoadableDetachableModel loads once per request and detaches afterwards, so each timer
        // refresh queries the DAO again and the labels show current data. The model yields null
        // when the DAO finds no detail.
        IModel<ServiceDetailBean> model = new LoadableDetachableModel<ServiceDetailBean>() 
        {
            private static final long serialVersionUID = 1L;
            
            @Override
            protected ServiceDetailBean load() {
            	ServiceDetailBean sd = monitorInfoDao.getServiceDetail(mServiceObjectId);
            	logger.debug("Last Check={}", (sd != null) ? sd.getLastCheck() : null);
            	return sd;
            }
        };
        // The compound model lets each child with no model of its own read the property named by
        // its id, for example "host" reads getHost().
        setDefaultModel(new CompoundPropertyModel<ServiceDetailBean>(model));
		
        WebMarkupContainer container1 = new WebMarkupContainer("container"); 
        add(container1);
        
        container1.add(new Label("host"));      
        container1.add(new Label("service"));
        
        // Shows an empty string when no detail was loaded. Otherwise the state-type string must
        // name a StateTypeEnum constant, or valueOf throws IllegalArgumentException.
        container1.add(new Label("stateType", new IModel<String>() {
            /** generated serial version ID */
            private static final long serialVersionUID = 1L;
			@Override
			public String getObject() {
				if (model.getObject() == null) {
					return "";
				} else {
			        return StateTypeEnum.valueOf(model.getObject().getStateType()).getI18NText();
				}
			}
		}));
        container1.add(new Label("attempt"));    
        container1.add(new SSMMultiLineLabel("output"));
        container1.add(new DateLabel("lastCheck"));
        container1.add(new StatusLabel("status", StatusLabel.SERVICE_STATUS, true));
        // The interval is the session's refresh attribute taken in seconds, so a value of 30
        // re-renders the container every 30 seconds.
        AbstractAjaxTimerBehavior timer = 
        		new AjaxSelfUpdatingTimerBehavior(Duration.seconds(TimeZoneUtils.getRefreshIntervalAttr(getSession()).intValue()));
        // The timer sits on the container, so only the container is re-rendered on each tick, not
        // the whole panel.
        container1.add(timer);
        // Replaces the generated markup id with the fixed id "content", and the Ajax refresh
        // replaces the element with that id.
        container1.setMarkupId("content"); 
        
        //Add a clear handler to stop the self-refreshing timer once this dialog closes
        aDialog.onAfterClose(target -> timer.stop(target));
		
	}
    
   
	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		// The dialog shows only a Close button for this panel.
		return Arrays.asList(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
	}

	@Override
	public Form<?> getForm() {
		// Returns null because the panel has no form for the dialog to submit.
		return null;
	}
	
}
