/*
 * Handles a click on a web command in the command menu by building and opening the dialog for it.
 * Commands of type APIWebCommandBean, or named Update BIOS, go to a Redfish argument panel that is
 * found by command name and created by reflection. Other commands are mapped by name to an
 * IOpenCmdDialog class in this package. That class receives request details and the selected
 * hosts, and then its before-open hook and its open step are called in that order for one or
 * several hosts. When the command line has no arguments, it opens the execution dialog directly
 * instead.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.google.common.base.Strings;
import com.velvera.ssm.common.ArgumentsUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.redfish.AsyncRedfishTaskArgumentPanelFinder;
import com.velvera.ssm.web.taskview.APIWebCommandBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.cycle.RequestCycle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the dialog of the selected web command bean
 */
public final class TypedCmdCallBack implements CmdMenu.IExecuter {

    private static final long serialVersionUID = 49622784075013344L;
    private static Logger logger = LoggerFactory.getLogger(TypedCmdCallBack.class);
    /**
     * Selected Web Command
     */
    private WebCommandBean mWcb;
    /**
     * Selected hosts; the keys are logged as the clicked hosts and the values become the
     * selectedHosts list.
     */
    private Map<String, HostDetailBean> mHosts;
    private ILayoutPage mLayout;
    private Dialog mDialog;
    private String mRunTitle;
    private String mArgTitle;
    /**
     * Optional preset arguments; null when the shorter constructor is used.
     */
    private Map<Object, Object> mArgsData;

    
    public TypedCmdCallBack(WebCommandBean aWcb, Map<String, HostDetailBean> aHosts, ILayoutPage aLayout, Dialog aDialog, String aRunTitle, String aArgTitle) {
        this(aWcb, aHosts, aLayout, aDialog, aRunTitle, aArgTitle, null);
    }
    
    public TypedCmdCallBack(WebCommandBean aWcb, Map<String, HostDetailBean> aHosts, ILayoutPage aLayout, Dialog aDialog,String aRunTitle,
            String aArgTitle, Map<Object, Object> aArgsData) {
        mWcb = aWcb;
        mHosts = aHosts;
        mLayout = aLayout;
        mDialog = aDialog;
        mRunTitle = aRunTitle;
        mArgTitle = aArgTitle;
        mArgsData = aArgsData;
    }

