/*
 * Creates a DeployOSMenuProvider for a pane panel and runs Spring autowiring on it, so any
 * injection-annotated fields in the provider are filled. The factory itself must be a
 * Spring-managed bean for beanFactory to be injected.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.IMenuProviderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

public class DeployOSMenuProviderFactory implements IMenuProviderFactory {

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    public IMenuProvider createProvider(PanePanel aPanePanel) {
    	IMenuProvider mp = new DeployOSMenuProvider(aPanePanel);
    	beanFactory.autowireBean(mp);
        return mp;
    }
}
