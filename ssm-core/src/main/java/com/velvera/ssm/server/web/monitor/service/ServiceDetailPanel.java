package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.comp.DateLabel;
import com.velvera.ssm.server.web.comp.StatusLabel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.StateTypeEnum;
import com.velvera.ssm.web.comp.SSMMultiLineLabel;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *	The type of Service (for Detail) Panel. This panel appears in the west pane of the layout
 *  and shows the details of the service selected in the master panel, such as Host, Service, State Type, 
 *  Attempt, Output, Last Check and Status.
 */
public class ServiceDetailPanel extends PanePanel 
{
    // --------------------------------------------------------------------
    // constants
    // --------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------------------
    // instance fields
    // --------------------------------------------------------------------

    /** Logger for this class */
    private static Logger logger = LoggerFactory.getLogger(ServiceDetailPanel.class);

    /*
     * The monitor info interface (read from spring) that reads the 
     * service details from the database.
     */
    @SpringBean(name = "monitorInfo")
    protected IMonitorInfo mMonitorInfo;

    /** The CompoundProperty model populated by this panel */
    private IModel<ServiceDetailBean> mModel = new LoadableDetachableModel<ServiceDetailBean>() 
    {
        private static final long serialVersionUID = 1L;

        /**
         * Loads the detail of the service selected in the master panel.
         */
        @Override
        protected ServiceDetailBean load() 
        {
            // Returns null when there is no layout or the master is not a ServicesViewPanel; the
            // labels must cope with a null bean.
            if (mLayout == null) {
                return null;
            }
            
            // The detail is read again from monitorInfo on each load instead of reusing the
            // master's bean, so it shows the stored state at render time.
            if (mLayout.getMasterPanel() instanceof ServicesViewPanel)
            {
                ServiceDetailBean sdb =((ServicesViewPanel)mLayout.getMasterPanel()).getDetailBean();
                // toIntExact throws ArithmeticException when the id does not fit in an int.
                return mMonitorInfo.getServiceDetail(Math.toIntExact(sdb.getId()));
            }
            return null;
        }
    };
  
    /**
     * To display a Service(for Detail)View Panel.
     * 
     */
    public ServiceDetailPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.WEST);
        this.setMarkupId(PaneEnum.DETAIL.getId());
        // Child components without their own model bind by id to the bean property of the same
        // name, e.g. "host" reads getHost().
        setDefaultModel( new CompoundPropertyModel<ServiceDetailBean>(mModel) );
        
        WebMarkupContainer container1 = new WebMarkupContainer("container"); 
        add(container1);
        
        container1.add(new Label("host"));      
        container1.add(new Label("service"));
        
        container1.add(new Label("stateType", new IModel<String>() {
            /** generated serial version ID */
            private static final long serialVersionUID = 1L;
			@Override
			public String getObject() {
				// Empty text for a null bean; Enum.valueOf throws for a name that is not a
				// StateTypeEnum constant.
				if (mModel.getObject() == null) {
					return "";
				} else {
			        return StateTypeEnum.valueOf(mModel.getObject().getStateType()).getI18NText();
				}
			}
		}));
        container1.add(new Label("attempt"));    
        container1.add(new SSMMultiLineLabel("output"));
        container1.add(new DateLabel("lastCheck"));
        container1.add(new StatusLabel("status", StatusLabel.SERVICE_STATUS, true));
        container1.setMarkupId("content");  
    }
    
	@Override
	public String getCaption() {
		return getLocalizer().getString("monitor.service.ServiceDetailPanel.title", this, "Detail");
	}

    /**
     * Get the data object of the Panel.
     */
    public ServiceDetailBean getServiceDetailBean() {
        // Loads the bean if it is detached; the result may be null.
        return mModel.getObject();
    }
}
