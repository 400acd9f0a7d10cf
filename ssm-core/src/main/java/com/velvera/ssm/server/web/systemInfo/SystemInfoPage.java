package com.velvera.ssm.server.web.systemInfo;

import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.systeminfo.SystemInfoPanel;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.util.Iterator;

import org.apache.wicket.Session;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SystemInfo Page.
 * This page shows the system information for the selected host.
 * 
 *
 */
@AuthorizeInstantiation({"User", "Administrator", "Operator"})
public class SystemInfoPage extends WebPage {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * SLF4J Logger instance.
     **/
    private static Logger logger = LoggerFactory.getLogger(SystemInfoPage.class);

    /**
     * Constructor for system information page. This constructor creates
     * the {@link SystemInfoPanel} from the page parameters and the session's
     * time zone.
     *
     * @param aParameters is the upcoming page parameters of type {@link PageParameters}.
     * @see WebPage
     */
    @SuppressWarnings("serial")
    public SystemInfoPage(final PageParameters aParameters) {
        // The panel receives a copy of the named parameters plus the time zone attribute taken
        // from the current Wicket session.
        super(aParameters);
        logger.debug("Create SystemInfo Page:{}", aParameters);

        /**
         * Copy all named page parameters into valueMap.
         */
        ValueMap valueMap = new ValueMap();
        // Only named parameters are copied; indexed (path) parameters are not. Each value is
        // stored as its string form.
        Iterator<String> iterator = aParameters.getNamedKeys().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // For a key given more than once, get() returns only the first value, so the later
            // values are lost.
            String value = aParameters.get(key).toString();
            // A later put with the same key would overwrite an earlier one. getNamedKeys() lists
            // each name once.
            valueMap.put(key, value);
        }
        /**
         * Add the SystemInfoPanel.
         * System information page doesn't have components, such as HostTreePanel,
         * DateRangePanel.
         */
        add(new SystemInfoPanel("systemInfoPanel", valueMap,
            TimeZoneUtils.getTimeZoneAttr(getSession())));
    }

    /**
     * Render header.
     */
    @Override
    public void renderHead(IHeaderResponse aResponse) {
        // Parent header contributions go first, then the page stylesheets in a fixed order: base,
        // page table, tree.
        super.renderHead(aResponse);

        /**
         * The base css file that defines the style of layout.
         */
        String baseStyle = "css/base-style.css";
        aResponse.render(SSMResourceUtil.getHeaderItemWithVersion(baseStyle));

        /**
         * The css that defines the custom System information table.
         */
        String systemInfoStyle = "css/systemInfo-style.css";
        // Shared with RaidPage, so edits here change both pages' tables.
        aResponse.render(SSMResourceUtil.getHeaderItemWithVersion(systemInfoStyle));

        /**
         * The tree style is for the host list.
         */
        String treeStyle = "css/tree-style.css";
        // Rendered last, so equally specific rules here override the two stylesheets above.
        aResponse.render(SSMResourceUtil.getHeaderItemWithVersion(treeStyle));
    }
}
