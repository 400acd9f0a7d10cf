/*
 * Properties tab for the CN locale: it overrides only getName and getEncode, both taken from the
 * EncodeType.CN entry, and leaves all other behaviour to TabPropertiesPanel.
 */
package com.velvera.ssm.server.web.admin.prop;

import com.velvera.ssm.server.web.ILayoutPage;

public class TabPropertiesPanelCn extends TabPropertiesPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the CN entry, whose suffix selects the file SSMServerApplication_zh_CN.properties.
     */
    public TabPropertiesPanelCn(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);

    }

    @Override
    String getName() {
        return EncodeType.CN.getName();
    }

    @Override
    String getEncode() {
        return EncodeType.CN.getEncode();
    }

}
