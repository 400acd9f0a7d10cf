/*
 * Runs a multi-step Wicket dialog wizard that discovers hosts and then generates host
 * configuration from the result. Every step is an inner class that reads and writes the wizard's
 * shared mHostDiscoveryObj and its task-id fields, and each step's next() builds or reuses the
 * step that follows. The progress step submits a discovery task, polls it through the
 * application's task manager and saves its JSON result in mDiscResultStr. The generation step
 * needs that saved string to submit its own task, plus an optional NM policy clear task.
 * Cancelling or finishing the wizard cancels all three task ids.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.AjaxAfterLoadingScriptAppender;
import com.velvera.ssm.server.web.behavior.AjaxTimerWithPastEventBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.wizard.AbstractSSMWizard;
import com.velvera.ssm.server.web.wizard.AjaxWizardButtonBar;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.server.web.wizard.host.step.AgentlessInputStepPanel;
import com.velvera.ssm.server.web.wizard.host.step.DiscoveryTypeStepPanel;
import com.velvera.ssm.server.web.wizard.host.step.InputIPRangeStepPanel;
import com.velvera.ssm.server.web.wizard.host.step.InputStepPanel;
import com.velvera.ssm.server.web.wizard.host.step.LastStepPanel;
import com.velvera.ssm.server.web.wizard.host.step.OverrideStepPanel;
import com.velvera.ssm.server.web.wizard.host.step.RedfishInputStepPanel;
import com.velvera.ssm.server.web.wizard.host.step.RedfishWarningStepPanel;
import com.velvera.ssm.server.web.wizard.host.step.ResultStepPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessDiscovery;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishDiscovery;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.wizard.IWizardModel;
import org.apache.wicket.extensions.wizard.IWizardStep;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardModel;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
import org.apache.wicket.extensions.wizard.dynamic.IDynamicWizardStep;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type parameter is used only to type the ResultStepPanel built in ResultStep.
 */
public class HostDiscoveryWizard <T extends Serializable> extends AbstractSSMWizard {

  private static final long serialVersionUID = -5861778587204978723L;

  private static Logger logger = LoggerFactory.getLogger(HostDiscoveryWizard.class);

  /**
   * One lock instance is handed to the IP range panel, the discovery job and the generation job,
   * so all three coordinate through the same object.
   */
  @SpringBean(name = "discoveryJobLock")
  private Lock discoveryJobLock;

  @SpringBean(name = "monitorInfo")
  protected IMonitorInfo mMonitorInfo;

  @SpringBean(name = "hostDao")
  protected IHostDao mHostDao;
  
  @SpringBean(name = "serverModelContextAdapterProvider")
  private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

  @SpringBean
  private HostDiscoveryPostAction hostDiscoveryPostAction;

  @SpringBean
  private BMCCommandProvider cmdProvider;

  /**
   * Holds the user's choices and intermediate results; step panels receive this reference when
   * they are constructed.
   */
  private HostDiscoveryObj mHostDiscoveryObj = new HostDiscoveryObj();

  private DiscoveryTypeStep mDiscoveryTypeStep;
  private InputIPRangeStep mInputIPRangeStep;
  private InputStep mInputStep;
  private ProgressStep mProgressStep;
  private WarningStep mWarningStep;
  private ResultStep mResultStep;
  private OverrideStep mOverrideStep;
  private GenHostConfigStep mGenHostConfigStep;
  private LastStep mLastStep;

  /**
   * buildJsBar puts this in front of every update so the bar exists again after the markup holding
   * it has been re-rendered.
   */
  private static final String INIT_PROGRESSBAR_SCRIPT = "$('#progressbar').progressbar({value:0});";

  /**
   * JSON array text copied from the discovery task when the progress timer stops; startGenHost
   * parses it, so it must be set before the generation step initializes.
   */
  private String mDiscResultStr;
  /**
   * Starts at 50 and is replaced from the discovery task's "NodesCount" data when ResultStep is
   * built and the task is still found.
   */
  private int nodesCount = 50;
  /**
   * Task ids default to 0 until the matching task is submitted; mClearTaskId is assigned only when
   * an NM policy clear is actually started.
   */
  private long mTaskId;
  private long mGenTaskId;
  private long mClearTaskId;

