/*
 * A Wicket dialog wizard that adds monitoring services to a list of hosts through a chain of
 * dynamic steps: service type, automatic setup, service view, override, config generation, and
 * result. The setup and generation steps each submit a background task to the application and poll
 * it every two seconds with an Ajax timer. Each timer advances the wizard itself when its task
 * finishes, and that step's own Next and Previous buttons stay disabled. The steps share state on
 * the wizard: mServiceType, mHosts, mPort, and the mGenServiceData object. mGenServiceData
 * receives the setup task's summary JSON and is handed to GenerateServiceJob. Subclasses supply
 * the discovery type, the first step and the command-argument replacer, and can swap the setup
 * steps through newSetServiceStep and newSetupStep.
 */
package com.velvera.ssm.server.web.wizard.service;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.AjaxAfterLoadingScriptAppender;
import com.velvera.ssm.server.web.behavior.AjaxTimerWithPastEventBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.wizard.AbstractSSMWizard;
import com.velvera.ssm.server.web.wizard.AjaxWizardButtonBar;
import com.velvera.ssm.server.web.wizard.service.redfish.AddRedfishServiceWizardHelper;
import com.velvera.ssm.server.web.wizard.service.step.LastStepPanel;
import com.velvera.ssm.server.web.wizard.service.step.OverrideStepPanel;
import com.velvera.ssm.server.web.wizard.service.step.ServiceTypeStepPanel;
import com.velvera.ssm.server.web.wizard.service.step.ServiceViewStepPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.ServiceGenOption;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.wizard.IWizardModel;
import org.apache.wicket.extensions.wizard.IWizardStep;
import org.apache.wicket.extensions.wizard.dynamic.IDynamicWizardStep;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAddServiceWizard extends AbstractSSMWizard {

  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(AbstractAddServiceWizard.class);

  /**
   * Shared lock handed to ServiceTypeStepPanel and to GenerateServiceJob, which holds it for its
   * whole save.
   */
  @SpringBean(name = "discoveryJobLock")
  private Lock discoveryJobLock;
  @SpringBean(name = "TypeDaoImp")
  protected ITypeDao mTypeDao;
  @SpringBean(name = "serverModelContextAdapterProvider")
  protected IServerModelContextAdapterProvider serverModelContextAdapterProvider;

  /**
   * Stays UNKNOWN until the type step writes it through the "serviceType" property model, which
   * resolves to setServiceType.
   */
  protected ServiceEnum mServiceType = ServiceEnum.UNKNOWN;
  /**
   * Working host list; getOptionValue may narrow it for REDFISH_MEMORY_PFA, while mInitHosts keeps
   * the constructor's list so cancel can restore it.
   */
  protected List<HostBean> mHosts;
  private List<HostBean> mInitHosts;
  /**
   * One instance shared by all steps: SetupConfigStep stores the setup summary in contentAry,
   * ServiceViewStep displays it, and the same object is passed to GenerateServiceJob.
   */
  protected GenerateServiceJob.GenServiceData mGenServiceData = new GenerateServiceJob.GenServiceData();

  /**
   * Null means no port chosen yet, so getPort falls back to a default derived from the service
   * type.
   */
  protected Integer mPort = null;
  protected int mInstanceId = getSSMApp().getSSMInstanceID();
  /**
   * Ids of the submitted setup and generation tasks; each fetch method looks up the task by its
   * id, so it only works after the matching start method has run.
   */
  private long mTaskId;
  private long mGenTaskId;

  public AbstractAddServiceWizard(String aId,
      List<HostBean> aHosts, Dialog aDialog, ILayoutPage aLayout) {
    super(aId, aDialog, aLayout);
    mHosts = aHosts;
    mInitHosts = aHosts;
    // A compound model on the wizard itself lets child components that have no model of their own
    // bind to its bean properties by component id.
    setDefaultModel(new CompoundPropertyModel<AbstractAddServiceWizard>(this));
    // Runs during construction, before any subclass field initializers, so implementations cannot
    // rely on their own fields being set here.
    setupInitWizardStep();
  }

  public void renderHead(IHeaderResponse response) {
    super.renderHead(response);
    response.render(SSMResourceUtil.getHeaderItemWithVersion("css/customWizard.css"));

    // Script loaded from this class's package; the button bar asks for initServiceWizard() to run
    // on load.
    response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(
        AbstractAddServiceWizard.class, "wizard.js")));
  }

  @Override
  protected Component newButtonBar(String aId) {

    return new AjaxWizardButtonBar(aId, this) {
      private static final long serialVersionUID = 1L;

      @Override
      protected void onCancel(AjaxRequestTarget aTarget) {
        mDialog.close(aTarget);
        logger.info("Close Service Wizard: {}", mServiceType);
        // Clearing the port and type, restoring the hosts and rebuilding the first step lets a
        // reopened dialog start from type selection with fresh defaults.
        mPort = null;
        mServiceType = ServiceEnum.UNKNOWN;
        mHosts = mInitHosts;
        setupInitWizardStep();
      }

      @Override
      protected void onFinish(AjaxRequestTarget aTarget) {
        mDialog.close(aTarget);
        // Re-renders the layout's master panel in the same Ajax response that closes the dialog.
        aTarget.add(mLayout.getMasterPanel());
        logger.info("Close Service Wizard: {}", mServiceType);
      }

      @Override
      protected void onSubmit(AjaxRequestTarget aTarget) {
        // The active step is read before super.onSubmit moves the wizard on, so the title reflects
        // the step being left: plain on the type step, and "(display name)" appended on every
        // other step.
        IWizardStep step = getWizardModel().getActiveStep();
        if (step instanceof ServiceTypeStep) {
          mDialog.setTitle(getString("AbstractCmdPanel.hostAdmin.addService"), aTarget);
        } else {
          mDialog.setTitle(StringUtil.apendStrings(
              getString("AbstractCmdPanel.hostAdmin.addService"), " (",
              mServiceType.getDisplayName(), ")"), aTarget);
        }
        super.onSubmit(aTarget);
      }

      @Override
      protected String renderOnLoadJavascript() {
        return "initServiceWizard()";
      }

      @Override
      protected void onPrevious(AjaxRequestTarget aTarget) {
        // Only resets the title when the step being left is the type step; other steps keep the
        // title that carries the service type name.
        IWizardStep step = getWizardModel().getActiveStep();
        if (step instanceof ServiceTypeStep) {
          mDialog.setTitle(getString("AbstractCmdPanel.hostAdmin.addService"), aTarget);
        }
        super.onPrevious(aTarget);
      }
    };
  }

  @Override
  protected FeedbackPanel newFeedbackPanel(String id) {
    FeedbackPanel f = new FeedbackPanel(id);
    // The panel is both disabled and hidden, so wizard feedback messages never appear in the
    // dialog.
    f.setEnabled(false);
    f.setVisible(false);
    return f;
  }

  public ServiceEnum getServiceType() {
    return mServiceType;
  }

  public void setServiceType(ServiceEnum aServiceType) {
    mServiceType = aServiceType;
  }

  /**
   * Hook run by SetupConfigStep's timer once the setup task is done and its summary is stored in
   * mGenServiceData.contentAry; it is empty by default.
   */
  protected void onFinishSetupServiceJob() {

  }

  /**
   * Lazy default: the first call caches a port chosen by type, e.g. CHECK_SMTP gives 25, while
   * UNKNOWN and all unlisted types give 5999. A later type change keeps the cached value until
   * cancel sets mPort back to null.
   */
  public int getPort() {
    if (mPort != null) {
      return mPort;
    }

    switch (mServiceType) {
      case CHECK_HTTP:
        mPort = 80;
        break;
      case CHECK_FTP:
        mPort = 21;
        break;
      case CHECK_SMTP:
        mPort = 25;
        break;
      default:
        mPort = 5999;
    }

    return mPort;
  }

  public void setPort(int aPort) {
    mPort = aPort;
  }

  private ConfigGenOption getOptionValue() {
    // Builds a fresh option on every call; it is called once when the setup task starts and again
    // when generation starts, and each time it reflects the current type and hosts.
    ServiceGenOption optionValue = newServiceGenOption();
    optionValue.newDiscoveryOptions(getDiscoveryType());
    optionValue.setSilent(true);
    optionValue.setTwoPhaseCommit(true);
    ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);
    // Power-usage services only get hosts that HostTypeUtil reports as NM hosts; the host order
    // added through the parallel stream is not defined.
    if (mServiceType == ServiceEnum.IPMI_POWER_USAGE ||
        mServiceType == ServiceEnum.REDFISH_POWER_USAGE) {
      mHosts.parallelStream()
          .filter(host -> HostTypeUtil.isNMHost(adapter, host.getHostName()))
          .forEach(host -> optionValue.addHost(host));
    } else if (mServiceType == ServiceEnum.REDFISH_MEMORY_PFA) {
      AddRedfishServiceWizardHelper helper = new AddRedfishServiceWizardHelper(
          serverModelContextAdapterProvider.provide(mInstanceId));
      // Unlike the other branches, this one reassigns mHosts itself, so OverrideStep and the later
      // generation call also see only hosts without a memory PFA service.
      mHosts = mHosts.stream().filter(helper::isNotExistMemoryPFAService).collect(
        Collectors.toList());
      mHosts.stream().forEach(optionValue::addHost);
    } else if (mServiceType == ServiceEnum.HEALTH_ALL) {
      mHosts.stream()
          .filter(h -> !HostTypeUtil.isIPMIOrRedfishOrCMMHost(adapter, h.getHostName()))
          .forEach(optionValue::addHost);
    } else {
      for (HostBean host : mHosts) {
        optionValue.addHost(host);
      }
    }
    // The action name comes from the chosen type, so mServiceType must be set before this runs.
    optionValue.addActionName(mServiceType.getCheckName());

    optionValue.setInstanceId(mInstanceId);

    return optionValue;
  }

  abstract protected Class<? extends IDiscovery> getDiscoveryType();

  /**
   * Overridable factory so subclasses can supply a different service option.
   */
  protected ServiceGenOption newServiceGenOption() {
    return ConfigGenOption.createForService();
  }

  abstract protected GenerateServiceJob.IReplaceCheckCmdArgs newReplaceCheckCmdArgs();

  abstract protected void setupInitWizardStep();

  /**
   * Common base for the steps; the title string is wrapped in a Model and the summary is left
   * null.
   */
  public abstract class ServiceWizardStep extends SSMWizardStep {

    private static final long serialVersionUID = 1L;

    public ServiceWizardStep(IDynamicWizardStep aPreviousStep,
        String aTitle) {
      this(aPreviousStep, new Model<String>(aTitle), null);
    }

    public ServiceWizardStep(IDynamicWizardStep aPreviousStep,
        IModel<String> aTitle,
        IModel<String> aSummary) {
      super(aPreviousStep, aTitle, aSummary);
    }
  }

  public class SetupConfigStep extends ServiceWizardStep {

    private static final long serialVersionUID = 1L;
    /**
     * Kept so the view step's back link skips this automatic step and returns straight to the step
     * before it.
     */
    private IDynamicWizardStep mPreviousStep;

    public SetupConfigStep(IDynamicWizardStep aPreviousStep) {
      super(aPreviousStep, "wizard.service.AddServiceWizard.wizard.sidebar.setupDefaultServiceConfig");
      mPreviousStep = aPreviousStep;
    }

    @Override
    protected void onInit(IWizardModel aWizardModel) {
      // Starts the setup task, then polls it every two seconds; when it is done the timer stops,
      // stores the summary and calls the hook. onTimerEnd then advances the wizard and re-renders
      // the form.
      startSetupServiceJob();

      AjaxTimerWithPastEventBehavior timer = new AjaxTimerWithPastEventBehavior(Duration.seconds(2)) {
        private static final long serialVersionUID = 5116228729486226941L;

        @Override
        protected void onTimerEvent(final AjaxRequestTarget aTarget) {
          logger.debug("On Timer ................");
          StatusFutureTask<?> task = fetchSetupServiceJob();
          if (task.isDone()) {
            stop(aTarget);
            mGenServiceData.contentAry = task.getSummary();
            onFinishSetupServiceJob();
          }
        }

        @Override
        protected void onTimerEnd(AjaxRequestTarget aTarget) {
          getWizardModel().next();
          aTarget.add(AbstractAddServiceWizard.this.getForm());
        }
      };

      add(timer);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      return new ServiceViewStep(mPreviousStep);
    }

    /**
     * Next and Previous are disabled, so only the timer moves the wizard on from here.
     */
    @Override
    public boolean isNextAvailable() {
      return false;
    }

    @Override
    public boolean isPreviousAvailable() {
      return false;
    }
  }

  public class ServiceViewStep extends ServiceWizardStep {
    private static final long serialVersionUID = 1L;
    private ServiceViewProvider provider;

    public ServiceViewStep(IDynamicWizardStep aPreviousStep) {
      super(aPreviousStep, "wizard.service.AddServiceWizard.wizard.sidebar.serviceView");
      // The provider is built once, from the data and type as they are at construction; Next is
      // enabled only while it reports content.
      provider = new ServiceViewProvider(mGenServiceData, mServiceType);
      ServiceViewStepPanel panel = new ServiceViewStepPanel("panel",
          provider);
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      // Overridable hook that picks the step after the service view; OverrideStep by default.
      return newSetupStep(this);
    }

    public boolean isNextAvailable() {
      if (provider.isNotEmpty()) {
        return true;
      }
      return false;
    }
  }

  protected IDynamicWizardStep newSetupStep(IDynamicWizardStep previous) {
    return new OverrideStep(previous);
  }

  public class ServiceTypeStep extends ServiceWizardStep {
    private static final long serialVersionUID = 1L;

    public ServiceTypeStep(IDynamicWizardStep aPreviousStep) {
      // The default filter accepts every service.
      this(aPreviousStep, serviceEnum -> true);
    }

    public ServiceTypeStep(IDynamicWizardStep aPreviousStep, Predicate<ServiceEnum> serviceFilter) {
      super(aPreviousStep, "wizard.service.AddServiceWizard.wizard.sidebar.serviceType");
      // Offers only the services that the subclass's discovery type reports as capable, then
      // narrows them by the filter.
      List<ServiceEnum> list = TypeUtil.newTypeInstance(getDiscoveryType()).getCapableServices().stream()
          .filter(serviceFilter)
          .collect(Collectors.toList());
      ServiceTypeStepPanel panel = new ServiceTypeStepPanel("panel",
          new PropertyModel<ServiceEnum>(AbstractAddServiceWizard.this, "serviceType"),
          list, this, discoveryJobLock);
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      return newSetServiceStep(this);
    }
  }

  protected IDynamicWizardStep newSetServiceStep(IDynamicWizardStep previous) {
    return new SetupConfigStep(previous);
  }

  public class OverrideStep extends ServiceWizardStep {
    private static final long serialVersionUID = 1L;

    public OverrideStep(IDynamicWizardStep aPreviousStep) {
      super(aPreviousStep, "wizard.service.AddServiceWizard.wizard.sidebar.override");
      // Receives mHosts as it stands here, after any narrowing done by getOptionValue.
      OverrideStepPanel panel = new OverrideStepPanel("panel", mHosts, mInstanceId, this);
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      return new GenConfigStep(this);
    }

    protected int getHighLighIndex() {
      return 0;
    }

  }

  public class GenConfigStep extends ServiceWizardStep {
    private static final long serialVersionUID = 1L;

    public GenConfigStep(IDynamicWizardStep aPreviousStep) {
      super(aPreviousStep, "wizard.service.AddServiceWizard.wizard.sidebar.genConfig");


      // Resets the progress bar to zero once the step's markup has loaded.
      add(new AjaxAfterLoadingScriptAppender(
          "$('#progressbar').progressbar({value: 0});"));
    }

    @Override
    protected void onInit(IWizardModel aWizardModel) {
      // Starts the generation task; every two seconds the timer pushes the task's percentage into
      // the progress bar and the status text, stops when the task is done, and its end handler
      // advances to LastStep.
      startGenService();

      AjaxTimerWithPastEventBehavior timer = new AjaxTimerWithPastEventBehavior(Duration.seconds(2)) {
        private static final long serialVersionUID = 5742298722413443557L;

        @Override
        protected void onTimerEvent(final AjaxRequestTarget aTarget) {
          StatusFutureTask<?> task = fetchGenServiceTask();
          logger.debug("job finish percent : {}", task.getPercentage());
          aTarget.prependJavaScript("$('#progressbar').progressbar('value',"
              + task.getPercentage() + ");");
          aTarget.prependJavaScript("$('#progressStatus').text('"
              + task.getPercentage() + "%');");
          if (task.isDone()) {
            stop(aTarget);
          }
        }

        @Override
        protected void onTimerEnd(AjaxRequestTarget aTarget) {
          getWizardModel().next();
          aTarget.add(AbstractAddServiceWizard.this.getForm());
        }
      };

      add(timer);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      return new LastStep(this);
    }

    @Override
    public boolean isNextAvailable() {
      return false;
    }

    @Override
    public boolean isPreviousAvailable() {
      return false;
    }
  }

  public class LastStep extends ServiceWizardStep {
    private static final long serialVersionUID = 1L;

    public LastStep(IDynamicWizardStep aPreviousStep) {
      super(aPreviousStep, "wizard.service.AddServiceWizard.wizard.sidebar.showResult");
      // The collector comes through GenerateServiceTask.getData; it is null if the job failed
      // before its save call returned.
      StatusFutureTask<?> task = fetchGenServiceTask();
      LastStepPanel panel = new LastStepPanel("panel",
          (IExecResultCollector) task.getData("ExecResultCollector"));
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return true;
    }

    @Override
    public IDynamicWizardStep next() {
      // Returning null ends the step chain.
      return null;
    }
  }

  /******************
   * async function *
   ******************/

  private void startSetupServiceJob() {
    SetupServiceTask setupServiceTask = new SetupServiceTask(
        new SetupServiceJob(getOptionValue()));
    IStatusFutureTask<?> task = getSSMApp().submitTask(setupServiceTask);
    // The id is taken from the handle returned by submitTask and is later used to poll the same
    // task.
    mTaskId = task.getTaskId();
  }

  private StatusFutureTask<?> fetchSetupServiceJob() {
    return getSSMApp().getTaskManager().getTaskStatus(mTaskId);
  }

  private void startGenService() {
    GenerateServiceJob job = new GenerateServiceJob(
        getOptionValue(), mGenServiceData, newReplaceCheckCmdArgs(),
        discoveryJobLock);

    GenerateServiceTask task = new GenerateServiceTask(job);
    getSSMApp().submitTask(task);
    // Here the id is read from the task object itself rather than from the result of submitTask.
    mGenTaskId = task.getTaskId();
  }

  private StatusFutureTask<?> fetchGenServiceTask() {
    StatusFutureTask<?> task =
        getSSMApp().getTaskManager().getTaskStatus(mGenTaskId);
    logger.info("fetchGenServiceTask Task = {}", task);
    return task;
  }

  public GenerateServiceJob.GenServiceData getGenServiceData() {
    return mGenServiceData;
  }
}
