/*
 * Starts the JViewerSMC viewer from an applet, passing its host, username and password page
 * parameters in that order.
 */
package com.velvera.ssm.web.applet;

import java.applet.Applet;

public class JViewerApplet extends Applet{
    @Override
    public void init() {
        // An absent parameter makes getParameter return null, and that null goes into the argument
        // array.
        String host = getParameter("host");
        String username = getParameter("username");
        String password = getParameter("password");
        com.ami.kvm.jviewer.JViewerSMC.main(new String[]{
            host, username, password
        });
    }
}