  public HostDiscoveryWizard(String id, final Dialog aDialog, ILayoutPage aLayout) {
    super(id, aDialog, aLayout);

    mDialog = aDialog;
    // Binds components to properties of this wizard by their ids.
    setDefaultModel(new CompoundPropertyModel(this));
    setOutputMarkupId(true);

    mDiscoveryTypeStep = new DiscoveryTypeStep();
    
    // The generation step later uses this instance id to obtain the model context adapter.
    mHostDiscoveryObj.setInstanceId(getSSMApp().getSSMInstanceID());

    // The dynamic model begins at the type step and asks the active step's next() for each
    // following step, so the step chain is built at run time.
    final DynamicWizardModel model = new DynamicWizardModel(mDiscoveryTypeStep) {

      private static final long serialVersionUID = 1L;

      @Override
      public boolean isCancelVisible() {
        // Cancel is hidden while configuration generation runs and on the summary page.
        return !(getActiveStep() instanceof HostDiscoveryWizard<?>.LastStep || getActiveStep() instanceof HostDiscoveryWizard<?>.GenHostConfigStep);
      }

      @Override
      public boolean isPreviousAvailable() {
        // The summary page cannot go back, whatever its previous-step reference says.
        if (getActiveStep() instanceof HostDiscoveryWizard<?>.LastStep) {
          return false;
        }
        return super.isPreviousAvailable();
      }

    };

    init(model);
  }

  @Override
  public void renderHead(IHeaderResponse response) {
    super.renderHead(response);
    response.render(SSMResourceUtil.getHeaderItemWithVersion("css/customWizard.css"));
    response.render(JavaScriptHeaderItem
        .forReference(new PackageResourceReference(getClass(), "wizard.js")));
  }


