/*
 * Builds the deploy-OS branch of the admin menu tree. When DeployChecker reports the deploy
 * callable is unavailable, no menus are returned. Otherwise a single top-level entry is returned
 * with four children in fixed order: progress, answer files, the ISO viewer and the
 * StunnelInstallPanel entry.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.deployos.web.af.AnswerFilePanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.MenuBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The DeployOSMenuProvider is a menu provider of the deploy OS. It generates
 * the deploy OS menu on the tree of the admin menu.
 */
public class DeployOSMenuProvider implements IMenuProvider {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(DeployOSMenuProvider.class);

    private PanePanel mPanePanel;

    public DeployOSMenuProvider(PanePanel aPanePanel) {
        this.mPanePanel = aPanePanel;
    }

    public List<MenuBean> getAdminMenus() {

        if (!DeployChecker.checkDeployCallableExisted()) {
            return Collections.emptyList();
        }

        MenuBean deployOSMenu = new MenuBean("admin.AdminTreePanel.menu.deploy");
        MenuBean progressMenu = new MenuBean("admin.AdminTreePanel.menu.deploy.progress",
                DeployProgressPanel.class);
        deployOSMenu.addMenu(progressMenu);
        MenuBean kickStartMenu = new MenuBean("admin.AdminTreePanel.menu.deploy.af",
                AnswerFilePanel.class);
        deployOSMenu.addMenu(kickStartMenu);
        // The ISO viewer is the only entry given panes, EAST and DETAIL, in addition to its panel
        // class.
        MenuBean isoViewerMenu = new MenuBean("admin.AdminTreePanel.menu.deploy.iso",
                        IsoViewerPanel.class,
                        PaneEnum.EAST, PaneEnum.DETAIL);
        deployOSMenu.addMenu(isoViewerMenu);
        MenuBean installStunnelMenu = new MenuBean("admin.AdminTreePanel.menu.deploy.installStunnel",
                StunnelInstallPanel.class);
        deployOSMenu.addMenu(installStunnelMenu);
        return Arrays.asList(deployOSMenu);
    }
}
