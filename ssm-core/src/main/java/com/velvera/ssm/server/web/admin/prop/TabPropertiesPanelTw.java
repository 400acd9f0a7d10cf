/*
 * Properties tab for the TW locale: it overrides only getName and getEncode, both taken from the
 * EncodeType.TW entry, and leaves all other behaviour to TabPropertiesPanel.
 */
package com.velvera.ssm.server.web.admin.prop;

import com.velvera.ssm.server.web.ILayoutPage;

public class TabPropertiesPanelTw extends TabPropertiesPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the TW entry, whose suffix selects the file SSMServerApplication_zh_TW.properties.
     */
    public TabPropertiesPanelTw(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
    }

    @Override
    String getName() {
        return EncodeType.TW.getName();
    }

    @Override
    String getEncode() {
        return EncodeType.TW.getEncode();
    }

}
