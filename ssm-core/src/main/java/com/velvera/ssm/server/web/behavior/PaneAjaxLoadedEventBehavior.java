/*
 * Supplies AjaxLoadedEventBehavior with the ids of the chosen panes; passing at least one pane
 * also turns on the inherited busy flag.
 */
package com.velvera.ssm.server.web.behavior;

import com.velvera.ssm.server.web.enums.PaneEnum;

import java.util.ArrayList;
import java.util.List;

public abstract class PaneAjaxLoadedEventBehavior extends AjaxLoadedEventBehavior {
    private static final long serialVersionUID = 1L;

    private PaneEnum[] mContentEnums;

    public PaneAjaxLoadedEventBehavior(){
    }

    public PaneAjaxLoadedEventBehavior(PaneEnum... aShowBusyContentEnums) {
        this.mContentEnums = aShowBusyContentEnums;
        if(mContentEnums.length > 0){
            mShowBusy = true;
        }
    }

    @Override
    protected String[] getIds() {
        List<String> idList = new ArrayList<>();
        for (PaneEnum paneEnum : mContentEnums) {
            idList.add(paneEnum.getId());
        }
        return idList.toArray(new String[0]);
    }

}
