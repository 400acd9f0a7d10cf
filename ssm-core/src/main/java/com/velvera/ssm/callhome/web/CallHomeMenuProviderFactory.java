/*
 * Builds a call-home menu provider for a pane panel, then has Spring fill the provider's annotated
 * fields, because the provider is created with new rather than by the container.
 */
package com.velvera.ssm.callhome.web;

import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.IMenuProviderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

public class CallHomeMenuProviderFactory implements IMenuProviderFactory {

    @Autowired
    private AutowireCapableBeanFactory beanFactory;


    @Override
    public IMenuProvider createProvider(PanePanel aPanePanel) {
        IMenuProvider mp = new CallHomeMenuProvider(aPanePanel);
        // beanFactory is set only when this factory is itself a Spring-managed bean; otherwise
        // this line throws NullPointerException.
        beanFactory.autowireBean(mp);

        return mp;
    }

}
