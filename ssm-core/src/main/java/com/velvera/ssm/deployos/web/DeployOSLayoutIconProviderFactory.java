/*
 * Supplies the deploy-OS icons for the layout toolbar: the download icon followed by the
 * scroll-lock icon. Each call builds new instances with no layout set.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.server.web.ILayoutIconProvider;
import com.velvera.ssm.server.web.ILayoutIconProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class DeployOSLayoutIconProviderFactory implements
        ILayoutIconProviderFactory {

    public List<ILayoutIconProvider> createProviders() {
        List<ILayoutIconProvider> list = new ArrayList<>();

        DeployOSDownloadIconProvider download = new DeployOSDownloadIconProvider();
        list.add(download);

        DeployOSLockIconProvider lock = new DeployOSLockIconProvider();
        list.add(lock);

        return list;
    }

}
