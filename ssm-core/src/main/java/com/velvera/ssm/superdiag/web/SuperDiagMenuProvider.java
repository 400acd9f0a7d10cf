/*
 * Builds the admin menu: one menu.superDiag entry whose children are the progress panel and then
 * the install panel, in that order.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.MenuBean;

import java.util.Arrays;
import java.util.List;

public class SuperDiagMenuProvider implements IMenuProvider {

    private static final long serialVersionUID = 1L;

    @Override
    public List<MenuBean> getAdminMenus() {

        MenuBean menu = new MenuBean("menu.superDiag");       
        MenuBean progressMenu = new MenuBean("menu.superDiag.progress",
            SuperDiagProgressPanel.class);
        menu.addMenu(progressMenu);
        
        MenuBean installMenu = new MenuBean("menu.superDiag.install",
                SuperDiagInstallPanel.class);
        menu.addMenu(installMenu);

        // The returned list is fixed-size and holds just the one top-level entry.
        return Arrays.asList( menu );
    }
}