  @Override
  protected Component newButtonBar(String id) {
    // Button bar whose hooks adjust the dialog title and insert the invalid-password check before
    // the override step.
    return new AjaxWizardButtonBar(id, this) {
      private static final long serialVersionUID = 1L;

      @Override
      protected void onPrevious(AjaxRequestTarget aTarget) {
        logger.debug("Wizard previous....{}", getWizardModel().getActiveStep());
        // On the first step the title drops the " (type)" suffix that onSubmit adds.
        if (getWizardModel().getActiveStep() instanceof HostDiscoveryWizard<?>.DiscoveryTypeStep) {
          mDialog.setTitle(getString("admin.AdvanceLinkPanel.host.discovery.wizard"), aTarget);
          return;
        }
      }

      @Override
      protected void onSubmit(AjaxRequestTarget aTarget) {
        logger.debug("Wizard submit....{}", getWizardModel().getActiveStep());
        boolean invalid = false;

        // With the override step active, the model is moved back to the result step so the hosts
        // checked there can be read, then forward again (next() builds a fresh OverrideStep),
        // either immediately or after the user confirms.
        if (getWizardModel().getActiveStep() instanceof HostDiscoveryWizard<?>.OverrideStep) {
          getWizardModel().previous();
          ResultStep step = (ResultStep) getWizardModel().getActiveStep();
          Object object = ((ResultStepPanel<?>) step.get("panel")).getCheckGroup().getModelObject();
          List<HostObj> list = (List<HostObj>) object;
          for (HostObj h : list) {
            // A selected host whose password flag is "no", in any letter case, triggers the
            // confirmation dialog.
            if (h.getValidPwd().equalsIgnoreCase("no")) {
              invalid = true;
              break;
            }
          }

          if (invalid) {
            // Continue advances the model and re-renders the form; the cancel button leaves the
            // wizard on the result step.
            Dialog.IDialogEventCallback ok = new Dialog.IDialogButtonAutoCloseCallback() {
              private static final long serialVersionUID = 1L;

              @Override
              public void onEvent(AjaxRequestTarget aTarget) {
                getWizardModel().next();
                aTarget.add(getForm());
              }

              @Override
              public String getButtonName() {
                return "button.continue";
              }
            };

            String title = getLocalizer().getString("status.warning", HostDiscoveryWizard.this, "Warning");
            String message = getLocalizer().getString(
                "wizard.host.HostDiscoveryWizard.wizard.result.table.critical",
                HostDiscoveryWizard.this,
                "With an invalid BMC ID or password, the service check results of the selected "
                    + "hosts will be negative. Moreover, if it's a CMM host being discovered, an "
                    + "enclosure group to add all related blade nodes will not be created. Are you "
                    + "sure you want to continue?");

            // Returns right after opening the 450 by 200 dialog, so the title update below is
            // skipped on this path.
            mLayout.openDumpMessage(message, title, null, aTarget, 450, 200, ok,
                Dialog.IDialogNamedCallback.CANCEL_BUTTON);
            return;
          } else {
            getWizardModel().next();
            return;

          }
        }

        // Every other submit sets the title to the wizard name followed by the discovery type in
        // parentheses.
        mDialog.setTitle(getString("admin.AdvanceLinkPanel.host.discovery.wizard") + " ("
            + getDiscoveryTypeName() + ")", aTarget);

      }

      @Override
      protected void onFinish(AjaxRequestTarget aTarget) {
        super.onFinish(aTarget);
        final IWizardModel wizardModel = getWizardModel();
        final IWizardStep step = wizardModel.getActiveStep();

        // call applyState()
        step.applyState();

        // The model's finish() notifies the wizard's listeners, which reaches onFinish below and
        // cancels the background tasks.
        getWizardModel().finish();
        // check to see if the current step is complete; if it is assume special handling is not
        // necessary
        if (step.isComplete()) {
          if (mDialog != null) {
            mDialog.close(aTarget);
          }
        } else {
          error(getLocalizer().getString(
              "org.apache.wicket.extensions.wizard.FinishButton.step.did.not.complete", this));
        }

        // The wizard and the layout's master panel are re-rendered whether or not the step
        // completed.
        aTarget.add(HostDiscoveryWizard.this);
        aTarget.add(mLayout.getMasterPanel());

      }

      @Override
      protected void onCancel(AjaxRequestTarget aTarget) {
        super.onCancel(aTarget);
        // Inside a dialog, closing the dialog is the whole cancel action; without one, the model's
        // cancel is called instead.
        if (mDialog != null) {
          mDialog.close(aTarget);
        } else {
          getWizardModel().cancel();
        }

      }

      @Override
      protected String renderOnLoadJavascript() {
        return "initWizard()";
      }
    };
  }

  /**
   * The panel is created hidden and disabled, so feedback messages are not shown inside the
   * wizard.
   */
  @Override
  protected FeedbackPanel newFeedbackPanel(String id) {
    FeedbackPanel f = new FeedbackPanel(id);
    f.setEnabled(false);
    f.setVisible(false);
    return f;
  }

  @Override
  public void onCancel() {
    stopDiscovery();
  }

  @Override
  public void onFinish() {
    stopDiscovery();
  }

  /**
   * Cancels discovery, generation and NM-clear tasks by id; ids never assigned are still 0.
   */
  public void stopDiscovery() {
    getSSMApp().cancelTask(mTaskId);
    getSSMApp().cancelTask(mGenTaskId);
    getSSMApp().cancelTask(mClearTaskId);
  }


  /**
   * Nine sidebar keys, one per step; "step4.5" is the warning step, which only appears when
   * discovery reports problem hosts.
   */
  @Override
  protected List<String> getStepList() {
    return Arrays.asList("wizard.host.HostDiscoveryWizard.wizard.sidebar.step1",
        "wizard.host.HostDiscoveryWizard.wizard.sidebar.step2",
        "wizard.host.HostDiscoveryWizard.wizard.sidebar.step3",
        "wizard.host.HostDiscoveryWizard.wizard.sidebar.step4",
        "wizard.host.HostDiscoveryWizard.wizard.sidebar.step4.5",
        "wizard.host.HostDiscoveryWizard.wizard.sidebar.step5",
        "wizard.host.HostDiscoveryWizard.wizard.sidebar.step6",
        "wizard.host.HostDiscoveryWizard.wizard.sidebar.step7",
        "wizard.host.HostDiscoveryWizard.wizard.sidebar.step8");
  }

