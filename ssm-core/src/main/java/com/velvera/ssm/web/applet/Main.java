/*
 * Starts the same viewer standalone with fixed host and login arguments instead of page
 * parameters.
 */
package com.velvera.ssm.web.applet;

public class Main {

    public static void main(String[] args) {
        com.ami.kvm.jviewer.JViewerSMC.main(new String[]{
            "192.168.12.9", "ADMIN", "ADMIN"
        });
    }
    
}
