/*
 * Keeps one ServerModelContextAdapter per instance and builds them all lazily, from the config
 * DAO's exported context, the first time list or provide is called. initAdapters uses
 * double-checked locking on the volatile isInit flag. Its first pass reads every instance id from
 * the instance DAO, builds and stores an adapter for each, and only then sets the flag.
 * resetAdapter empties the cache so the next read rebuilds everything. setup stores a single
 * adapter and marks the cache as initialized, so no lazy build runs until the next reset.
 */
package com.velvera.ssm.dao.internal.config;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.persistent.po.SsmInstances;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerModelContextAdapterProviderImpl implements IServerModelContextAdapterProvider {
  private static final Logger logger = LoggerFactory.getLogger(ServerModelContextAdapterProviderImpl.class);;
  @Resource(name = "configFileDao")
  private IConfigDao configDao;
  @Resource(name = "instance")
  private IInstanceDao instanceDao;
  /**
   * Volatile so the unlocked fast-path check in initAdapters sees the true written inside the
   * synchronized block.
   */
  private volatile boolean isInit = false;
  /**
   * A plain HashMap guarded by this object's monitor; every read and write of it happens inside a
   * synchronized block or method.
   */
  private Map<Integer, ServerModelContextAdapter> modelContextAdapters = new HashMap<>();

  /**
   * Exports the instance's config context and turns it into an adapter. A
   * ConfigDefinitionException becomes an InternalErrorException, which aborts initAdapters with
   * isInit still false and the map possibly partly filled.
   */
  private ServerModelContextAdapter initAdapter(int instanceId) {
    long start = System.currentTimeMillis();
    IConfigContext configContext = configDao.exportConfigContext(instanceId);
    logger.debug("export configContext num:{}: {}ms for instance {}", configContext.getAllConfigs().size(),
        System.currentTimeMillis() - start, instanceId);
    try {
      start = System.currentTimeMillis();
      ServerModelContextAdapter adapter = ConfigUtil.buildServerModelContextAdapter(configContext);
      logger.debug("build adpater for instnace {}: {}ms", instanceId, System.currentTimeMillis() - start);
      return adapter;
    } catch (ConfigDefinitionException e) {
      throw new InternalErrorException(e);
    }
  }

  private void initAdapters() {
    if (isInit) {
      return;
    }
    synchronized (this) {
      // Second check under the lock, so two threads racing past the first check do not both
      // rebuild the map.
      if (isInit) {
        return;
      }
      List<Integer> instnaceIds =
          instanceDao.getInstances().stream().map(SsmInstances::getInstanceId).collect(Collectors.toList());
      instnaceIds.forEach(instanceId -> {
        ServerModelContextAdapter adapter = initAdapter(instanceId);
        modelContextAdapters.put(instanceId, adapter);
      });
      // Set only after every adapter has been built; a failure on any instance leaves the flag
      // false and the next call retries.
      isInit = true;
    }
  }

  @Override
  public List<ServerModelContextAdapter> list() {
    initAdapters();
    synchronized (this) {
      // Returns a copy, so callers can iterate it while another thread resets or fills the map.
      return new ArrayList<>(modelContextAdapters.values());
    }
  }

  @Override
  public ServerModelContextAdapter provide(int instanceId) {
    initAdapters();
    synchronized (this) {
      // Returns null for an instance id that has no adapter.
      return modelContextAdapters.get(instanceId);
    }
  }

  @Override
  public synchronized void resetAdapter() {
    this.isInit = false;
    this.modelContextAdapters.clear();
  }

  @Override
  public synchronized void setup(int instanceId, ServerModelContextAdapter modelContextAdapter) {
    this.modelContextAdapters.put(instanceId, modelContextAdapter);
    this.isInit = true;
  }
}
