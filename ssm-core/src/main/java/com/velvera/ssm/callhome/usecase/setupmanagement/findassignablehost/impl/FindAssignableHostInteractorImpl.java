/*
 * Finds hosts that may still be added to a setup. It runs the general host search with the
 * caller's query strings. It then removes every member of a physical host group and every host
 * listed by a setup other than the given one. The physical groups come from the instance owning
 * the first search hit. A missing setup id becomes -1, so hosts of every setup without that id are
 * removed.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.impl;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.SetupIdFormatException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.SetupIdNotExistException;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.vo.HostSearchBean;
import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.usecase.host.gethost.SearchHostsException;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.usecase.host.gethost.SearchHostsOutput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsSystinfoOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FindAssignableHostInteractorImpl implements FindAssignableHostInteractor {

  private final ISetupDao setupDao;
  private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
  private final SearchHostsInteractor<?> searchHostsInteractor;
  private final SSMInstanceProvider ssmInstanceProvider;

  public FindAssignableHostInteractorImpl(
      ISetupDao setupDao, IServerModelContextAdapterProvider serverModelContextAdapterProvider,
      SearchHostsInteractor<?> searchHostInteractor,
      SSMInstanceProvider ssmInstanceProvider) {
    this.setupDao = setupDao;
    this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
    this.searchHostsInteractor = searchHostInteractor;
    this.ssmInstanceProvider = ssmInstanceProvider;
  }

  /**
   * Id parse errors become SetupIdFormatException, and an unknown id under validation stays
   * SetupIdNotExistException. Every other failure is wrapped in FindAssignableHostException.
   */
  @Override
  public void execute(FindAssignableHostInput input, FindAssignableHostOutput output)
      throws FindAssignableHostException {

    try {
      // An absent id defaults to -1, and an explicit "-1" behaves the same, skipping validation;
      // text such as "abc" throws NumberFormatException.
      int setupId = Integer.parseInt(input.getSetupId().orElse("-1"));

      // The existence check runs only when validation is requested and a real id was given.
      if (setupId != -1 && input.isRunValidation() && setupDao.getSetup(setupId) == null) {
        throw new SetupIdNotExistException();
      }

      List<HostSearchBean> hostSearchBeans = getSearchBeanList(input);
      // With no search hits there is nothing to filter, so an empty list is returned without
      // resolving an instance.
      if(hostSearchBeans.size() == 0) {
        output.setHostSearchBeanList(Collections.emptyList());
        return ;
      }
      // The instance comes from the first hit alone, and its physical groups are applied to all
      // hits; if that host has no instance, the result is empty.
      final Integer instanceId = ssmInstanceProvider.getInstanceByHostOid(hostSearchBeans.get(0).getHostObjectId());
      if(instanceId == null) {
        output.setHostSearchBeanList(Collections.emptyList());
        return ;
      }
      ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
      // Two hits with the same host id make toMap throw IllegalStateException, which gets wrapped;
      // search order is not kept.
      Map<Integer, HostSearchBean> hostSearchMap = hostSearchBeans.stream().collect(
          Collectors.toMap(HostSearchBean::getHostObjectId, host -> host));

      // Example: for setupId 4, where setup 4 lists host 10 and setup 7 lists host 11, hits 10, 11
      // and 12 outside physical groups leave 10 and 12.
      removePhysicalGroupHost(adapter, hostSearchMap);
      removeOtherSetupHost(setupId, hostSearchMap);

      List<HostSearchBean> resultSearchBeanList = new ArrayList<>(hostSearchMap.values());
      output.setHostSearchBeanList(resultSearchBeanList);
    } catch (NumberFormatException e) {
      throw new SetupIdFormatException(e);
    } catch (SetupIdNotExistException e) {
      throw e;
    } catch (Exception e) {
      throw new FindAssignableHostException(e);
    }
  }

  /**
   * Ids not present in the map are simply ignored by remove.
   */
  private void removeOtherSetupHost(int setupId, Map<Integer, HostSearchBean> hostSearchMap) {
    setupDao.getSetups().stream()
        .filter(setup -> setup.getSetupId() != setupId)
        .flatMap(setup -> setup.getHostIds().stream())
        .forEach(hostId -> hostSearchMap.remove(hostId));
  }

  /**
   * Removes each member of every physical host group of the instance.
   */
  private void removePhysicalGroupHost(ServerModelContextAdapter adapter,
      Map<Integer, HostSearchBean> hostSearchMap) {
        adapter.getPhysicalHostgroup().stream()
        .forEach(hg -> {
            List<IHostObject> hosts = hg.getMembers();
            hosts.forEach(host -> hostSearchMap.remove(Integer.valueOf(host.getId())));
        });
  }

  private List<HostSearchBean> getSearchBeanList(FindAssignableHostInput input)
      throws SearchHostsException {
    QueryRequest hostReq = new QueryRequest();

    // The string map is copied into an Object-valued map for the request; a null map makes putAll
    // throw, which execute wraps.
    Map<String, Object> wrapMap = new HashMap<>();
    wrapMap.putAll(input.getQueryStringsMap());
    hostReq.addQueries(wrapMap);

    SearchHostsInput searchInput = new SearchHostsInput(hostReq);
    // The raw cast lets the search fill a SearchHostsSystinfoOutput whose result is read as
    // HostSearchBean items.
    SearchHostsOutput<HostSearchBean> searchOutput = (SearchHostsOutput) new SearchHostsSystinfoOutput();

    searchHostsInteractor.execute(searchInput, searchOutput);
    return searchOutput.getResult();
  }
}