    private void openRedfishArgumentPanelIfPossible(AjaxRequestTarget aTarget) {
        String redfishArgumentPanelClassName =
                AsyncRedfishTaskArgumentPanelFinder.findArgumentPanelClassName(mWcb.getCommandName());
        // No panel class is known for this command, so nothing is opened.
        if (Strings.isNullOrEmpty(redfishArgumentPanelClassName)) {
            return;
        }
        
        // Null when reflection fails; see getPanelByReflection.
        AbstractSSMPanel argsPanel = getPanelByReflection(redfishArgumentPanelClassName);

        // A ConcurrentExecResultPanel gets the run title, and any other panel gets the arguments
        // title.
        if (argsPanel instanceof ConcurrentExecResultPanel) {
            mDialog.setTitle(mRunTitle);
        } else {
            mDialog.setTitle(mArgTitle);
        }
        
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
     
        mDialog.setContent(argsPanel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }
    
    /**
     * Create panel object by reflection
     */
    private AbstractSSMPanel getPanelByReflection(String redfishArgumentPanelClassName) {
        try {
            Class<?> clazz = Class.forName(redfishArgumentPanelClassName);
            // The panel class needs a public constructor with exactly these types in this order:
            // dialog, layout, command, arguments title, raw argument map and run title.
            Class<?>[] oParam = new Class[] { Dialog.class, ILayoutPage.class, WebCommandBean.class, String.class, Map.class, String.class };

            Constructor<?> constructor = clazz.getConstructor(oParam);
            Object[] paramObjs = new Object[] { mDialog, mLayout,
                    mWcb, mArgTitle, HostCommandArgumentHelper.convertArgsToRawArgs(mArgsData), mRunTitle };
            return (AbstractSSMPanel) constructor.newInstance(paramObjs);
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Any reflection failure is logged and yields null instead of an exception.
            logger.warn("", e);
            return null;
        }
    }
    
    @Override
    public void execute(CmdMenu aCmdBean, AjaxRequestTarget aTarget) {
    	if(logger.isInfoEnabled()) {
            Set<String> hostNames = mHosts.keySet();
            // More than 10 hosts logs only the count, e.g. "hosts size=12"; otherwise the set of
            // names is logged.
            String hostNameStr = hostNames.size()>10 ?"hosts size="+hostNames.size() : hostNames.toString();
            logger.info("\ncmd ={}\nclick={}\n",  aCmdBean.getName(), hostNameStr);
        }
        Collection<HostDetailBean> hosts = Collections.synchronizedCollection(mHosts.values());
        List<HostDetailBean> hostList = new ArrayList<>(hosts);
        // Argument placeholders found in the command line; an empty list selects the no-arguments
        // path below.
        List<String> args = ArgumentsUtil.findArgList(mWcb.getCommandLine());
        if (mWcb instanceof APIWebCommandBean || isSupportRedfishArgumentPanel()) {
            openRedfishArgumentPanelIfPossible(aTarget);
        } else {
            // Spaces are removed to form a class name, e.g. "Update Agent" becomes UpdateAgent and
            // "Reset SD5 User Password" becomes ResetSD5UserPassword; a name with no matching
            // class falls back to DefaultCommand.
            String className = StringUtils.remove(mWcb.getCommandName(), " ");
            logger.info("Exec WebCOmmand: {}", mWcb.getCommandName());
            try {
                Class.forName("com.velvera.ssm.server.web.monitor.host." + className);
            } catch (ClassNotFoundException e) {
                className = "DefaultCommand";
            }
            IOpenCmdDialog openWebCommand;
            try {
                Class<?> clazz = Class.forName("com.velvera.ssm.server.web.monitor.host." + className);
                logger.debug("clazz.getName()={}", clazz.getName());
                // A class that exists but does not implement IOpenCmdDialog ends the click with
                // only a log entry.
                if (!IOpenCmdDialog.class.isAssignableFrom(clazz)) {
                    logger.error("Class {} is not a IOpenCmdDialog", clazz.getName());
                    return;
                }
                // Every command dialog class must offer this constructor shape; the run title
                // comes before the arguments title, matching the exec and args title parameters of
                // UpdateAgent and ResetSD5UserPassword.
                Class<?>[] oParam = new Class[] { Dialog.class, ILayoutPage.class, WebCommandBean.class, String.class, String.class };

                Constructor<?> constructor = clazz.getConstructor(oParam);
                Object[] paramObjs = new Object[] { mDialog, mLayout,
                        mWcb, mRunTitle, mArgTitle };
                openWebCommand = (IOpenCmdDialog) constructor.newInstance(paramObjs);
            } catch (Exception e) {
                logger.error(e.getMessage());
                // Failures are rethrown unchecked, carrying only the message and not the cause.
                throw new RuntimeException(e.getMessage());
            }
            Map<String, Object> allCmdArgsMap = new HashMap<String, Object>();
            // The dialog hooks read these values: UpdateAgent builds its update site URL from
            // contextPath, port and scheme, and ResetSD5UserPassword reads selectedHosts.
            HttpServletRequest req = (HttpServletRequest) RequestCycle.get().getRequest().getContainerRequest();
            allCmdArgsMap.put("contextPath", req.getContextPath());
            allCmdArgsMap.put("port", req.getLocalPort());
            allCmdArgsMap.put("scheme", req.getScheme());
            allCmdArgsMap.put("selectedHosts", hostList);
            if (args.size() > 0) {
                // Preset arguments are handed over before the hook runs; hooks that build a new
                // mArgsData, such as UpdateAgent's, replace them.
                if (null != mArgsData) {
                    openWebCommand.setArgs(mArgsData);
                }
                // More than one host takes the multiple-host path, while one host or none takes
                // the single-host path. Each hook runs before its open step, because the open step
                // uses what the hook stored.
                if (mHosts.size() > 1) {
                    openWebCommand.beforeOpenDialogWithMultipleHosts(allCmdArgsMap, aTarget);
                    openWebCommand.OpenCmdArgsDialogWithMultipleHosts(aTarget);
                } else {
                    openWebCommand.beforeOpenDialogWithSingleHost(allCmdArgsMap, aTarget);
                    openWebCommand.OpenCmdArgsDialogWithSingleHost(aTarget);
                }
            } else {
                openWebCommand.OpenCmdExecDialogWithoutArgs(aTarget);
            }
        }
    }

    private boolean isSupportRedfishArgumentPanel() {
        // Only this exact command name uses the Redfish panel without being an APIWebCommandBean.
        return "Update BIOS".equals(mWcb.getCommandName());
    }
}
