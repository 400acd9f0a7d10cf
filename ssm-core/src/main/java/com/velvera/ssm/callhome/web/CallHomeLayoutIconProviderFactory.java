/*
 * Returns two new icon providers on each call, collapse first and then expand; neither is bound to
 * a layout, so the caller must call setLayout on each before use.
 */
package com.velvera.ssm.callhome.web;

import com.velvera.ssm.server.web.ILayoutIconProvider;
import com.velvera.ssm.server.web.ILayoutIconProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class CallHomeLayoutIconProviderFactory implements ILayoutIconProviderFactory {

    @Override
    public List<ILayoutIconProvider> createProviders() {
        List<ILayoutIconProvider> list = new ArrayList<>();

        list.add(new CallHomeCollapseIconProvider());
        list.add(new CallHomeExpandIconProvider());

        return list;
    }

}
