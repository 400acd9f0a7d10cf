/*
 * Applet component that accepts the parameter names listed here; its constructors pre-set
 * connection values through setValue, so these take precedence over matching attributes written in
 * markup.
 */
package com.velvera.ssm.server.web.comp.embed;

import java.util.Arrays;
import java.util.List;

public class IPMIAppletComponent extends AppletComponent {

    private static final long serialVersionUID = 1L;
    
    /**
     * Matched by exact, case-sensitive list lookup, so names such as HOST and port must use this
     * casing in markup too.
     */
    static final List<String> parameterNames = Arrays.asList(
            "APPLET_ID", "HOST", "port", "username", "password", "protocol_version",
            "DRIVE_REDIRECTION", "HOTKEY_0", "HOTKEYCODE_0", "HOTKEYNAME_0",
            "VS_PERM_STD", "VS_PERM_ADV", "SelEnc", "FixEnc", "HWENC",
            "MOUSESYNC_KEY", "MOUSESYNC_KEYCODE", "USE_IIP", "InFrame",
            "OnCloseURL", "ONCloseURLTarget");

    public IPMIAppletComponent(String id) {
        super(id);
    }
    
    public IPMIAppletComponent(String id, String username, String password, String ip, String port){
        this(id);
        this.setValue("username", username);
        this.setValue("password", password);
        this.setValue("HOST", ip);
        this.setValue("port", port);
    }
    
    public IPMIAppletComponent(String id, String username, String password, String ip, String port, String width, String height){
        this(id);
        this.setValue("username", username);
        this.setValue("password", password);
        this.setValue("HOST", ip);
        this.setValue("port", port);
        // width and height are in the parent's attribute list, so these go to the attributes map
        // rather than to the parameters.
        this.setValue("width", width);
        this.setValue("height", height);
    }

    @Override
    protected List<String> getParameterNames() {
        return IPMIAppletComponent.parameterNames;
    }
}
