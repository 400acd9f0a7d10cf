/*
 * Turns a Redfish discovery request into a task through the launch flow inherited from
 * HostDiscoveryInteractor. The overridden hooks validate the input in precheck and choose the BMC
 * discovery implementor factory. They also build two maps. The argument map hands the discovery
 * context and the shared collaborators (DAO, adapter, post action, blade resolver, lock) to the
 * task as live objects. The metadata map records the chosen options as typed strings. Each map
 * builds a fresh context from the same input; precheck applies all four checks, while the context
 * built for the maps rechecks only the search range.
 */
package com.velvera.ssm.usecase.discovery.redfishhost.impl;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.server.web.rest.host.NewHostDiscoveryContext;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.factory.BmcHostDiscoveryImplementorFactory;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishDiscovery;
import com.velvera.ssm.usecase.discovery.HostDiscoveryInteractor;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInput;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInteractor;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskOutput;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.task.createtask.InvalidArgumentException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class CreateDiscoveryRedfishTaskInteractorImpl extends HostDiscoveryInteractor implements
    CreateDiscoveryRedfishTaskInteractor {
  /**
   * Supplied by the caller and put into every argument map under hostDiscovery.lock, so all tasks
   * built by this interactor share one lock instance.
   */
  private final Lock lock;
  private final HostDiscoveryPostAction postAction;
  private final BladeNodesResolver bladeNodesResolver;
  private final IHostDao hostDao;
  private final IServerModelContextAdapterProvider adapterProvider;

  public CreateDiscoveryRedfishTaskInteractorImpl(ITaskManager taskManager,
      HostDiscoveryPostAction postAction, BladeNodesResolver bladeNodesResolver,
      IHostDao hostDao, IServerModelContextAdapterProvider adapterProvider,
      Lock lock, TaskEventListenerFactory taskHistoryListenerFactory) {
    super(taskHistoryListenerFactory);
    // taskManager is inherited from the base class and is assigned here, not through the super
    // constructor.
    this.taskManager = taskManager;
    this.postAction = postAction;
    this.bladeNodesResolver = bladeNodesResolver;
    this.hostDao = hostDao;
    this.adapterProvider = adapterProvider;
    this.lock = lock;
  }

  @Override
  public void execute(CreateDiscoveryRedfishTaskInput input,
      CreateDiscoveryRedfishTaskOutput output) throws CreateHostTaskException {
    try {
      // BuildGroupTaskFailedException is wrapped so the failure reaches callers as the declared
      // CreateHostTaskException.
      super.launch(input, output);
    } catch (BuildGroupTaskFailedException ex) {
      throw new CreateHostTaskException(ex);
    }
  }

  @Override
  protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
    CreateDiscoveryRedfishTaskInput discoveryInput = (CreateDiscoveryRedfishTaskInput) input;
    // Runs the full check chain and discards the context it builds, which is why null is returned;
    // an InvalidArgumentException from the helper leaves through this method's throws clause.
    this.createDiscoveryContext4Validation(discoveryInput);
    return null;
  }

  @Override
  protected IGenericImplementorFactory<?> getImplementorFactory() {
    return BmcHostDiscoveryImplementorFactory.getInstance();
  }

  @Override
  protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
    Map<Object, Object> args = new LinkedHashMap<>();
    CreateDiscoveryRedfishTaskInput discoveryInput = (CreateDiscoveryRedfishTaskInput) input;
    // Only the search range is checked here; an invalid range surfaces as IllegalStateException,
    // because this override declares no checked exceptions.
    NewHostDiscoveryContext context = this.createDiscoveryContext(discoveryInput);

    // The adapter is looked up by the input's instance id, so input that never set the id looks up
    // 0.
    ServerModelContextAdapter adapter = this.adapterProvider.provide(discoveryInput.getInstanceId());

    // initialize arguments
    args.put("hostDiscovery.context", context);
    args.put("hostDiscovery.hostDao", hostDao);
    args.put("hostDiscovery.adapter", adapter);
    args.put("hostDiscovery.postAction", postAction);
    args.put("hostDiscovery.bladeResolver", bladeNodesResolver);
    args.put("hostDiscovery.lock", lock);
    return args;
  }

  @Override
  protected Map<Object, Object> buildTaskMetadata(CreateTaskInput input, HostTypeEnum hostType) {
    Map<Object, Object> args = new LinkedHashMap<>();

    // Calls buildTaskArguments only to get the context, so the adapter lookup in that method also
    // runs each time metadata is built.
    Map<Object, Object> taskArgs = this.buildTaskArguments(input, hostType);
    NewHostDiscoveryContext context = (NewHostDiscoveryContext) taskArgs.get("hostDiscovery.context");

    // Each entry is stored with a type label, and booleans are turned into text first, e.g.
    // useDnsName true becomes "true" tagged "boolean". The BMC password is not among these
    // entries.
    HostCommandArgumentHelper.addArgs(args, "hostDiscovery.bmcId", context.getIpmiId(), "String");
    HostCommandArgumentHelper.addArgs(args, "hostDiscovery.searchRange", context.getSearchRange(), "String");
    HostCommandArgumentHelper.addArgs(args, "hostDiscovery.useDnsName", String.valueOf(context.isUseDnsName()),
        "boolean");
    HostCommandArgumentHelper.addArgs(args, "hostDiscovery.detectNm", String.valueOf(context.isDetectNm()),
        "boolean");
    HostCommandArgumentHelper.addArgs(args, "hostDiscovery.clearPolicy", String.valueOf(context.isClearPolicy()),
        "boolean");
    // Each override entry is added as a String under the key from getArgumentKey; if the override
    // map is empty, only the five fixed entries are written.
    context.getOverrideMap().entrySet().forEach(entry ->
        HostCommandArgumentHelper.addArgs(args, getArgumentKey(entry.getKey()), entry.getValue(), "String")
    );
    return args;
  }

  @Override
  protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
    // A rerun started from REST rebuilds the metadata with the host type fixed to REDFISH_HOST.
    return this.buildTaskMetadata(input, HostTypeEnum.REDFISH_HOST);
  }

  private NewHostDiscoveryContext createDiscoveryContextBase(
      CreateDiscoveryRedfishTaskInput discoveryInput) throws InvalidArgumentException {
    // Copies every input field onto a new context typed as RedfishDiscovery without validating
    // anything, leaving callers to chain the checks they need.
    NewHostDiscoveryContext context = new NewHostDiscoveryContext();
    context
        .setType(RedfishDiscovery.class)
        .setIpmiId(discoveryInput.getBmcId())
        .setIpmiPassword(discoveryInput.getBmcPassword())
        .setDetectNm(discoveryInput.isDetectNm())
        .setClearPolicy(discoveryInput.isClearPolicy())
        .setUseDnsName(discoveryInput.isUseDnsName())
        .setSearchRange(discoveryInput.getSearchRange())
        .setInstanceId(discoveryInput.getInstanceId())
        .setOverride(discoveryInput.getOverride());
    return context;
  }

  private NewHostDiscoveryContext createDiscoveryContext(CreateDiscoveryRedfishTaskInput discoveryInput) {
    try {
      return this.createDiscoveryContextBase(discoveryInput)
          .validateSearchRange();
    } catch (InvalidArgumentException e) {
      throw new IllegalStateException(e);
    }
  }

  private NewHostDiscoveryContext createDiscoveryContext4Validation(
      CreateDiscoveryRedfishTaskInput discoveryInput) throws InvalidArgumentException {
    // Checks run in the order id, password, override, search range; a check that throws stops the
    // chain before the later ones run.
    return this.createDiscoveryContextBase(discoveryInput)
        .validateBmcId()
        .validateBmcPwd()
        .validateOverride()
        .validateSearchRange();
  }

}
