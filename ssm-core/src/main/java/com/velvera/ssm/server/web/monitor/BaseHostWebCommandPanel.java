/*
 * Builds the command menu for the current selection of hosts. Subclasses supply the selection (the
 * model object, which is cast to a Collection), the sets of host types and the selected host
 * details. Web command settings for those types are fetched once and filtered by debug mode,
 * multi-selection and feature flag. Batch entries are then built here from settings whose command
 * exists in the server model and whose product keys are licensed on every selected host. Standard
 * and module entries come from subclasses, and each batch entry opens a TypedCmdCallBack bound to
 * the selected hosts.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.monitor.host.TypedCmdCallBack;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;
import com.velvera.ssm.web.commands.WebCommandSettingFetcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.springframework.web.context.ConfigurableWebApplicationContext;

public abstract class BaseHostWebCommandPanel<T> extends AbstractCmdPanel implements ICmdContext<T> {
  private static final long serialVersionUID = 1L;

  @SpringBean(name = "licenseDao")
  protected ILicenseDao licenseDao;

  public BaseHostWebCommandPanel(String aId, ILayoutPage aLayout) {
    super(aId, aLayout);
  }

  public ConfigurableWebApplicationContext getApplicationContext() {
    return SSMServerApplication.getSSMApp().getSpringContext();
  }

  @Override
  protected List<CmdMenu> getCommands() {
    // An empty selection yields no menu at all; if the model object is not a Collection, the cast
    // throws ClassCastException.
    if (((Collection<?>) get()).size() <= 0) {
      return Collections.<CmdMenu>emptyList();
    }

    List<CmdMenu> cmList = new ArrayList<>();
    Set<Set<String>> unionHostTypes = fetchUnionTypes();
    // Computed once and shared by the batch and standard builders, so both see the same filtered
    // settings.
    Set<WebCommandSetting> filteredSet = getFilteredWebCommandSetting(unionHostTypes);

    // Suppliers are passed in the order batch, standard, module; group sorting is turned on below.
    applyModulesMenu(cmList, () -> createBatchCmds(filteredSet));
    applyModulesMenu(cmList, () -> createStandardCmds(filteredSet));
    applyModulesMenu(cmList, this::fetchModuleMenus);

    return cmList;
  }

  protected Set<WebCommandSetting> getFilteredWebCommandSetting(Set<Set<String>> aServiceTypes) {
    // Filters run in order: debug mode first, then the multi-select limit, then the feature flag,
    // and the result is a set.
    return WebCommandSettingFetcher.fetchCommands(aServiceTypes)
        .stream()
        .filter(this::checkDebugAllow)
        .filter(this::checkMutiSelectAllow)
        .filter(WebCommandSetting::isFeatureEnabled)
        .collect(Collectors.toSet());
  }

  protected List<IMenuProvider.CmdMenuData> createBatchCmds(Set<WebCommandSetting> filteredSet) {
    // Resolves the server model for this panel's instance so each setting can be checked against
    // the commands it really holds.
    ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);
    List<IMenuProvider.CmdMenuData> result = filteredSet.stream()
        .filter(cmd -> checkCommandExist(adapter, cmd))
        .filter(this::checkProductKeys)
        .map(action -> new IMenuProvider.CmdMenuData(
            createTypedCmdCallBack(action),
            action.getGroup()))
        .collect(Collectors.toList());

    return result;
  }

  private boolean checkCommandExist(ServerModelContextAdapter adapter, WebCommandSetting cmd) {
    // The source names the model command when set and the key is used otherwise;
    // createTypedCmdCallBack resolves the same way, so any entry kept here also resolves there.
    if (cmd.getSource() == null) {
      return adapter.getWebCommand(cmd.getKey()) != null;
    }
    return adapter.getWebCommand(cmd.getSource()) != null;
  }

  protected abstract List<IMenuProvider.CmdMenuData> createStandardCmds(Set<WebCommandSetting> aFilteredSet);
  protected abstract List<IMenuProvider.CmdMenuData> fetchModuleMenus();
  protected abstract Map<String, HostDetailBean> getSelectedHosts();
  protected abstract Set<Set<String>> fetchUnionTypes();

  private CmdMenu createTypedCmdCallBack(WebCommandSetting aAction) {
    ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);

    String group = aAction.getGroup();
    String key = aAction.getSource() == null ? aAction.getKey() : aAction.getSource();
    IWebCommandObject wo = adapter.getWebCommand(key);
    WebCommandBean wcb = ConverterUtils.convertToWebCommandBean(wo);
    // Both titles are built from the same group and resolved key, with different resource keys for
    // the run and argument dialogs.
    String run_title = getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", group, key);
    String args_title = getTypeCmdTitle("AbstractCmdPanel.webcommand.argument.normal", group, key);

    TypedCmdCallBack callback = new TypedCmdCallBack(
      wcb,
      getSelectedHosts(),
      mLayout,
      mDialog,
      run_title,
      args_title);

    // Trims the name and removes every space, e.g. " Restart Agent " becomes "RestartAgent", which
    // becomes the menu entry's resource key.
    String commandNameResourceKey = StringUtils.remove(wcb.getCommandName().trim(), ' ');
    return CmdMenu.newAjax(commandNameResourceKey, callback).addRole(aAction.getRoleEnums());
  }

  private boolean checkMutiSelectAllow(WebCommandSetting aSetting) {
    // Commands marked as not allowing multiple targets are dropped once more than one item is
    // selected, e.g. two hosts drop them and one keeps them.
    if (aSetting.isNotAllowMultiple() && ((Collection<?>) get()).size() > 1) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  protected boolean isGroupSorting() {
    return true;
  }

  protected boolean checkProductKeys(WebCommandSetting wc) {
    // With no product keys, the command needs no license and is kept.
    if (wc.getProductKeys().size() == 0) return true;
    List<String> keys = wc.getProductKeys()
      .stream()
      .map(e -> e.getNodeName())
      .collect(Collectors.toList());
    Collection<HostDetailBean> hosts = getSelectedHosts().values();
    List<Integer> hostObjId = hosts.stream()
      .map(h -> h.getHostObjectId())
      .collect(Collectors.toList());
    // Asks the license DAO for a count over the node names and host object ids; the command stays
    // only if the count equals the number of selected hosts, e.g. 3 hosts and a count of 2 hide
    // it.
    int count = licenseDao.getLicenseSizeGroupByHostObjectId(keys, hostObjId);
    if (count == hosts.size()) return true;
    return false;
  }

  @Override
  public WebClientInfo getClientInfo() {
    return mLayout.getClientInfo();
  }

  private boolean checkDebugAllow(WebCommandSetting aSetting) {
    // Debug commands appear only in debug mode and all others only outside it, so the two groups
    // never show together.
    if (!aSetting.isDebugCommand()) {
      return !mLayout.isDebugMode();
    } else {
      return mLayout.isDebugMode();
    }
  }

}
