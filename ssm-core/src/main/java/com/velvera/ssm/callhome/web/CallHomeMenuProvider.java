/*
 * Supplies the admin tree with one call-home folder that holds five entries, each tied to a
 * management or list panel class.
 */
package com.velvera.ssm.callhome.web;

import com.velvera.ssm.callhome.web.contract.ContractManagementPanel;
import com.velvera.ssm.callhome.web.customer.CustomerManagementPanel;
import com.velvera.ssm.callhome.web.history.HistoryListPanel;
import com.velvera.ssm.callhome.web.recipient.RecipientManagementPanel;
import com.velvera.ssm.callhome.web.setup.SetupManagementPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.MenuBean;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallHomeMenuProvider implements IMenuProvider {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(CallHomeMenuProvider.class);

    private PanePanel mPanePanel;

    public CallHomeMenuProvider(PanePanel aPanePanel){
        mPanePanel = aPanePanel ;
    }

    @Override
    public List<MenuBean> getAdminMenus() {
        // The folder takes only a label key and no panel class, so it acts as the parent node;
        // every bean here gets an empty PaneEnum array.
        MenuBean callhomeFolder = new MenuBean("admin.AdminTreePanel.menu.callhome", new PaneEnum[] {});
        MenuBean setupMenu = new MenuBean("admin.AdminTreePanel.menu.callhome.setup",SetupManagementPanel.class, new PaneEnum[] {});
        MenuBean customerMenu = new MenuBean("admin.AdminTreePanel.menu.callhome.customer",CustomerManagementPanel.class, new PaneEnum[] {});
        MenuBean recipientMenu = new MenuBean("admin.AdminTreePanel.menu.callhome.recipient",RecipientManagementPanel.class, new PaneEnum[] {});
        MenuBean contractMenu = new MenuBean("admin.AdminTreePanel.menu.callhome.site",ContractManagementPanel.class, new PaneEnum[] {});
        MenuBean historyListMenu = new MenuBean("admin.AdminTreePanel.menu.callhome.history",HistoryListPanel.class, new PaneEnum[] {});

        // Children are added in this order: setup, customer, recipient, contract, history.
        callhomeFolder.addMenu(setupMenu);
        callhomeFolder.addMenu(customerMenu);
        callhomeFolder.addMenu(recipientMenu);
        callhomeFolder.addMenu(contractMenu);
        callhomeFolder.addMenu(historyListMenu);

        // Every call builds new beans, and Arrays.asList returns a fixed-size list with one
        // element, so callers cannot add entries to it or remove them.
        return Arrays.asList(callhomeFolder);
    }

}
