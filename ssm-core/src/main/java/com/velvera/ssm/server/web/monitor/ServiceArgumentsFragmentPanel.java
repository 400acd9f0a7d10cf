/*
 * Edits the check-command arguments of one or more services from a dialog. configArguments builds
 * the form's argument descriptors from the first selected service's check command. onSubmit
 * branches on how many beans were selected. With one, the service is updated directly and the
 * dialog either closes or shows an error dump. With several, the dialog content is replaced by a
 * concurrent result panel that updates each service in turn. Both paths quote the new argument
 * string the same way before comparing it with the stored value, so an unchanged service is not
 * written.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IArgumentObject;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.internal.WebArgumentObjectImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceArgumentsFragmentPanel extends AbstractArgumentsFragmentPanel<ServiceBean> {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(ServiceArgumentsFragmentPanel.class);

    public ServiceArgumentsFragmentPanel(final Dialog aDialog, final ILayoutPage aLayout, final List<ServiceBean> aBeans,
            final WebCommandBean aWcb) {
        // Passes null argument data, so this form starts without preset values.
        this(aDialog, aLayout, aBeans, aWcb, null);
    }

    public ServiceArgumentsFragmentPanel(final Dialog aDialog, final ILayoutPage aLayout, final List<ServiceBean> aBeans,
            final WebCommandBean aWcb, Map<Object, Object> aArgsData) {
        super(aDialog, aLayout, aBeans, aWcb, aArgsData);
    }

    @Override
    public List<IWebArgumentObject> configArguments() {
        // Reads the service definitions of the running instance's model to find each argument's
        // layout.
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(getSSMApp().getSSMInstanceID());

        // Only the first bean's service sets the argument layout, even when several services are
        // selected.
        ServiceBean bean = getBeanList().get(0);
        List<IArgumentObject> iargObjs = adapter
                .getService(adapter.getObjectKey(bean.getServiceObjectId())).getCheckCommand().getArguments();
        List<IWebArgumentObject> argObjs = new ArrayList<>();
        // Each descriptor copies just group, index, style, type, required flag and command name,
        // not the argument's value.
        for (IArgumentObject iArgumentObject : iargObjs) {
            WebArgumentObjectImp w = new WebArgumentObjectImp();
            w.setArgumentGroup(iArgumentObject.getArgumentGroup());
            w.setArgumentIndex(iArgumentObject.getArgumentIndex());
            w.setArgumentStyle(iArgumentObject.getArgumentStyle());
            w.setArgumentType(iArgumentObject.getArgumentType());
            w.setRequired(iArgumentObject.getRequired());
            w.setCommandName(iArgumentObject.getCommandName());
            argObjs.add(w);
        }
        logger.debug("argObjs size={}", argObjs.size());
        return argObjs;
    }

    @Override
    public void onSubmit(final AjaxRequestTarget aTarget, final WebCommandBean aWcb) {
        final int size = getBeanList().size();
        // An empty bean list matches neither branch, so submitting does nothing and the dialog
        // stays open.
        if (size == 1) {
            updateSingleService(aTarget, getBeanList().get(0));

        } else if (size > 1) {
            updateMultiServices(aTarget);
        }
    }

    private void updateSingleService(AjaxRequestTarget aTarget, ServiceBean serviceBean) {
        // Failures are recorded here; an empty collector at the end means success.
        final IExecResultCollector collector = new ExecResultCollector();

        String newCmdArgs = getCommandArgs(serviceBean);
        // Quotes are added before the comparison, so a value that matches the stored one after
        // quoting causes no database write.
        newCmdArgs = addDoubleQuoteIfEmptyArgs(newCmdArgs);
        if (!newCmdArgs.equals(serviceBean.getCheckCommandArgs())) {
            logger.debug("newCmdArgs={}", newCmdArgs);

            serviceBean.setCheckCommandArgs(newCmdArgs);
            try {
                // Both catch branches record a CRITICAL result with the exception message; the
                // bean's new arguments remain set in memory even if the write failed.
                mServiceConfigDao.updateService(serviceBean);

            } catch (DAOCheckException e) {
                e.printStackTrace();
                collector.addResult(new ExecResult(serviceBean, ExitCodeEnum.CRITICAL, e.getMessage()));

            } catch (Exception e) {
                e.printStackTrace();
                collector.addResult(new ExecResult(serviceBean, ExitCodeEnum.CRITICAL, e.getMessage()));
            }
        }

        /* Show error message if an error occurs. */
        if (collector.getResults().size() > 0) {
            // On failure the dialog is removed and the layout shows the collected result in a
            // message dump.
            getDialog().destroy(aTarget);

            // The result key is the service bean given to ExecResult above, so the message names
            // that service.
            final ServiceBean bean = (ServiceBean) (collector.getResults().get(0)).getKey();
            String message = "Fails to change service '" + bean.getServiceDescription() + "'.";
            mLayout.openDumpMessage(message, collector, aTarget, true);

        } else {
            getDialog().close(aTarget);
            onSubmitAfter(aTarget, getForm());
        }
    }

    /**
     * Arguments are "!"-separated, and each piece that contains a space is wrapped in double
     * quotes. For example, "a b!c" becomes "\"a b\"!c", and "x y" becomes "\"x y\"". Pieces
     * already in quotes stay as they are. String.split drops trailing empty pieces, so "a!!"
     * becomes "a".
     */
    private String addDoubleQuoteIfEmptyArgs(String newCmdArgs) {

        if (newCmdArgs.indexOf("!") < 0) {
            if (newCmdArgs.contains(" ") && !(newCmdArgs.startsWith("\"") && newCmdArgs.endsWith("\""))) {
                return "\"" + newCmdArgs + "\"";
            } else {
                return newCmdArgs;
            }

        } else {
            String[] argAry = newCmdArgs.split("!");
            String[] resultAry = new String[argAry.length];

            // Empty pieces contain no space and stay empty, so "a!!b" splits into "a", "" and "b"
            // and keeps the double "!" in its output.
            for (int i = 0; i < argAry.length; i++) {
                String arg = argAry[i];
                if (arg.contains(" ") && !(arg.startsWith("\"") && arg.endsWith("\""))) {
                    resultAry[i] = "\"" + arg + "\"";
                } else {
                    resultAry[i] = arg;
                }
            }

            return StringUtil.arrayToDelimitedString(resultAry, "!");
        }
    }

    private void updateMultiServices(AjaxRequestTarget aTarget) {
        // Hostname, description and id are the columns listed for each row; each service is passed
        // in as a ServiceBeanExt that also carries its host name.
        final ConcurrentExecResultPanel<ServiceBeanExt> execPanel = new ConcurrentExecResultPanel<ServiceBeanExt>(
                getDialog().getContentId(), mLayout, getDialog(), convertServiceBean(getBeanList()),
                Arrays.asList(new String[] {"serviceId", "hostName", "serviceDescription"})) {

            private static final long serialVersionUID = 1L;

            @Override
            protected IPluginState processObj(ServiceBeanExt aServiceBean) {
                ServiceArgumentsFragmentPanel.logger.trace("update service:{}", aServiceBean.getHostName(),
                        aServiceBean.getServiceDescription());
                String newCmdArgs = ServiceArgumentsFragmentPanel.this.getCommandArgs(aServiceBean);
                newCmdArgs = addDoubleQuoteIfEmptyArgs(newCmdArgs);
                if (!newCmdArgs.equals(aServiceBean.getCheckCommandArgs())) {
                    ServiceArgumentsFragmentPanel.logger.debug("newCmdArgs={}", newCmdArgs);

                    aServiceBean.setCheckCommandArgs(newCmdArgs);
                    mServiceConfigDao.updateService(aServiceBean);
                }
                return new PluginStateImpl(ExitCodeEnum.OK,
                        "Update service '" + aServiceBean.getServiceDescription() + "' successfully.");
            }

            @Override
            protected boolean isPreviousButtonVisible() {
                // A previous button lets the user leave the result view and return to the earlier
                // step.
                return true;
            }

            @Override
            protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
                // The result dialog is removed before the hook runs, so the hook can open its own
                // content.
                ServiceArgumentsFragmentPanel.this.getDialog().destroy(aTarget);
                ServiceArgumentsFragmentPanel.this.onClickPreviousButtonAfter(aTarget);
            }
        };

        // The dialog is torn down, resized, retitled and given the result panel before reopening
        // it; without the close button the user leaves through the panel's own buttons.
        getDialog().destroy(aTarget);
        getDialog().setWidth(580);
        // The third argument is the text used when the resource key has no localized string.
        getDialog().setTitle(getString("AbstractCmdPanel.cmd.serviceArguments.ensure", null, "Update Service Arguments Ensure"));
        getDialog().setContent(execPanel, aTarget);
        getDialog().setDialogClass("");
        getDialog().setShowCloseButton(false);
        getDialog().open(aTarget);
    }

    private List<ServiceBeanExt> convertServiceBean(List<ServiceBean> aList) {
        final List<ServiceBeanExt> list = Collections.synchronizedList(new ArrayList<ServiceBeanExt>());
        // Host names are fetched with one DAO call for all host object ids, not with one call per
        // service.
        final Integer[] hostOids = aList.stream().map(SsmServices::getHostObjectId).collect(Collectors.toList())
                .toArray(new Integer[] {});
        final Map<Integer, String> hostNameMap = mHostDao.getHostsWithObjectIds(hostOids).parallelStream()
                .collect(Collectors.toMap(SsmHosts::getHostObjectId, SsmHosts::getHostName));

        // Beans are built in parallel, so the list is synchronized and its order can differ from
        // the input order.
        aList.parallelStream().forEach(sb -> {
            final ServiceBeanExt bean = new ServiceBeanExt();
            SSMBeanUtils.populate(sb, bean);
            // A service whose host was not returned gets a null host name.
            bean.setHostName(hostNameMap.get(sb.getHostObjectId()));
            list.add(bean);
        });
        return list;
    }
}
