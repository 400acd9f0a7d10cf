/*
 * Serves web command lookups from a ServerModelContextAdapter obtained through an injected
 * provider instead of a database. The three query methods each fetch the adapter through
 * getAdapter, which keeps one adapter together with the instance id it was built for. It asks the
 * provider again when the instance changes or when a requested host is unknown to the adapter. The
 * provider must be set through its setter before any query runs. The other interface methods do
 * nothing and return null or 0.
 */
package com.velvera.ssm.dao.internal.webcommand;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.dao.command.IWebCommandDao;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IWebCommandObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The WebCommandImp of Dao Object
 * 
 * 
 */
public class WebCommandImpForFile implements IWebCommandDao {

    /**
     * These two fields form a single-entry cache that only getAdapter reads and replaces.
     */
    private int mInstanceId;
    private ServerModelContextAdapter mAdapter;

    /**
     * getAdapter dereferences the provider whenever it builds a new adapter, so it must be
     * injected first.
     */
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    public IServerModelContextAdapterProvider getServerModelContextAdapterProvider() {
        return this.serverModelContextAdapterProvider;
    }

    public void setServerModelContextAdapterProvider(
            IServerModelContextAdapterProvider aConfigDao) {
        this.serverModelContextAdapterProvider = aConfigDao;
    }

    /**
     * Passes null hosts to getAdapter, so no host check or reload happens. Templates are selected
     * by aType, and both name and command line are copied.
     */
    @Override
    public List<WebCommandBean> getWebCommands(int aInstanceId, String aType,
            String aHost) {

        List<WebCommandBean> list = new ArrayList<WebCommandBean>();

        // This local variable shadows the cached field; getAdapter updates the field itself.
        ServerModelContextAdapter mAdapter = null;
        try {
            mAdapter = getAdapter(aInstanceId, null);
        } catch (ConfigDefinitionException e) {
            // The checked configuration error is rethrown unchecked, with the original as its
            // cause.
            throw new RuntimeException(e);
        }
        List<IWebCommandObject> webCommandTemplates = mAdapter
                .getWebCommandsByWebCommandTemplate(aType);
        for (IWebCommandObject webCommandObject : webCommandTemplates) {
            WebCommandBean webCommandBean = new WebCommandBean();
            webCommandBean.setCommandName(webCommandObject.getCommandName());
            webCommandBean.setCommandLine(webCommandObject.getCommandLine());
            list.add(webCommandBean);
        }

        return list;
    }

    /**
     * Only the command name is copied onto each bean.
     */
    @Override
    public List<WebCommandBean> getWebCommandsByHosts(int instanceId,
            String[] hostName) {
        List<WebCommandBean> list = new ArrayList<WebCommandBean>();
        ServerModelContextAdapter mAdapter = null;
        try {
            mAdapter = getAdapter(instanceId, hostName);
        } catch (ConfigDefinitionException e) {
            throw new RuntimeException(e);
        }

        List<IWebCommandObject> webCommands = mAdapter
                .getWebCommandTemplatesByHosts(hostName);
        for (IWebCommandObject webCommandObject : webCommands) {
            WebCommandBean webCommandBean = new WebCommandBean();
            webCommandBean.setCommandName(webCommandObject.getCommandName());
            list.add(webCommandBean);
        }

        return list;
    }

    /**
     * Copies both name and command line from the adapter's common commands for the given hosts.
     */
    @Override
    public List<WebCommandBean> getCommonWebCommands(int instanceId,
            String[] hostName) {
        List<WebCommandBean> list = new ArrayList<WebCommandBean>();
        ServerModelContextAdapter mAdapter = null;
        try {
            mAdapter = getAdapter(instanceId, hostName);
        } catch (ConfigDefinitionException e) {
            throw new RuntimeException(e);
        }

        List<IWebCommandObject> webCommand = mAdapter
                .getCommonWebCommandsByHosts(hostName);
        for (IWebCommandObject webCommandObject : webCommand) {
            WebCommandBean webCommandBean = new WebCommandBean();
            webCommandBean.setCommandName(webCommandObject.getCommandName());
            webCommandBean.setCommandLine(webCommandObject.getCommandLine());
            list.add(webCommandBean);
        }

        return list;
    }

    /**
     * Both deleteAll variants remove nothing.
     */
    @Override
    public void deleteAll() throws DAOCheckException {
    }

    @Override
    public void deleteAll(int aInstanceId) throws DAOCheckException {
    }

    /**
     * Both getAll variants return null rather than an empty list, so callers must check for null.
     */
    @Override
    public List<WebCommandBean> getAll() {
        return null;
    }

    @Override
    public List<WebCommandBean> getAll(int aInstanceId) {
        return null;
    }

    @Override
    public WebCommandBean getWebCommand(int aWebCommandId) {
        return null;
    }

    @Override
    public WebCommandBean getWebCommand(int aInstanceId, String aCommandName) {
        return null;
    }

    /**
     * Stores nothing and always returns 0.
     */
    @Override
    public int save(WebCommandBean aWebCommandBean) throws DAOCheckException {
        return 0;
    }

    /**
     * Get ServerModelContextAdapter
     * 
     * @param instanceId
     * @param hostName
     * @return
     * @throws ConfigDefinitionException
     */
    private ServerModelContextAdapter getAdapter(int instanceId,
            String[] hostName) throws ConfigDefinitionException {
        // Rebuilds when no adapter is cached yet or the instance differs. Example: a call for
        // instance 3 followed by one for instance 4 replaces the cached adapter.
        if (mAdapter == null || mInstanceId != instanceId) {
            mInstanceId = instanceId;
            mAdapter = serverModelContextAdapterProvider.provide(mInstanceId);
        }
        // if mAdapter not contains host, reload mAdapter
        if (null != hostName) {
            // The first host that the adapter does not know triggers one reload for the same
            // instance; the reloaded adapter is not checked again.
            for (String host : hostName) {
                if (null == mAdapter.getHost(host)) {
                    mAdapter = serverModelContextAdapterProvider
                            .provide(mInstanceId);
                    break;
                }
            }

        }
        return mAdapter;
    }
}