  /**
   * First step: the user picks the discovery type stored in mHostDiscoveryObj.
   */
  final class DiscoveryTypeStep extends SSMWizardStep {
    private static final long serialVersionUID = -2266575882283250438L;

    public DiscoveryTypeStep() {
      super(null, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step1");
      DiscoveryTypeStepPanel panel = new DiscoveryTypeStepPanel("panel");
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    /**
     * Clears the references to later steps, so a second pass through the wizard rebuilds them;
     * InputStep is always recreated because its panel depends on the chosen type.
     */
    @Override
    public IDynamicWizardStep next() {
      mInputStep = null;
      mProgressStep = null;
      mResultStep = null;
      mOverrideStep = null;
      mGenHostConfigStep = null;
      mLastStep = null;
      mInputIPRangeStep = null;
      mInputStep = new InputStep();
      return mInputStep;
    }


  }

  /**
   * Builds a credential input panel matched to the discovery type chosen on the first step.
   */
  final class InputStep extends SSMWizardStep {
    private static final long serialVersionUID = 291501953775854460L;

    public InputStep() {
      super(mDiscoveryTypeStep, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step2");

      Class<? extends IDiscovery> type = mHostDiscoveryObj.getType();
      Panel panel;

      // Redfish and agentless types get dedicated panels; any other type gets the generic panel,
      // which receives the type class.
      if (type == RedfishDiscovery.class) {
        panel = new RedfishInputStepPanel("panel", this, type);
      } else if (type == AgentlessDiscovery.class) {
        panel = new AgentlessInputStepPanel("panel", this);
      } else {
        panel = new InputStepPanel("panel", this, type);
      }
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      // The IP range step is reused, so moving back and forward keeps what was entered there.
      if (mInputIPRangeStep == null)
        mInputIPRangeStep = new InputIPRangeStep(this);
      return mInputIPRangeStep;
    }
  }

  final class InputIPRangeStep extends SSMWizardStep {
    private static final long serialVersionUID = 9000973813093430725L;
    InputIPRangeStepPanel panel;

    public InputIPRangeStep(DynamicWizardStep aPreviousStep) {
      super(aPreviousStep, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step3");
      // The panel receives the shared discovery lock.
      panel =
          new InputIPRangeStepPanel("panel", this, discoveryJobLock);
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      logger.debug("obj from={}", mHostDiscoveryObj.getFrom());
      logger.debug("obj to={}", mHostDiscoveryObj.getTo());
      if (panel.getSelected() == 2) {
        mHostDiscoveryObj.setTo(mHostDiscoveryObj.getFrom());
        mHostDiscoveryObj.setHostNames("");
      } else if (panel.getSelected() != 4) {
        mHostDiscoveryObj.setHostNames("");
      }
      logger.debug("obj hostnames={}", mHostDiscoveryObj.getHostNames());
      // The progress step is built once per pass and reused.
      if (mProgressStep == null) {
        mProgressStep = new ProgressStep();
      }
      logger.debug("return mProgressStep");
      return mProgressStep;
    }

    @Override
    public IDynamicWizardStep previous() {
      // Goes back to the credential step, not to the constructor's previous step.
      return mInputStep;
    }

  }

  /**
   * Runs the discovery task and shows its progress; Next is disabled because a timer moves the
   * wizard forward on its own.
   */
  final class ProgressStep extends SSMWizardStep {
    private static final long serialVersionUID = 7949194649990222257L;
    /**
     * Volatile because the timer writes it and renderHead reads it; a full re-render then redraws
     * the bar at the last known percentage.
     */
    private volatile int currentPercentage = 0;

    public ProgressStep() {
      super(null, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step4");
      add(new AjaxAfterLoadingScriptAppender(INIT_PROGRESSBAR_SCRIPT));
      currentPercentage = 0;
      add(new Behavior() {

        private static final long serialVersionUID = 1L;

        @Override
        public void renderHead(Component component, IHeaderResponse response) {
          response.render(OnLoadHeaderItem.forScript(buildJsBar(currentPercentage)));
        }
      });
    }

    /**
     * Initialization hook for the step: it submits the discovery task first, so the timer has a
     * task id to poll.
     */
    protected void onInit(IWizardModel aWizardModel) {

      startDiscovery();

      // Polls every 5 seconds. On the tick that first sees the task done it sets stopTimer. The
      // following tick saves the JSON result and stops the timer. After that, onTimerEnd moves to
      // the next step.
      AjaxTimerWithPastEventBehavior timer =
          new AjaxTimerWithPastEventBehavior(Duration.seconds(5)) {

            private static final long serialVersionUID = -7143172562103075545L;
            boolean stopTimer = false;

            @Override
            protected void onTimerEvent(AjaxRequestTarget target) {
              logger.debug("On Timer......................................");
              StatusFutureTask<?> task = fetchDiscoveryTask();

              // If the task can no longer be found, polling stops and the result string is not
              // saved.
              if (task == null) {
                stop(target);
                return;
              }

              if (stopTimer) {
                // The saved text is parsed again as a JSON array by startGenHost.
                mDiscResultStr = task.getData("DiscJSONArray").toString();
                stop(target);
              }
              logger.debug("job finish percent:{}, JobFinish:{}\n", task.getPercentage(),
                  task.isDone());
              currentPercentage = task.getPercentage();
              target.prependJavaScript(buildJsBar(currentPercentage));
              if (task.isDone()) {

                /*
                 * restart timer, update interval and then stop timer. It makes progress bar can be
                 * update more clearly
                 */
                stopTimer = true;
                setUpdateInterval(Duration.seconds(5));

              }
            }

            @Override
            protected void onTimerEnd(AjaxRequestTarget aTarget) {
              // Resets the bar value before the wizard moves on and re-renders the form.
              currentPercentage = 0;
              getWizardModel().next();
              aTarget.add(getForm());
            }
          };

      add(timer);

    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    /**
     * Sends the user to the warning step when the task's "ErrorHosts" list has entries (two
     * problem hosts lead to WarningStep, none to ResultStep); a missing task counts as no
     * problems.
     */
    @Override
    public IDynamicWizardStep next() {

      StatusFutureTask<?> task = fetchDiscoveryTask();

      @SuppressWarnings("unchecked")
      List<HostObj> problemHosts = (task == null)?
          Collections.emptyList():(List<HostObj>)task.getData("ErrorHosts");

      if (problemHosts.isEmpty()) {
        mResultStep = new ResultStep();
        return mResultStep;
      } else {
        mWarningStep = new WarningStep();
        return mWarningStep;
      }
    }

    @Override
    public boolean isNextAvailable() {
      return false;
    }

    /**
     * Passes the hosts already stored for this instance, the shared discovery object, a blade
     * resolver and the lock to the job, then records the task id used by fetchDiscoveryTask.
     */
    private void startDiscovery() {
      SSMServerApplication app = getSSMApp();

      BladeNodesResolver bladeResolver = new BladeNodesResolver(cmdProvider);
      int iid = app.getSSMInstanceID();
      List<HostBean> hostList = mHostDao.getHosts(iid);
      DiscoveryHostJob job = new DiscoveryHostJob(
          hostList, mHostDiscoveryObj, mHostDao, bladeResolver, discoveryJobLock, SsmIPMIProvider.get());
      DiscoveryHostTask task = new DiscoveryHostTask(job);
      app.submitTask(task);
      mTaskId = task.getTaskId();
      logger.info("mTaskId = {}", mTaskId);
    }
  }

  /**
   * Lists the hosts the discovery task reported as problems; its previous step is the IP range
   * step.
   */
  final class WarningStep extends SSMWizardStep {
    
    private static final long serialVersionUID = 5404205426446177429L;

    public WarningStep() {
      super(mInputIPRangeStep, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step4.5");

      StatusFutureTask<?> task = fetchDiscoveryTask();
      @SuppressWarnings("unchecked")
      List<HostObj> problemHosts = (task == null)?
          Collections.emptyList():(List<HostObj>)task.getData("ErrorHosts");
      RedfishWarningStepPanel panel = new RedfishWarningStepPanel("panel", this, problemHosts);

      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      mResultStep = new ResultStep();
      return mResultStep;
    }
  }

  /**
   * Shows the discovered hosts for selection; Next is enabled only when at least one host was
   * found.
   */
  final class ResultStep extends SSMWizardStep {

    private static final long serialVersionUID = 5404205426446177429L;
    private List<HostObj> mHostList;

    public ResultStep() {
      super(mWarningStep, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step5");

      // Reads the node count before logging it together with the activated and non-activated
      // counts.
      refreshNodesInfo();

      logger.debug("Check host number: total={}, nonActivated={}, activated={}", nodesCount,
          getNonActivatedHostNum(), getActivatedHostNum());

      // Taken from the task's "ResultList"; a missing task gives an empty list, which disables
      // Next. The list is also stored in the shared object for later steps.
      mHostList = fetchDiscoveryHosts();
      mHostDiscoveryObj.setHostList(mHostList);

      ResultStepPanel<T> panel =
          new ResultStepPanel<T>("panel", this, mHostDiscoveryObj, mHostList);
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep previous() {
      StatusFutureTask<?> task = fetchDiscoveryTask();

      @SuppressWarnings("unchecked")
      List<HostObj> problemHosts = (task == null)?
          Collections.emptyList():(List<HostObj>)task.getData("ErrorHosts");

      // Repeats the choice made in ProgressStep.next(), so Back returns to whichever step actually
      // came before.
      return problemHosts.isEmpty()? mInputIPRangeStep: mWarningStep;
    }

    @Override
    public boolean isPreviousAvailable() {
      return true;
    }

    @Override
    public IDynamicWizardStep next() {
      mOverrideStep = new OverrideStep();
      return mOverrideStep;
    }

    @Override
    public boolean isNextAvailable() {
      return !mHostList.isEmpty();
    }

    /**
     * Keeps the previous nodesCount when the task is gone.
     */
    private void refreshNodesInfo() {
      StatusFutureTask<?> task = fetchDiscoveryTask();
      if (task == null)
        return;

      nodesCount = (int) task.getData("NodesCount");
    }

    private int getNonActivatedHostNum() {
      StatusFutureTask<?> task = fetchDiscoveryTask();

      return (task == null)? 0: (int) task.getData("NonActivatedHostNum");
    }

    private int getActivatedHostNum() {
      StatusFutureTask<?> task = fetchDiscoveryTask();

      return (task == null)? 0: (int) task.getData("ActivatedHostNum");
    }

    @SuppressWarnings("unchecked")
    private List<HostObj> fetchDiscoveryHosts() {
      StatusFutureTask<?> task = fetchDiscoveryTask();

      return (task == null)? new ArrayList<HostObj>(): (List<HostObj>)task.getData("ResultList");
    }

  }

  /**
   * Lets the user adjust settings held in the shared discovery object before configuration
   * generation; its previous step is the result step.
   */
  final class OverrideStep extends SSMWizardStep {
    private static final long serialVersionUID = -4340988760365038908L;

    public OverrideStep() {
      super(mResultStep, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step6");
      OverrideStepPanel panel = new OverrideStepPanel("panel", mHostDiscoveryObj);
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return false;
    }

    @Override
    public IDynamicWizardStep next() {
      // Built once per pass, so returning here does not start a second generation.
      if (mGenHostConfigStep == null) {
        mGenHostConfigStep = new GenHostConfigStep();
      }
      return mGenHostConfigStep;
    }
  }

  /**
   * Submits configuration generation and, when requested, an NM policy clear, then polls both
   * every 2 seconds and moves to the summary on its own.
   */
  final class GenHostConfigStep extends SSMWizardStep {

    private static final long serialVersionUID = 8585516211869960393L;
    /**
     * Picks which of the two percentages renderHead draws on a full re-render.
     */
    private volatile boolean isClearTask = false;
    private volatile int clearTaskCurrentPercentage = 0;
    private volatile int taskCurrentPercentage = 0;

    public GenHostConfigStep() {
      super(null, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step7");
      add(new AjaxAfterLoadingScriptAppender(INIT_PROGRESSBAR_SCRIPT));

      clearTaskCurrentPercentage = 0;
      taskCurrentPercentage = 0;
      add(new Behavior() {

        private static final long serialVersionUID = 1L;

        @Override
        public void renderHead(Component component, IHeaderResponse response) {
          response.render(OnLoadHeaderItem.forScript(
              buildJsBar(isClearTask ? clearTaskCurrentPercentage : taskCurrentPercentage)));
        }
      });
    }

    protected void onInit(IWizardModel aWizardModel) {

      startGenHost();
      startClearNMPolicy();

      AjaxTimerWithPastEventBehavior timer =
          new AjaxTimerWithPastEventBehavior(Duration.seconds(2)) {

            private static final long serialVersionUID = 5742298722413443557L;

            @Override
            protected void onTimerEvent(AjaxRequestTarget aTarget) {

              // When both NM flags are set, the bar follows only the clear task, and polling stops
              // only once both tasks are done; for example, generation at 100 and clear at 40
              // shows 40 and keeps polling.
              if (mHostDiscoveryObj.isNmRequired() && mHostDiscoveryObj.isNmClear()) {
                StatusFutureTask<?> task = fetchGenHostTask();
                StatusFutureTask<?> clearTask = fetchClearNMPolicyTask();

                // Polling stops when neither task can be found.
                if (task == null && clearTask == null) {
                  stop(aTarget);
                  return;
                }

                if (clearTask != null) {
                  logger.debug("job finish percent : {}", clearTask.getPercentage());
                  isClearTask = true;
                  clearTaskCurrentPercentage = clearTask.getPercentage();
                  aTarget.prependJavaScript(buildJsBar(clearTaskCurrentPercentage));
                }

                if (task != null && clearTask != null && task.isDone() && clearTask.isDone()) {
                  stop(aTarget);
                }

              } else {
                StatusFutureTask<?> task = fetchGenHostTask();

                if (task == null) {
                  stop(aTarget);
                  return;
                }

                logger.debug("job finish percent : {}", task.getPercentage());
                isClearTask = false;
                taskCurrentPercentage = task.getPercentage();
                aTarget.prependJavaScript(buildJsBar(taskCurrentPercentage));

                // Without an NM clear, polling stops as soon as generation is done.
                if (task.isDone()) {
                  stop(aTarget);
                  setUpdateInterval(Duration.milliseconds(500));
                }
              }
            }

            @Override
            protected void onTimerEnd(AjaxRequestTarget aTarget) {
              // Resets both percentages, then moves to the summary step and re-renders the form.
              clearTaskCurrentPercentage = 0;
              taskCurrentPercentage = 0;
              getWizardModel().next();
              aTarget.add(getForm());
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
      if (mLastStep == null) {
        mLastStep = new LastStep();
      }
      return mLastStep;
    }

    @Override
    public boolean isNextAvailable() {
      return false;
    }

    /**
     * Parses the JSON saved by the progress timer and gives it, together with the instance's model
     * context adapter, the post-discovery action and the shared lock, to the generation job, then
     * records its task id.
     */
    private void startGenHost() {
      ServerModelContextAdapter adapter =
          serverModelContextAdapterProvider.provide(mHostDiscoveryObj.getInstanceId());

      String jsonStr = mDiscResultStr;
      JsonParser parser = new JsonParser();
      JsonArray arr = parser.parse(jsonStr).getAsJsonArray();
      GenerateHostJob job =
          new GenerateHostJob(mHostDiscoveryObj, arr, adapter, hostDiscoveryPostAction,
              discoveryJobLock);
      GenerateHostTask task = new GenerateHostTask(job);
      getSSMApp().submitTask(task);
      mGenTaskId = task.getTaskId();
    }

    private void startClearNMPolicy() {
      // Uses the same two-flag condition as the timer, so a clear task exists only on the path
      // where the timer looks for one.
      if (mHostDiscoveryObj.isNmRequired() && mHostDiscoveryObj.isNmClear()) {
        ClearNMPolicyJob job = new ClearNMPolicyJob(mHostDiscoveryObj);
        ClearNMPolicyTask clearNMPolicyTask = new ClearNMPolicyTask(job);
        IStatusFutureTask<?> task = getSSMApp().submitTask(clearNMPolicyTask);
        mClearTaskId = task.getTaskId();
      }
    }

    /**
     * Looks up the clear task by the saved id; callers treat null as "no task".
     */
    private StatusFutureTask<?> fetchClearNMPolicyTask() {
      StatusFutureTask<?> task = (getSSMApp().getTaskManager().getTaskStatus(mClearTaskId));
      logger.info("fetchClearNMPolicyTask Task={}", task);

      return task;
    }
  }

  /**
   * Summary page: shows the generation result and ends the wizard, since next() returns null.
   */
  final class LastStep extends SSMWizardStep {
    private static final long serialVersionUID = -7352747809303982516L;

    public LastStep() {
      // The three-argument constructor sets the override step as the previous step, although the
      // model reports Back as unavailable here.
      super(mOverrideStep, "wizard.host.HostDiscoveryWizard.wizard.sidebar.step8", null);

      IExecResultCollector collector = fetchGenHostResult();
      LastStepPanel panel = new LastStepPanel("panel", mHostDiscoveryObj, collector);
      add(panel);
    }

    @Override
    public boolean isLastStep() {
      return true;
    }

    @Override
    public IDynamicWizardStep next() {
      return null;
    }

    /**
     * The result collector comes from the generation task's "ExecResultCollector" data; null is
     * passed to the panel when the task is gone.
     */
    private IExecResultCollector fetchGenHostResult() {
      StatusFutureTask<?> task = fetchGenHostTask();
      return (task == null) ? null : (IExecResultCollector) task.getData("ExecResultCollector");
    }
  }

  /**
   * Bean accessors let property expressions against this wizard reach the shared discovery object.
   */
  public HostDiscoveryObj getHostDiscoveryObj() {
    return mHostDiscoveryObj;
  }

  /**
   * Replaces the shared object; panels already built keep the reference they were given.
   */
  public void setHostDiscoveryObj(HostDiscoveryObj aHostDiscoveryObj) {
    this.mHostDiscoveryObj = aHostDiscoveryObj;
  }
  
  /**
   * Looks up the discovery task by the current mTaskId; every caller treats null as "no data".
   */
  private StatusFutureTask<?> fetchDiscoveryTask() {
    logger.info("taskId = {}", mTaskId);
    StatusFutureTask<?> task = getSSMApp().getTaskManager().getTaskStatus(mTaskId);
    logger.info("task = {}", task);

    return task;
  }

  private StatusFutureTask<?> fetchGenHostTask() {
    StatusFutureTask<?> task = getSSMApp().getTaskManager().getTaskStatus(mGenTaskId);
    logger.info("fetchGenHostJob Task = {}", task);
    return task;
  }
  
  /**
   * Builds a throwaway instance of the chosen type through its no-argument constructor to obtain
   * its display name, and falls back to "Unknown" if that fails.
   */
  private String getDiscoveryTypeName() {
    try {
      return TypeUtil.getDiscoveryName(mHostDiscoveryObj.getType().newInstance());
    } catch (InstantiationException | IllegalAccessException e) {
      return "Unknown";
    }
  }

  /**
   * Builds a script that re-initializes the bar, sets its value and writes the percentage; for 42
   * it sets the bar to 42 and the status text to "42%".
   */
  private String buildJsBar(int currentPercentage) {
    StringBuilder sb = new StringBuilder();

    sb.append(INIT_PROGRESSBAR_SCRIPT);
    sb.append("$('#progressbar').progressbar('value',").append(currentPercentage).append(");");
    sb.append("$('#progressStatus').text('").append(currentPercentage).append("%');");

    return sb.toString();
  }

}
