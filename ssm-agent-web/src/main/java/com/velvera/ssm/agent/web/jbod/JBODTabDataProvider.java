/*
 * Decides whether the JBOD tab appears in the agent UI, and registers its pages. init mounts
 * ZoneConfigPage and UpdateFwAndMfgPage at "/" plus their simple class names. getTabDatas returns
 * a single tab only when the SWID_ALL key is activated and ChassisCache holds at least one
 * chassis; otherwise it returns an empty list.
 */
package com.velvera.ssm.agent.web.jbod;

import com.google.common.base.Suppliers;
import com.velvera.ssm.agent.web.SSMAgentApplication;
import com.velvera.ssm.agent.web.tab.ITabDataProvider;
import com.velvera.ssm.agent.web.tab.TabData;
import com.velvera.ssm.ipmi.productkey.ProductKeyResult;
import com.velvera.ssm.ipmi.productkey.ProductKeyTool;
import com.velvera.swproductkey.SWIDEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBODTabDataProvider implements ITabDataProvider {

    private static Logger logger = LoggerFactory.getLogger(JBODTabDataProvider.class);

	/**
	 * The key lookup is cached for 60 minutes, so a key change reaches the tab up to an hour
	 * later. Each real fetch logs the result, how long it took, and every key's name and
	 * expiration date.
	 */
	private Supplier<ProductKeyResult> productKeySupplier = Suppliers.memoizeWithExpiration(() -> {
		long time = System.currentTimeMillis();
		ProductKeyResult result = ProductKeyTool.getLocal().fetch();
		logger.info("ProductKeyResult= {}, {}ms", result.toString(), (System.currentTimeMillis() - time));
		StringBuffer expireDate = new StringBuffer();
		result.getProductKeys().forEach(k -> {
			expireDate.append("\t[").append(k.getSWName()).append("]").append(k.getExpirationDate())
					.append(String.format("%n"));
		});
		// String.format turns %n into a line separator and leaves "{}" for SLF4J to fill.
		logger.info(String.format("ProductKeys: %n{}"), expireDate.toString());
		return result;
	}, 60, TimeUnit.MINUTES);

    @Override
    public List<TabData> getTabDatas() {

		ProductKeyResult keyResult = productKeySupplier.get();
		logger.debug("Key result: {}", keyResult);

		if (!keyResult.hasSpecifiedKeyActivated(SWIDEnum.SWID_ALL)) {
			return Collections.emptyList();
		}

        // On first use this can run chassis detection, if the cache map was never created.
        if (ChassisCache.get().getList().size() == 0) {
            return Collections.emptyList();
        }

		List<TabData> rtnList = new ArrayList<TabData>();

        // ZoneConfigPage is the tab's entry page, labelled by the "AgentTabBasePage.tab.jbod"
        // resource key, and UpdateFwAndMfgPage belongs to the same tab.
        TabData jbodTab = new TabData(ZoneConfigPage.class, "AgentTabBasePage.tab.jbod", 4);
        jbodTab.addSubPageClass(UpdateFwAndMfgPage.class);
        rtnList.add(jbodTab);
        return rtnList;
    }

    @Override
    public ITabDataProvider init(SSMAgentApplication application) {

        application.mountPage("/" + ZoneConfigPage.class.getSimpleName(), ZoneConfigPage.class);
        application.mountPage("/" + UpdateFwAndMfgPage.class.getSimpleName(), UpdateFwAndMfgPage.class);

        return this;
    }

}
