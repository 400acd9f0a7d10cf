/*
 * A Wicket command panel that builds the action menu for the hosts selected in the host list and
 * runs each action in the shared dialog mDialog. getCommands picks the entries from the hostType
 * request parameter and the current selection: MAC export, Node Product Key sync, delete, group
 * assignment and an add-service wizard. Each entry's executer wraps the selected HostBeans in a
 * result panel whose processObj handles one host, or in an assignment panel or wizard, and then
 * opens mDialog. The menu fields are created only by the ValueMap constructor, so getCommands
 * relies on that constructor having run.
 */
package com.velvera.ssm.server.web.admin.host;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.license.SSMLicenseUtil;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.license.usecase.FetchNPKFailedException;
import com.velvera.ssm.license.usecase.HostNoNPKException;
import com.velvera.ssm.license.usecase.SWFRUNotInitializException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.server.web.admin.activate.KeyActivationConsts;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.server.web.util.CheckHostTypeUtil;
import com.velvera.ssm.server.web.util.GetMacUtil;
import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;
import com.velvera.ssm.server.web.wizard.service.agent.AddAgentServiceWizard;
import com.velvera.ssm.server.web.wizard.service.agentless.AddAgentlessServiceWizard;
import com.velvera.ssm.server.web.wizard.service.ipmi.AddIPMIServiceWizard;
import com.velvera.ssm.server.web.wizard.service.redfish.AddRedfishServiceWizard;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInput;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInteractor;
import com.velvera.ssm.usecase.syncnpk.SyncNPKOutput;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringBufferResourceStream;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostAdminCmdPanel extends AbstractCmdPanel {
    private static Logger logger = LoggerFactory.getLogger(HostAdminCmdPanel.class);

    private static final long serialVersionUID = 1L;
    
    /**
     * Used only by the delete command, which removes each selected host by its object id.
     */
    @SpringBean(name="hostConfig")
    protected IHostConfigDao mHostConfigDao;
    
    @SpringBean(name="licenseDao")
    protected ILicenseDao mLicenseDao;
    
    @SpringBean(name="configFileDao")
    protected IConfigDao mConfigDao;

    /**
     * Spring-injected, and used by the sync command for every selected host, with each host's own
     * object id and instance id.
     */
    @SpringBean(name = "getSyncNPKInteractor")
    public SyncNPKInteractor syncNPKInteractor;

    /**
     * Built once in the ValueMap constructor. getCommands returns these same instances on each
     * call instead of creating new ones.
     */
    private CmdMenu mDelete;
    private CmdMenu mAssgin;
    private CmdMenu mAddServiceAgentLess;
    private CmdMenu mAddServiceIpmi;
    private CmdMenu mAddServiceAgentManaged;
    private CmdMenu mExportMACAddress; 
    private CmdMenu mSyncNodePK;

    /**
     * Transient, so it is null again after the page is deserialized; getSsmIPMIProvider then falls
     * back to the shared SsmIPMIProvider.get() instead of failing.
     */
    private transient SsmIPMIProvider provider;
    /**
     * Package-private setter that lets a caller supply the provider before the first export runs;
     * otherwise it is looked up lazily.
     */
    void setSsmIPMIProvider(SsmIPMIProvider aProvider){
        provider = aProvider;
    }
    private SsmIPMIProvider getSsmIPMIProvider(){
        if(null == provider){
            provider = SsmIPMIProvider.get();
        }
        return provider;
    }
    
    /**
     * This constructor builds no commands; every CmdMenu field stays null. Only the ValueMap
     * constructor creates them.
     */
    public HostAdminCmdPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
    }
    
    /**
     * Registers every command's executer and icon. Nothing runs here: each executer runs only when
     * its menu entry is clicked, and apart from the add-service entry built in
     * createAddServiceMenu, it reads the selection at that moment.
     */
    public HostAdminCmdPanel(String aId, ILayoutPage aLayout, ValueMap aParam) {
        super(aId, aLayout, aParam);
        
        // MAC export runs over the BMC of each selected host at the same time, showing the columns
        // hostObjectId, hostName and ipmiAddress, and offers a downloadable file of the collected
        // MACs.
        mExportMACAddress = CmdMenu.newAjax("AbstractCmdPanel.hostAdmin.export.mac", new CmdMenu.IExecuter() {
            private static final long serialVersionUID = 1L;
            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                // The map values are copied into a list, so the result panel and the export file
                // walk the same hosts in the same order, whatever happens to the selection later.
                Map<Integer, HostBean> hostMap = getSelectedHostMap();
                List<HostBean> list = new ArrayList<>(hostMap.values());
                
                // The anonymous panel carries ipMacMap as its own field, so the MACs collected
                // while processing live as long as this dialog content and feed the export stream
                // afterwards.
                ConcurrentExecResultPanel<HostBean> panel = new ConcurrentExecResultPanel<HostBean>(mDialog.getContentId(), mLayout, mDialog, list, Arrays.asList("hostObjectId", "hostName", "ipmiAddress")) {
             
                    private static final long serialVersionUID = 1L;

                    // processObj can run for several hosts at once, so every write into this
                    // IP-to-MAC map goes through a synchronized wrapper. Entries are keyed by IPMI
                    // address, so hosts sharing an address share one entry.
                    Map<String, String> ipMacMap = Collections.synchronizedMap(new HashMap<>());
                    @Override
                    protected IPluginState processObj(HostBean obj) {
                        logger.debug("export host:{}",obj.getHostName());
                        
                        // The BMC protocol is resolved per host, from that host's own instance
                        // model context.
                        BmcProtocol protocol = CheckHostTypeUtil.getBmcProtocol(serverModelContextAdapterProvider.provide(obj.getInstanceId())
                                                                                , obj.getHostName());
                        logger.debug("protocol:{}",protocol);
                        // BMC connection settings come entirely from the stored host record: IPMI
                        // address, IPMI id, and the stored password passed through
                        // EncryptorUtil.decode, plus the protocol resolved above.
                        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                                .withIp(obj.getIpmiAddress())
                                .withId(obj.getIpmiId())
                                .withPasswd(EncryptorUtil.decode(obj.getIpmiPassword()))
                                .withProtocol(protocol)
                                .build(); 
                        
                        // The provider comes from getSsmIPMIProvider, so a provider set through
                        // the package-private setter is used; otherwise SsmIPMIProvider.get() is
                        // used.
                        GetMacUtil.MacResult result = GetMacUtil.withSsmIPMIProvider(getSsmIPMIProvider())
                                .get(bmcCfg);
                        // Merges this host's result into ipMacMap. The plugin state is returned
                        // whether or not a MAC was found, so failures still show in the result
                        // table.
                        GetMacUtil.organizeMac(ipMacMap, result);   
                        return result.getState();
                    }
                    
                    @Override
                    protected IModel<?> getExportFileButtonName(IModel<?> model) {
                        // The button label comes from the resource key
                        // ExecResultPanel.export.macfile, resolved against this panel.
                        return  new StringResourceModel("ExecResultPanel.export.macfile", this, null);
                                
                    }

                    @Override
                    protected boolean isExportFileButtonVisible() {
                        // The export button is offered for every run, even when no MAC was found;
                        // the file is then empty.
                        return true;
                    }

                    // Writes one line per host in list order, skipping hosts with no entry in
                    // ipMacMap. Each line is StringUtil.apendStrings of the MAC entry, a semicolon
                    // and the IPMI address, followed by CRLF. Because the map is keyed by address,
                    // two selected hosts sharing one IPMI address both find the same entry and
                    // produce two identical lines.
                    protected IResourceStream getExportFileResourceStream() {
                        StringBufferResourceStream sbr = new StringBufferResourceStream();
                        
                        for (HostBean hostBean : list) {
                            // The lookup is by IPMI address, so a host whose address never got a
                            // MAC from organizeMac adds nothing to the file.
                            if(ipMacMap.get(hostBean.getIpmiAddress()) != null){
                                sbr.append(StringUtil.apendStrings(ipMacMap.get(hostBean.getIpmiAddress()),
                                                                   ";",
                                                                   hostBean.getIpmiAddress()));
                                sbr.append("\r\n");
                            }
                        }
                        return sbr;
                    }
                    
                    @Override
                    protected String getExportFileName() {
                        // Every export uses the same fixed file name from KeyActivationConsts.
                        return KeyActivationConsts.EXPOERT_FILE_NAME;
                    }

                    
                    // Cancelling the export does nothing more. Unlike the sync command, the master
                    // panel is not refreshed here.
                    @Override
                    protected void onCancelEventAfter(AjaxRequestTarget aTarget) {
                    }
                    
                };

                // The output markup id lets Ajax responses re-render this panel inside the dialog.
                panel.setOutputMarkupId(true);
                panel.setMasterTitle("AbstractCmdPanel.webcommand.title.master");
                mDialog.setWidth(580);
                mDialog.setAutoHeight(true);
                // The title is localized with the same key as the menu label, so the dialog and
                // the menu entry read the same.
                mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.hostAdmin.export.mac", HostAdminCmdPanel.this));
                mDialog.setContent(panel, aTarget);
                // mDialog is shared by every command here. Each command resets class, width and
                // close button, so the wizard class set by add-service does not carry over.
                mDialog.setDialogClass("");
                mDialog.setShowCloseButton(false);
                mDialog.open(aTarget);
            }
            
        });
        
        
        mExportMACAddress.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/export.gif"));
        
        // Delete goes through the hosts one by one, showing the columns hostObjectId and hostName.
        mDelete = CmdMenu.newAjax("AbstractCmdPanel.hostAdmin.delete", new CmdMenu.IExecuter() {
            private static final long serialVersionUID = 1L;
            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                Map<Integer, HostBean> hostMap = getSelectedHostMap();
                List<HostBean> list = new ArrayList<>(hostMap.values());
                // The panel gets a copy of the selection taken at click time, so a change of
                // selection during the run does not affect which hosts are deleted.
                SeqExecResultPanel<HostBean> panel = new SeqExecResultPanel<HostBean>(mDialog.getContentId(), mLayout, mDialog, list, Arrays.asList("hostObjectId", "hostName")) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected String processObj(HostBean obj) {
                        logger.debug("Delete host:{}....", obj.getHostName());
                        // SeqExecResultPanel processes hosts one after another; the returned text
                        // is shown as that host's result row.
                        mHostConfigDao.delete(obj.getHostObjectId());
                        return "Delete host '" + obj.getHostName() + "' successfully.";
                    }
                };
                // The dialog setup matches the MAC export: width 580, auto height, empty dialog
                // class and no close button.
                panel.setOutputMarkupId(true);
                panel.setMasterTitle("AbstractCmdPanel.webcommand.title.master");
                mDialog.setWidth(580);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.hostAdmin.delete", HostAdminCmdPanel.this));
                mDialog.setContent(panel, aTarget);
                mDialog.setDialogClass("");
                mDialog.setShowCloseButton(false);
                mDialog.open(aTarget);
            }
        });
        mDelete.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));
        
        // Group assignment hands the selected hosts to AssignHostGroupPanel. getCommands offers it
        // only when exactly one host is selected.
        mAssgin = CmdMenu.newAjax("AbstractCmdPanel.hostAdmin.assign", new CmdMenu.IExecuter() {
            private static final long serialVersionUID = 1L;
            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                Map<Integer, HostBean> hostMap = getSelectedHostMap();
                // The map's values collection is passed as is, not copied into a list.
                AssignHostGroupPanel panel = new AssignHostGroupPanel(mDialog.getContentId(), mLayout, hostMap.values(), mDialog);
                panel.setOutputMarkupId(true);
                mDialog.setWidth(580);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.hostAdmin.assign", HostAdminCmdPanel.this));
                mDialog.setDialogClass("");
                // This is the only command here that shows the dialog's close button.
                mDialog.setShowCloseButton(true);
                mDialog.setContent(panel, aTarget);
                mDialog.open(aTarget);
            }
        });
        mAssgin.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/assignIcon.gif"));
        
        mAddServiceAgentLess = CmdMenu.newAjax("AbstractCmdPanel.hostAdmin.addService", new CmdMenu.IExecuter() {
            private static final long serialVersionUID = 1L;
            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                Map<Integer, HostBean> hostMap = getSelectedHostMap();
                List<HostBean> hostList = new ArrayList<>(hostMap.values());
                mDialog.setWidth(604);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.hostAdmin.addService", HostAdminCmdPanel.this));
                mDialog.setDialogClass("ui-dialog-wizard");
                mDialog.setResizable(false); 
                mDialog.setShowCloseButton(false);
                mDialog.setContent(new AddAgentlessServiceWizard(mDialog.getContentId(), hostList, mDialog, mLayout), aTarget);
                mDialog.open(aTarget);
                logger.info("Open AgentlessServiceWizard");
            } 
        });
        mAddServiceAgentLess.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
        
        mAddServiceIpmi = CmdMenu.newAjax("AbstractCmdPanel.hostAdmin.addService", new CmdMenu.IExecuter() {
            private static final long serialVersionUID = 1L;
            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                Map<Integer, HostBean> hostMap = getSelectedHostMap();
                List<HostBean> hostList = new ArrayList<>(hostMap.values());
                mDialog.setWidth(604);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.hostAdmin.addService", HostAdminCmdPanel.this));
                mDialog.setDialogClass("ui-dialog-wizard");
                mDialog.setResizable(false); 
                mDialog.setShowCloseButton(false);
                mDialog.setContent(new AddIPMIServiceWizard(mDialog.getContentId(), hostList, mDialog, mLayout), aTarget);
                mDialog.open(aTarget);
                logger.info("Open IPMIServiceWizard");
            }
        });
        mAddServiceIpmi.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
        
        mAddServiceAgentManaged = CmdMenu.newAjax("AbstractCmdPanel.hostAdmin.addService", new CmdMenu.IExecuter() {
            private static final long serialVersionUID = 1L;
            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                Map<Integer, HostBean> hostMap = getSelectedHostMap();
                List<HostBean> hostList = new ArrayList<>(hostMap.values());
                mDialog.setWidth(604);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.hostAdmin.addService", HostAdminCmdPanel.this));
                mDialog.setDialogClass("ui-dialog-wizard");
                mDialog.setResizable(false); 
                mDialog.setShowCloseButton(false);
                mDialog.setContent(new AddAgentServiceWizard(mDialog.getContentId(), hostList, mDialog, mLayout), aTarget);
                mDialog.open(aTarget);
                logger.info("Open AgentServiceWizard");
            }
        });
        mAddServiceAgentManaged.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
        
        // Sync runs the Node Product Key interactor for each selected host at the same time,
        // showing the columns hostObjectId, hostName, address and alias.
        this.mSyncNodePK = CmdMenu.newAjax("AbstractCmdPanel.cmd.syncNodePK", new CmdMenu.IExecuter() {
            private static final long serialVersionUID = 1L;
            @Override
            public void execute(CmdMenu aCmdBean, AjaxRequestTarget aTarget) {
                Map<Integer, HostBean> hostMap = getSelectedHostMap();
                // The list is final so the anonymous panel below can hold it. As in the other
                // commands, it is a snapshot of the selection at click time.
                final List<HostBean> hostList = new ArrayList<>(hostMap.values());
                ConcurrentExecResultPanel<HostBean> panel = new ConcurrentExecResultPanel<HostBean>(mDialog.getContentId(), mLayout, mDialog, hostList, Arrays.asList("hostObjectId", "hostName", "address", "alias")){
                    private static final long serialVersionUID = 1L;
                    private static final String SYNC_FAILED_LOG = "Failed to sync host[{}] product key.";
                    @Override
                    protected IPluginState processObj(HostBean hostBean) {
                        // The interactor input carries only the host object id and instance id;
                        // everything else is looked up by the interactor.
                        SyncNPKInput input = new SyncNPKInput();
                        input.setHostOid(hostBean.getHostObjectId());
                        input.setInstanceId(hostBean.getInstanceId());
                        try {
                            // NO_OUTPUT means success is judged only by the absence of an
                            // exception.
                            syncNPKInteractor.execute(input, SyncNPKOutput.NO_OUTPUT);
                        } catch (SWFRUNotInitializException | HostNoNPKException e) {
                            // A host without an initialized SWFRU or without a Node Product Key
                            // ends as WARNING, not CRITICAL. The log line is keyed by the host's
                            // IPMI address.
                            logger.warn("Failed to sync host[{}] product key.", hostBean.getIpmiAddress(), e);
                            return new PluginStateImpl(ExitCodeEnum.WARNING, "No Node Product Key is available on the BMC.");
                        } catch (FetchNPKFailedException ex) {
                            // Only the cause of the fetch failure is passed to the converter, so
                            // the user sees the underlying BMC error text rather than the
                            // wrapper's.
                            String errMsg = BmcExceptionCoverter.convertBmcExceptionsToMsg(Arrays.asList(new Throwable[]{ex.getCause()}));
                            // Fetch failures end as CRITICAL, with the converted BMC message as
                            // the text shown in that host's row.
                            logger.error("Failed to sync host[{}] product key.", hostBean.getIpmiAddress(), ex);
                            return new PluginStateImpl(ExitCodeEnum.CRITICAL, errMsg);
                        }catch (Exception ex) {
                            // Any other exception also ends as CRITICAL, but with a fixed generic
                            // message; the details go only to the log. This catch must stay last,
                            // because the more specific catches above it would otherwise never be
                            // reached.
                            logger.error("Failed to sync host[{}] product key.", hostBean.getIpmiAddress(), ex);
                            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Failed to sync Node Product Key.");
                        }
                        // Reached only when execute returned without throwing; that absence of an
                        // exception is the only success test.
                        return new PluginStateImpl(ExitCodeEnum.OK, "Synced Node Product Key successfully.");
                    }

                    @Override
                    protected void onCancelEventAfter(AjaxRequestTarget aTarget) {
                        // Re-renders the host list once the dialog is cancelled, so it reflects
                        // the hosts processed so far.
                        aTarget.add(mLayout.getMasterPanel());
                    }
                };
                // Here setContent is called without the Ajax target, and the dialog is rendered by
                // open(aTarget) below.
                mDialog.setResizable(false);
                mDialog.setContent(panel);
                mDialog.setWidth(600);
                mDialog.setAutoHeight(true);
                mDialog.setDialogClass("");
                mDialog.setShowCloseButton(false);
                // The title is resolved immediately with getString, so it is fixed when the dialog
                // is set up rather than kept as a model.
                mDialog.setTitle(new StringResourceModel("AbstractCmdPanel.cmd.syncNodePK", HostAdminCmdPanel.this, null).getString());
                // Escape is disabled, so the dialog can only be left through the panel's own
                // controls while the sync runs.
                mDialog.setCloseOnEscape(false,aTarget);
                mDialog.open(aTarget);
            };
        });
        
    }

    /**
     * Returns an empty list when hostType is missing or unknown, or when no host is selected.
     * Otherwise the order is: Host Admin group, export MAC, sync NPK, delete, assign, then Service
     * Admin group and add service.
     */
    @Override
    protected List<CmdMenu> getCommands() {
        // Example: two IPMI hosts selected, SUM activated and neither host used as a CMM gives the
        // Host Admin header, export MAC, sync NPK, delete, the Service Admin header and the IPMI
        // add-service entry. Assign is left out because the size is 2, not 1.
        List<CmdMenu> list = new ArrayList<>();
        // hostType comes from the page parameters passed to the ValueMap constructor. If it is
        // missing, or not recognized by HostTypeEnum.parseName, no commands are shown at all.
        String hostType = mParam.getString("hostType");
        if(hostType == null)
            return list;
        
        HostTypeEnum hostTypeEnum =  HostTypeEnum.parseName(hostType);
        if(hostTypeEnum == null)
            return list;
        
        // With nothing selected, the list stays empty, and neither group header is added.
        int size = getSelectedHostMap().size();
        if(size > 0) {
            logger.debug("host type={}", hostType);
            // getString falls back to the literal "Host Admin" when the resource key is not found.
            list.add(CmdMenu.newGroup(getString("AbstractCmdPanel.cmdGroup.hostAdmin", null, "Host Admin")));
            
            // MAC export is offered only for IPMI and Redfish hosts, and only when SUM is
            // activated.
            if((hostTypeEnum == HostTypeEnum.IPMI_HOST || hostTypeEnum == HostTypeEnum.REDFISH_HOST)
                 && SSMLicenseUtil.isSUMActivated() ){
                list.add(this.mExportMACAddress);
            }

            // The selection is read again here from the master panel. This map supplies both the
            // CMM check and the wizard's host list.
            Map<Integer, HostBean> hostMap = getSelectedHostMap();
            if(isNeedAddSyncNPKCmd(hostMap.values())){
                list.add(this.mSyncNodePK);
            }
            
            // Delete is added for every host type, once at least one host is selected.
            list.add(this.mDelete);
            // Assigning to a group is offered only when exactly one host is selected.
            if(size == 1) {
                list.add(this.mAssgin);
            }
            
            // The same fallback rule applies to the header: "Service Admin" is used when the key
            // is missing.
            list.add(CmdMenu.newGroup(getString("AbstractCmdPanel.cmdGroup.serviceAdmin", null, "Service Admin")));
            List<HostBean> hostList = new ArrayList<>(hostMap.values());
            
            // The wizard is built here, at menu time, so it holds the selection as it was when the
            // menu was built. For a type with no wizard the Service Admin group header is still
            // added, with no entry under it.
            AbstractAddServiceWizard wizard = createAddServiceWizard(hostTypeEnum, hostList);
            if(wizard != null) {
                list.add(createAddServiceMenu(wizard));
            } 
        }
        
        // Every early return above hands back this same list, still empty.
        return list;
    }
    
    /**
     * Wraps a wizard that already exists in a menu entry. Clicking the entry more than once while
     * that menu stands shows the same wizard instance each time.
     */
    private CmdMenu createAddServiceMenu(final AbstractAddServiceWizard wizard) {
        // The label key is the same one used by the add-service fields, so the entry reads the
        // same whichever wizard it opens.
        CmdMenu menu = CmdMenu.newAjax("AbstractCmdPanel.hostAdmin.addService", new CmdMenu.IExecuter() {
            private static final long serialVersionUID = 1L;
            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                mDialog.setWidth(604);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.hostAdmin.addService", HostAdminCmdPanel.this));
                mDialog.setDialogClass("ui-dialog-wizard");
                mDialog.setResizable(false); 
                mDialog.setShowCloseButton(false);
                // The wizard was built with mDialog's content id by createAddServiceWizard, so it
                // fits into this dialog as its content.
                mDialog.setContent(wizard, aTarget);
                mDialog.open(aTarget);
                logger.info("Open IPMI Managed ServiceWizard");
            }
        });
        menu.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
        return menu;
    }

    /**
     * Agent-managed, Windows and Linux hosts share the agent wizard. Any other type returns null,
     * and no add-service entry is added.
     */
    private AbstractAddServiceWizard createAddServiceWizard(HostTypeEnum aHostTypeEnum, List<HostBean> hostList) {
        // Example: REDFISH_HOST returns AddRedfishServiceWizard, LINUX_HOST returns
        // AddAgentServiceWizard, and a null type or any type not listed here keeps the initial
        // null.
        AbstractAddServiceWizard wizard = null;
        // Each branch hands the wizard the same content id, host list, dialog and layout; only the
        // wizard class changes with the host type.
        if(aHostTypeEnum == HostTypeEnum.AGENTLESS_HOST) 
            wizard = new AddAgentlessServiceWizard(mDialog.getContentId(), hostList, mDialog, mLayout);
        else if(aHostTypeEnum == HostTypeEnum.IPMI_HOST) 
            wizard = new AddIPMIServiceWizard(mDialog.getContentId(), hostList, mDialog, mLayout);
        else if(aHostTypeEnum == HostTypeEnum.AGENT_MANAGED_HOST ||
                aHostTypeEnum == HostTypeEnum.WINDOWS_HOST ||
                aHostTypeEnum == HostTypeEnum.LINUX_HOST) 
            wizard = new AddAgentServiceWizard(mDialog.getContentId(), hostList, mDialog, mLayout);
        else if(aHostTypeEnum == HostTypeEnum.REDFISH_HOST) {
            wizard = new AddRedfishServiceWizard(mDialog.getContentId(), hostList, mDialog, mLayout);
        }
        return wizard;
    }
    
    /**
     * Both getCommands and every executer go through this method, so the selection always comes
     * from the master panel at the moment of the call.
     */
    private Map<Integer, HostBean> getSelectedHostMap() {
        // Assumes the master panel is a HostListPanel; any other master panel fails here with
        // ClassCastException.
        return ((HostListPanel)mLayout.getMasterPanel()).getSelectedHosts();
    }

    // The sync command is offered only when none of the selected hosts is used as a CMM.
    private boolean isNeedAddSyncNPKCmd(Collection<HostBean> hostBeans){
        // Uses this panel's instance id for every host, not each host's own instance id as the MAC
        // export does.
        final ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);
        // Hosts whose object id maps to no object key are dropped before the check, so they never
        // block the command. For the others, the config's use value is tested for the substring
        // "cmm", case-sensitively. An empty collection has no match, so the method would return
        // true.
        return !hostBeans.stream()
            .map(HostBean::getHostObjectId)
            .map(adapter::getObjectKey)
            .filter(Objects::nonNull)
            .map(adapter::getHost)
            .map(obj -> obj.getConfig().getUse())
            .anyMatch(useKey->useKey.contains("cmm"));
    }
   
}
