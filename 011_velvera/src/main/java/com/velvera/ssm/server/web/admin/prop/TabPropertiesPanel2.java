package com.velvera.ssm.server.web.admin.prop;

import com.velvera.ssm.server.web.ILayoutPage;

public class TabPropertiesPanel2 extends TabPropertiesPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the TW entry, whose suffix selects the file SSMServerApplication_zh_TW.properties.
     */
    public TabPropertiesPanel2(String aId, ILayoutPage aLayout) {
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
