/*
 * Creates a new SuperDiagMenuProvider on every call and has Spring's bean factory autowire it; the
 * panel argument is not used.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.IMenuProviderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

public class SuperDiagMenuProviderFactory implements IMenuProviderFactory {

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    @Override
    public IMenuProvider createProvider( PanePanel aPanePanel) {

        IMenuProvider mp = new SuperDiagMenuProvider();
        beanFactory.autowireBean(mp);
        return mp;

    }
}
