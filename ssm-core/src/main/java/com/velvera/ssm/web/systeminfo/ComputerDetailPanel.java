/*
 * Shows one computer's detail fields from a model supplied by the caller. It wraps that model in a
 * CompoundPropertyModel so that each EnclosureLabel, created with only an id, reads the bean
 * property of the same name. Unlike the list panels, it fetches nothing itself and always reports
 * its data as available.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.systemInfo.vo.ComputerDetailBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;

public class ComputerDetailPanel extends DevicePanel {
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor
     */
    public ComputerDetailPanel(String id, IModel<ComputerDetailBean> aModel) {
        super(id);
        // Labels without their own model resolve their value through this compound model by their
        // id, so ids such as mbSerialNumber must match property names on ComputerDetailBean.
        setDefaultModel(new CompoundPropertyModel<ComputerDetailBean>(aModel));
        
        add(new EnclosureLabel("name"));
        add(new EnclosureLabel("os"));
        add(new EnclosureLabel("manufacturer"));
        add(new EnclosureLabel("model"));
        add(new EnclosureLabel("serialNumber"));
        add(new EnclosureLabel("mbManufacturer"));
        add(new EnclosureLabel("mbModelName"));
        add(new EnclosureLabel("mbSerialNumber"));
        add(new EnclosureLabel("productModel"));
        add(new EnclosureLabel("productSerialNumber"));
        
        add(new EnclosureLabel("processor"));     
        add(new EnclosureLabel("numberOfProcessors"));
        add(new EnclosureLabel("totalPhysicalMemory"));
        add(new EnclosureLabel("numberOfHardDiskDrive"));
        add(new EnclosureLabel("uuid"));
        
        add(new DeviceBlockColorBehavior("table"));
    }
    
    //-----------------------------------------------------------
    //           Overridden Methods
    //-----------------------------------------------------------
    @Override
    String getDefaultSelectedNodeName() {
    	return "deviceName.ComputerSummary";
    }
    
    /**
     * Label that is only visible when its model value is not empty.
     */
    static class EnclosureLabel extends Label {
        private static final long serialVersionUID = 1L;
   
        public EnclosureLabel(String id) {
            super(id);
        }
        
        /**
         * Visibility is worked out again on every render from the current model value, so a label
         * hidden for an empty value reappears once the bean holds text. The base class's
         * enclosure, by contrast, decides only once, at construction.
         */
        @Override
        public boolean isVisible() {
            return checkVisible(this.getDefaultModelObjectAsString());
        }
        private boolean checkVisible(String aValue) {
            return !StringUtil.isEmpty(aValue);
        }
    }

    //-----------------------------------------------------------
    //       Implementation of DevicePanel Interface
    //-----------------------------------------------------------
	@Override
	protected boolean isDataAvailable() {
        // The one-argument super constructor leaves hostObjectId at 0, so isAvailable already
        // returns true without calling this.
        return true;
	}
    
    
}
