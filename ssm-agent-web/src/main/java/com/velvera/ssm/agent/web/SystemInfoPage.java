/*
 * Only ADMIN or USER roles may create this page; it copies every named page parameter into a
 * ValueMap as strings and hands that map to a SystemInfoPanel.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.web.systeminfo.SystemInfoPanel;

import java.util.Set;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.util.value.ValueMap;

/**
 * System information page
 *
 */
@AuthorizeInstantiation({ "ADMIN", "USER" })
public class SystemInfoPage extends AgentTabBasePage {
    private static final long serialVersionUID = 1L;

    /**
     * Construct SystemInfoPage
     */
    public SystemInfoPage(final PageParameters parameters) {
        super(parameters);
        final ValueMap configMap = new ValueMap();
        final Set<String> pageParmNames = parameters.getNamedKeys();
        for (final String key : pageParmNames) {
            // Only named keys are iterated, so indexed parameters never reach the panel, and each
            // value is stored as its string form.
            configMap.put(key, parameters.get(key).toString());
        }
        this.add(new SystemInfoPanel("systemInfoPanel", configMap));
    }
}
