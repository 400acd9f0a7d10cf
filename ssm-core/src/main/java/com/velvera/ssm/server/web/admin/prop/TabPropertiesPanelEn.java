/*
 * Tab for the base bundle. The empty suffix makes it read SSMServerApplication.properties, decoded
 * as UTF-8.
 */
package com.velvera.ssm.server.web.admin.prop;

import com.velvera.ssm.server.web.ILayoutPage;

public class TabPropertiesPanelEn extends TabPropertiesPanel {

    private static final long serialVersionUID = 1L;

    public TabPropertiesPanelEn(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
    }

    @Override
    String getName() {
        return EncodeType.EN.getName();
    }

    @Override
    String getEncode() {
        return EncodeType.EN.getEncode();
    }

}
