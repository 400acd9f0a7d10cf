/*
 * Base for commands that collect system information over the BMC instead of running an
 * argument-driven command. executeCommand builds the helper tools, makes sure a SysinfoContent
 * exists, checks that the BMC is manageable and only then calls fetchSystemInfoData, which throws
 * here and so has to be overridden. Collected categories live in allCategories: isSave keys on it
 * being set, and notifyObservers sends it as JSON and then deletes the working directory.
 */
package com.velvera.ssm.plugin.sum;

import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractGetSystemInfo extends AbstractSUMCommand {

    private static Logger logger = LoggerFactory.getLogger(AbstractGetSystemInfo.class);

    protected ISysInfoSupport sysinfoSupport;

    protected GetSystemInfoTools sysinfoTools;

    /**
     * Category results that notifyObservers serializes; it is not assigned in this class, and
     * isSave reports true only once it is non-null.
     */
    protected JsonObject allCategories;

    /**
     * Optional Guice injection: when nothing is bound it stays null and executeCommand builds one
     * from the context.
     */
    @Inject
    @com.google.inject.Inject(optional = true)
    protected SysinfoContent sysinfoContent;

    @Override
    protected IPluginState debugCommand(String args, SUMContext aContext) {
        return executeCommand(args, aContext);
    }

    @Override
    protected void notifyObservers(SUMContext aContext, IPluginState aState) {
        try {
            logger.debug("GetSystemInfo {} Observer, State ExitCode={}", this, aState.getExitCode());
            // An empty object sends nothing, but the finally block still deletes the working
            // directory, on success and on failure alike.
            if (allCategories.entrySet().isEmpty() == false) {
                String message = JsonUtil.toJson(allCategories);
                notifyObservers(ExitCodeEnum.OK.getValue(), message, aContext);
            }
        } catch (Exception e) {
            logger.error("Notify observers failed.", e);
            // A failed notification turns the run critical, with the exception message as its
            // summary.
            aState.setExitCode(ExitCodeEnum.CRITICAL);
            aState.setSummary(StringUtil.apendStrings(e.getMessage()));
            return;
        } finally {
            FileUtil.deleteEx(aContext.getWorkingDirectory());
        }
    }

    protected IPluginState fetchSystemInfoData(SUMContext aContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        // Records the context and returns null, since this command passes no argument string.
        mContext = aContext;
        return null;
    }

    @Override
    protected IPluginState executeCommand(String aArgs, SUMContext aContext) {
        sysinfoTools = new GetSystemInfoTools();
        if (sysinfoContent == null) {
            sysinfoContent = sysinfoTools.createSysinfoContent(aContext);
        }
        // A non-OK check result is returned as is, and fetchSystemInfoData is then never reached.
        IPluginState checkState = checkBMCManageable();
        return (checkState.getExitCode() != ExitCodeEnum.OK) ? 
                checkState : fetchSystemInfoData(aContext);
    }

    @Override
    protected boolean isSave(IPluginState state) {
        return allCategories != null;
    }

    private IPluginState checkBMCManageable() {
        SsmIPMI ssmIPMI = sysinfoContent.createSsmIpmi();
        Result checkBmcResult = ssmIPMI.checkManageable(); 
        if (checkBmcResult.isFail()) {
            // Only the first error is logged; the message for the user is built from all errors
            // together with the BMC interface settings.
            Exception ex = checkBmcResult.getErrors().get(0);
            logger.warn("", ex);
            String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(
                    checkBmcResult.getErrors(), ssmIPMI.getBmcInterfaceConfig());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }
}
