/*
 * Each call builds a new list holding a new report icon provider and then a new download icon
 * provider, in that order.
 */
package com.velvera.ssm.superdiag.web.iconProvider;

import com.velvera.ssm.server.web.ILayoutIconProvider;
import com.velvera.ssm.server.web.ILayoutIconProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class DiagLayoutIconProviderFactory implements ILayoutIconProviderFactory {

    @Override
    public List<ILayoutIconProvider> createProviders() {
        List<ILayoutIconProvider> list = new ArrayList<>();
        list.add(new DiagReportIconProvider());
        list.add(new DiagDownloadIconProvider());
        return list;
    }
}
