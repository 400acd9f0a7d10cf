package com.velvera.ssm.installer;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Locale;

/**
 * Base for installer custom actions. install() catches every failure and records it as an
 * installer error instead of rethrowing, so a failing action does not stop the install.
 * uninstall() has no such handling.
 */
public abstract class AbstractCustomAction extends CustomCodeAction {
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        final CustomError error = (CustomError) ip.getService(CustomError.class);
        
        try {
            installInternal(ip);
        } catch (Throwable ex) {
            // The error variable name comes from getName(), so overriding getName() changes the
            // variable the installer reads.
            String name = getName();
            String description = String.format("%s Error", name);
            // Locale.ENGLISH keeps upper-casing independent of the machine locale. For example,
            // CheckSSMAccountAction gives $CHECKSSMACCOUNTACTION_CUSTOM_ERROR$.
            String errorVar = String.format(Locale.ENGLISH, "$%s_CUSTOM_ERROR$", name.toUpperCase(Locale.ENGLISH));
            
            CustomCodeUtil.storeErrorMsgToVariable(ip, errorVar, ex);
            error.appendError(ex.getMessage(), 97);
            error.setLogDescription(description);
            error.setRemedialText(ex.getMessage());
            error.log();
        }
    }
    
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
        // Exceptions from uninstallInternal are passed straight through.
        uninstallInternal(up);
    }

    @Override
    public String getInstallStatusMessage() {
        return getInstallStatusMessageInternal();
    }
    
    @Override
    public String getUninstallStatusMessage() {
        return getUninstallStatusMessageInternal();
    }   
    
    /**
     * Install code. Must completely implement or override @link InstallCode#install(InstallerProxy)
     * @param ip InstallProxy
     * @throws java.lang.Exception 
     */
    public abstract void installInternal(InstallerProxy ip) throws Exception;
    
    /**
     * Uninstall code. Must completely implement or override @link InstallCode#uninstall(UninstallerProxy)
     * @param up UninstallProxy
     */   
    public void uninstallInternal(UninstallerProxy up) {}
    
    /**
     * Get install status message
     * @return status message. Must completely implement or override @link InstallCode#getInstallStatusMessage()
     */
    public abstract String getInstallStatusMessageInternal();
    
    /**
     * Get uninstall status message
     * @return status message. Must completely implement or override 
     *          @link InstallCode#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessageInternal() {
        return "";
    }
    
    /**
     * Get action name to store log.
     * @return simple class name
     */
    public String getName() {
        return getClass().getSimpleName();
    }
}
