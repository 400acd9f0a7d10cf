package com.velvera.ssm.server.web.systemInfo;

import com.velvera.ssm.web.RaidPanel;
import com.velvera.ssm.web.util.SSMResourceUtil;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wicket refuses to instantiate this page unless the session has at least one of these roles.
 */
@AuthorizeInstantiation({"User", "Administrator", "Operator"})
public class RaidPage extends WebPage {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * SLF4J Logger instance.
     **/
    private static Logger logger = LoggerFactory.getLogger(RaidPage.class);

    /**
     * Constructor for RAID information page. This constructor creates
     * the {@link RaidPanel}.
     *
     * @param aParameters is the upcoming page parameters of type {@link PageParameters}.
     * @see WebPage
     */
    @SuppressWarnings("serial")
    public RaidPage(final PageParameters aParameters) {
        super(aParameters);
        // The parameters are passed to the RaidPanel unchanged. SystemInfoPage instead copies its
        // named parameters into a ValueMap.
        logger.debug("Create RaidInfo Page:{}", aParameters);

        /**
         * Add the RaidPanel.
         * Raid information page doesn't have components, such as HostTreePanel,
         * DateRangePanel, HostInfoPanel.
         */
        add(new RaidPanel("raidPanel", aParameters));
    }

    /**
     * Render header.
     */
    @Override
    public void renderHead(IHeaderResponse aResponse) {
        // Parent header items render first. The stylesheets below follow in this order, so a later
        // file wins over an earlier one for rules of equal specificity.
        super.renderHead(aResponse);

        /**
         * The base css file that defines the style of layout.
         */
        String baseStyle = "css/base-style.css";
        aResponse.render(SSMResourceUtil.getHeaderItemWithVersion(baseStyle));

        /**
         * The css that defines the custom Raid information table.
         */
        String raidStyle = "css/systemInfo-style.css";
        // This is the same stylesheet SystemInfoPage loads, so style changes there affect the RAID
        // table too.
        aResponse.render(SSMResourceUtil.getHeaderItemWithVersion(raidStyle));

        /**
         * The tree style is for the host list.
         */
        String treeStyle = "css/tree-style.css";
        // Rendered last, so its rules take precedence over the two stylesheets above when
        // specificity is equal.
        aResponse.render(SSMResourceUtil.getHeaderItemWithVersion(treeStyle));
    }
}
