/*
 * Chassis builder for the SMC946E platform; it forms no expander modules, so the inherited build
 * runs both port hooks on an empty list.
 */
package com.velvera.ssm.dao.storage.jbod.builder;

import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;

import java.util.Collections;
import java.util.List;

class JBOD946EDBuilder extends JBODChassisBuilder {

    public JBOD946EDBuilder(List<Expander> expanders) {
        super(expanders);
    }

    @Override
    protected List<ExpanderModule> makeExpanderModules() {
        // With no modules, build groups nothing and returns an empty chassis list, so
        // setupPlatformName is never called for this builder.
        return Collections.emptyList();
    }

    @Override
    protected void setupModulePorts(List<ExpanderModule> expanderModules) {
        //not implement on 946ED yet.
    }
    
    @Override
    protected void setupPlatformName(JBODChassis jbodChassis) {
        jbodChassis.setPlatform("SC946ED-R2KJBOD");
    }


    @Override
    protected void setupExpandersPorts(List<ExpanderModule> modules) {
        //not implement on 946ED yet.
    }
}
