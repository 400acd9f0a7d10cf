/*
 * Shows the details of one task in a Wicket panel with three tabs: task info, console output and
 * per-host status. The task id comes from the caller's model, and mTaskModel reloads the task from
 * the task manager for each request. The info tab builds name/value rows from that task, including
 * a nested table of its arguments and a hosts row. The console tab shows only when the task has a
 * summary, and the status tab shows only when the status interactor returns host rows. The
 * isMoreLinkClicked flag is shared by the task model, the hosts fragment and its link, and it is
 * reset when the task id changes.
 */
package com.velvera.ssm.web.taskview;

import com.google.gson.Gson;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ArgumentType;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.comp.Tabs.AjaxTab;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.enums.TaskViewStatusEnum;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.server.web.util.WebCommandUtil;
import com.velvera.ssm.sysinfo.oob.editdmi.Field;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.redfish.AsyncTaskImpl;
import com.velvera.ssm.usecase.task.getstatus.GetTaskStatusListInput;
import com.velvera.ssm.usecase.task.getstatus.GetTaskStatusListInteractor;
import com.velvera.ssm.usecase.task.getstatus.GetTaskStatusListOutput;
import com.velvera.ssm.usecase.task.getstatus.HostDetailInfo;
import com.velvera.ssm.web.comp.AjaxLabelLink;
import com.velvera.ssm.web.comp.NameValueView;
import com.velvera.ssm.web.comp.SSMMultiLineLabel;
import com.velvera.ssm.web.lambda.IComponentMapper;
import com.velvera.ssm.web.lambda.IComponentSupplier;
import com.velvera.ssm.web.lambda.IStringMapper;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.util.LdapUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.extensions.ajax.markup.html.IndicatingAjaxLink;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.RefreshingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The component tree is built once in the constructor, and each row and tab then reads the current
 * task through models on every render. Host artifacts open in the dialog owned by the layout's
 * east panel.
 */
public class TaskViewDetailPanel extends PanePanel {
  private static final long serialVersionUID = -7874173764084963680L;
  private static Logger logger = LoggerFactory.getLogger(TaskViewDetailPanel.class);
  @SpringBean(name = "taskManager")
  private ITaskManager mTaskManager;
  private IModel<Long> mTaskIdModel;
  /**
   * True means every selected host is already listed in the hosts row. Then the "more" link is
   * hidden and later rebuilds of the row use no limit.
   */
  private boolean isMoreLinkClicked = false;

  @SpringBean(name = "configFileDao")
  protected IConfigDao mConfigDao;

  @SpringBean(name = "serverModelContextAdapterProvider")
  private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

  @SpringBean
  protected GetTaskStatusListInteractor mTaskStatusListInteractor;
  /**
   * Read once from the session when the panel is built. Start times are then formatted in this
   * zone until the panel is recreated.
   */
  private TimeZone mTimeZone = TimeZoneUtils.getTimeZoneAttr(getSession());

  protected Dialog mDialog;

  /**
   * Being detachable, the task is fetched once per request and dropped afterwards, so each render
   * sees the manager's current state. It yields null when no id model was given.
   */
  private IModel<IStatusFutureTask<?>> mTaskModel = new LoadableDetachableModel<IStatusFutureTask<?>>() {
    private static final long serialVersionUID = 1L;
    // Starts at 0, so the first load of any non-zero id counts as a new task and resets the flag.
    private long previousTaskId = 0L;

    @Override
    protected IStatusFutureTask<?> load() {
      if (mTaskIdModel != null) {
        // The Long is unboxed here, so the id model must hold a non-null value whenever it is set.
        long taskId = mTaskIdModel.getObject();
        IStatusFutureTask<?> task = mTaskManager.getTaskStatus(taskId);
        // If the previous taskID and the current are different, it
        // represents a new taskID
        if (previousTaskId != taskId) {
          // Collapsing the hosts row again for a newly selected task keeps it from showing every
          // host just because the previous task was expanded.
          previousTaskId = taskId;
          isMoreLinkClicked = false;
        }


        return task;
      } else {
        return null;
      }
    }
  };
  private static final String DEFAULT_LABEL_KEY = "content";

  public TaskViewDetailPanel(String aId, ILayoutPage aLayout, IModel<Long> aTaskModel) {
    super(aId, aLayout, PaneEnum.DETAIL);
    mTaskIdModel = aTaskModel;
    add(new CssAppender("noMargin"));

    // The layout's east panel must be a TaskCmdPanel, or this cast throws. Its dialog is shared,
    // and each artifact link replaces its content.
    mDialog = ((TaskCmdPanel) aLayout.getEastPanel()).getDialog();


    // Task info tab
    AjaxTab detailBlock = new AjaxTab("taskView.TaskDetailPanel.taskInfo");
    WebMarkupContainer detail = new WebMarkupContainer("detail");
    detail.setOutputMarkupId(true);
    detailBlock.add(detail);
    detailBlock.add(new CssAppender("noMargin"));

    // Each mapper runs against the current task from mTaskModel. The casts to an intersection with
    // Serializable let Wicket serialize the lambdas along with the page.
    NameValueView<IStatusFutureTask<?>> nameValueView =
        new NameValueView<IStatusFutureTask<?>>("nameValueView", mTaskModel, aLayout);
    nameValueView.addStringRow("taskView.TaskViewPanel.id",
        (IStringMapper & Serializable) (task -> task == null ? ""
            : String.valueOf(((IStatusFutureTask<?>) task).getTaskId())))
        .addStringRow("taskView.TaskViewPanel.taskName",
            (IStringMapper & Serializable) (task -> createCommandString((IStatusFutureTask<?>) task)) )
        .addStringRow("taskView.TaskViewPanel.startTime",
            (IStringMapper & Serializable) (task -> createStartTimeString((IStatusFutureTask<?>) task)))
        .addStringRow("taskView.TaskViewPanel.duration",
            (IStringMapper & Serializable) (task -> createDuration((IStatusFutureTask<?>) task)))
        .addCompRow("name.argument",
            (IComponentMapper & Serializable) (task -> createArgsView((IStatusFutureTask<?>) task)))
        .addCompRow("taskView.TaskViewPanel.status",
            (IComponentMapper& Serializable) (task -> createStatus((IStatusFutureTask<?>) task)))
        .addCompRow("taskView.TaskViewPanel.hostName", (IComponentMapper& Serializable) (task -> createHostsValue((IStatusFutureTask<?>) task)))
        .addStringRow("name.source", (IStringMapper& Serializable) (task -> createSource((IStatusFutureTask<?>) task)))
        .addStringRow("name.user", (IStringMapper& Serializable) (task -> createUser((IStatusFutureTask<?>) task)));

    nameValueView.setNameWidth("150px");
    detail.add(nameValueView);

    // Console output tab
    AjaxTab resultBlock = new AjaxTab("taskView.TaskDetailPanel.consoleOutput") {

      private static final long serialVersionUID = 1L;

      @Override
      public boolean isVisible() {
        // The console tab is hidden both when no task is loaded and when the task has an empty
        // summary.
        IStatusFutureTask<?> task = mTaskModel.getObject();
        if (task == null) {
          return false;
        }
        if (StringUtil.isEmpty(task.getSummary())) {
          return false;
        } else {
          return true;
        }
      }
    };

    WebMarkupContainer result = new WebMarkupContainer("result");
    result.setOutputMarkupId(true);
    resultBlock.add(result);

    // The anonymous model reads the summary on every render rather than copying it once, so output
    // that arrives later shows up on refresh.
    Label content = new Label("content", new IModel<String>() {

      private static final long serialVersionUID = 1L;

      @Override
      public String getObject() {
        if (mTaskModel.getObject() == null) {
          return "";
        }

        return mTaskModel.getObject().getSummary();
      }

    });
    result.add(content);

    resultBlock.add(new CssAppender("noMargin"));

    AjaxTab hostDetailBlock = new AjaxTab("taskView.TaskDetailPanel.statusList") {

      private static final long serialVersionUID = 1L;

      @Override
      protected void onConfigure() {
        super.onConfigure();
        // The interactor runs on every configure, so the tab's visibility follows the current host
        // list. A null or empty list hides the tab.
        List<HostDetailInfo> hostDetailInfos = getHostDetailList();

        this.setVisible(hostDetailInfos != null && !hostDetailInfos.isEmpty());
      }


      @Override
      public void renderHead(IHeaderResponse response) {
        StringBuffer sb = new StringBuffer();
        // On DOM ready this adds the 'alt' class to the odd rows of the host status table to
        // stripe it.
        sb.append("$('#hostsStatusTable tr:odd').each(function(){");
        sb.append("$(this).addClass('alt');");
        sb.append("});");

        response.render(OnDomReadyHeaderItem.forScript(sb.toString()));
      }

    };

    WebMarkupContainer hostDetail = new WebMarkupContainer("hostsStatus");
    hostDetail.setOutputMarkupId(true);
    hostDetailBlock.add(hostDetail);
    hostDetailBlock.add(new CssAppender("noMargin"));

    WebMarkupContainer hostDetailTable = new WebMarkupContainer("hostDetailTable");
    // The repeater sits inside the table container, so each host becomes one repeated "host" item
    // within it.
    hostDetail.add(hostDetailTable.add(getHostDetailInfo()));

    // main block
    Tabs tabs = new Tabs("tabs", detailBlock, resultBlock, hostDetailBlock);
    tabs.setAutoHeight(true);

    add(resultBlock);
    add(hostDetailBlock);
    add(tabs);
    add(detailBlock);
  }

  /**
   * Fills a fresh output object for the current task id. An exception from the interactor is only
   * logged, and whatever list the output holds afterwards is returned, which may be null.
   */
  private List<HostDetailInfo> getHostDetailList() {
    Long taskId = mTaskIdModel.getObject();
    GetTaskStatusListInput taskStatusListInput = new GetTaskStatusListInput();
    GetTaskStatusListOutput taskStatusListOutput = new GetTaskStatusListOutput();
    taskStatusListInput.setTaskId(taskId);
    try {
      mTaskStatusListInteractor.execute(taskStatusListInput, taskStatusListOutput);
    } catch (Exception ex) {
      logger.error("", ex);
    }
    return taskStatusListOutput.getHostDetailInfoList();
  }

  private RefreshingView<HostDetailInfo> getHostDetailInfo() {
    RefreshingView<HostDetailInfo> hostDetailInfoDataView =
        new RefreshingView<HostDetailInfo>("host") {

          private static final long serialVersionUID = 1L;

          @Override
          protected Iterator<IModel<HostDetailInfo>> getItemModels() {
            List<HostDetailInfo> list = getHostDetailList();
            List<IModel<HostDetailInfo>> models = new ArrayList<IModel<HostDetailInfo>>();
            for (HostDetailInfo h : list) {
              models.add(new Model(h));
            }
            return models.iterator();
          }

          @Override
          protected void populateItem(Item<HostDetailInfo> item) {
            HostDetailInfo host = item.getModelObject();

            item.add(new Label("hostName", host.getHostName()));
            item.add(new Label("ipmiAddress", host.getIpmiAddress()));
            item.add(new Label("elapsed", host.getDuration()));
            item.add(new Label("status", host.getStatus()));
            item.add(new Label("exitCode", host.getExitCode()));
            // Both branches use the id "artifact", so the same markup slot takes either a "view
            // file" link or the plain text N/A.
            Component artifact =
                    host.hasArtifact() ? createArtifactLink(host) : new Label("artifact", "N/A");
            item.add(artifact);

          }

          private AjaxLabelLink createArtifactLink(HostDetailInfo host) {
            // The link's caption comes from a resource key, and a click fills the shared dialog
            // with this host's artifact.
            AjaxLabelLink link = new AjaxLabelLink("artifact") {

              private static final long serialVersionUID = 1L;

              @Override
              public IModel<String> getLabelModel() { 
                return (IModel) new StringResourceModel(
                    "taskView.TaskDetailPanel.viewFile",
                    this, null);
              }

              @Override
              public void onClickLink(AjaxRequestTarget aTarget) {
                Panel panel =
                    new ArtifactContentPanel(mDialog.getContentId(), host.getArtifact());
                panel.setOutputMarkupId(true);
                mDialog.setWidth(800);
                mDialog.setAutoHeight(true);
                StringResourceModel model = new StringResourceModel(
                    "ArtifactContentPanel.title",this).setParameters(host.getHostName());

                mDialog.setTitle(model.getObject().toString());
                mDialog.setContent(panel, aTarget);
                // Resizing, Escape and the close button are all turned off here. The dialog's own
                // content is therefore left to close it.
                mDialog.setResizable(false);
                mDialog.setCloseOnEscape(false);
                mDialog.setShowCloseButton(false);
                mDialog.open(aTarget);
              }
            };

            // The inline style and hover handlers make the link look like a hyperlink: blue, and
            // underlined only while the pointer is over it.
            link.addLinkBehavior(new AttributeAppender("style", (IModel)new Model(";color:blue;")));
            link.addLinkBehavior(new AttributeAppender("onmouseover",
                (IModel) new Model("this.style.textDecoration='underline'")));
            link.addLinkBehavior(new AttributeAppender("onmouseout",
                (IModel) new Model("this.style.textDecoration='none'")));


            return link;
          }
        };
    return hostDetailInfoDataView;
  }

  private String createStartTimeString(IStatusFutureTask<?> task) {
    // Yields N/A when there is no task or no start time. Otherwise it formats the time with the
    // request locale and the session's time zone.
    return Optional.ofNullable(task)
        .map(t -> t.getStartTime())
        .map(d -> DateUtil.toDateTimeString(d, getLocale() , mTimeZone))
        .orElse("N/A");
  }

  @SuppressWarnings("rawtypes")
  private Component createArgsView(IStatusFutureTask<?> task) {
    if (task == null) {
      return null;
    }

    Object argsObject = task.getData("args");
    if (argsObject == null) {
      return null;
    }

    if (argsObject instanceof Map) {
      Map<?, ?> col = (Map) argsObject;
      if (col.size() == 0) {
        return null;
      }
    }

    NameValueView<?> argsView =
        new NameValueView<Object>(NameValueView.ColumnType.CONTENT.getName(), mLayout);
    argsView.dsiableAltStyle();
    argsView.setNameWidth("150px");

    Object rawCommandObj = task.getData("command");
    String commandName = WebCommandUtil.getCommandName(rawCommandObj);
    // Spaces are removed to form a resource key prefix, for example "Discover IPMI Host" becomes
    // "DiscoverIPMIHost".
    String commandI18nName = commandName.trim().replace(" ", "");
    
    // Holds the display name of the submitting user. The literal "System" marks
    // scheduler-submitted tasks for the yes/no conversion below.
    String submitBy = "";
    if(task.getData("user") != null) {
      submitBy = LdapUtil.convertDNToDisplayName((String) task.getData("user"));
    } 


    if (argsObject instanceof Map) {
      @SuppressWarnings("unchecked")
      Map<Object, Object> args = (Map) argsObject;
      // Counts only non-empty REST values, so the numbers stay consecutive. For example, values
      // "a", "" and "b" become $ARG1$=a and $ARG2$=b.
      int count = 1;
      // Being a LinkedHashMap, it keeps the arguments in the order they were visited, so rows
      // appear in that order.
      Map<Object, Object> refineMap = new LinkedHashMap<Object, Object>();
      boolean isSumTaskFromRest = isSumTaskFromRest(task, rawCommandObj, commandName);
      for (Map.Entry<Object, Object> entry : args.entrySet()) {
        Object key = entry.getKey();
        Object value = entry.getValue();
        // Arguments of a sum task submitted via REST are metadata beans.
        if (isSumTaskFromRest) {
          RestTaskMetadataBean bean = (RestTaskMetadataBean) value;
          if (!StringUtils.isEmpty(bean.getValue())) {
            // Convert the arguments to the $ARGn$ format.
            refineMap.put("$ARG" + count + "$", bean.getValue());
            count++;
          }
        } else {
          String valueStr = "";
          if (value instanceof RestTaskMetadataBean) {
            valueStr = ((RestTaskMetadataBean) value).getValue();
          } else {
            // Values that are not metadata beans are shown through their toString form.
            valueStr = args.get(key).toString();
          }
          // convert [true | false] to [ yes | no ] for scheduler discovery case.
          if (submitBy.equals("System") && (commandName.equals("Discover IPMI Host")
              || commandName.equals("Discover Redfish Host"))) {
            valueStr = convertSchedulerDiscoveryArguments(valueStr);
          }
          refineMap.put(key, valueStr);
        }
      }

      // Entries with null values are skipped. Keys of the form $ARGn$ are labelled and typed
      // through the command's configuration, and any other key is shown as its own row name.
      refineMap.entrySet().stream().forEach(e -> {
        if (e.getValue() == null) {
          return;
        }
        if (matchOldArgsPattern(e.getKey().toString())) {
          String arg = e.getKey().toString().trim().replace("$", "");
          // Builds the label from the command prefix and the bare token. For example, "$ARG2$"
          // with "UpdateBIOS" gives the label "UpdateBIOS.ARG2" and the index "2".
          String label = commandI18nName == null ? e.getKey().toString()
              : StringUtil.apendStrings(commandI18nName, ".", arg);
          String index = arg.replace("ARG", "");
          String argType = getConfigArgType(commandName, index);
          // Arguments configured as passwords get no row at all. A command with no configuration
          // yields an empty type and its arguments are shown as plain text.
          if (!(argType.equals(ArgumentType.PASSWORD.getType()))) {
            Component contentComp = createArgContent(e, commandI18nName, argType);
            argsView.addCompRow(label,
                (IComponentSupplier & Serializable) (() -> contentComp));
          }
        } else {
          Optional<Component> contentComp = Optional.empty();
          // These two keys hold JSON field lists, which are shown one field per line.
          if (e.getKey().toString().contentEquals("editBMCSetting.bmcFeatureJson")
              || e.getKey().toString().contentEquals("editDmiInfo.json")) {
            contentComp =
                Optional.of(new SSMMultiLineLabel(DEFAULT_LABEL_KEY, parseDMIInfoArgs(e.getValue().toString())));
          } else {
            // Other keys take their type from the raw value in args, since the entry now holds
            // only the converted string.
            contentComp = createArgContent(e, args);
          }
          if (contentComp.isPresent()) {
            Component comp = contentComp.get();
            argsView.addCompRow(e.getKey().toString(),
                (IComponentSupplier & Serializable) (() -> comp));
          }
        }
      });
      return argsView;
    }

    return null;
  }

  /**
   * When true, createArgsView treats every argument value as a metadata bean and renumbers the
   * non-empty ones as $ARGn$.
   */
  private boolean isSumTaskFromRest(IStatusFutureTask<?> task, Object rawCommandObj,
      String commandName) {

    // A sum task from REST: source is REST, not a redfish AsyncTaskImpl, the command is not a
    // String and the command is not "Update BIOS".
    boolean isSameAsRedfishImpl = commandName.equals("Update BIOS");

    // A missing "source" value means the task is not from REST.
    return SourceEnum.REST.toString().equals(task.getData("source")) && !(task instanceof AsyncTaskImpl)
        && !(rawCommandObj instanceof String) && !isSameAsRedfishImpl;
  }

  private String convertSchedulerDiscoveryArguments(String valueStr) {
    // Only the exact strings "true" and "false" are converted, so "TRUE" or "1" pass through
    // unchanged.
    String no = "no", yes = "yes";

    if (valueStr.equals("true") || valueStr.equals("false")) {
      return Strings.toBoolean(valueStr).booleanValue() ? yes : no;
    } else {
      return valueStr;
    }
  }

  private boolean matchOldArgsPattern(String aArgToken) {
    // find() looks anywhere in the token, so "x$ARG3$y" matches as well as "$ARG3$". The pattern
    // is compiled again on each call.
    Pattern pattern = Pattern.compile("\\$ARG\\d+\\$");
    Matcher m = pattern.matcher(aArgToken);
    return m.find();
  }

  private Optional<Component> createArgContent(Map.Entry<Object, Object> e,
      Map<Object, Object> rawArgs) {
    // Looks up the original value by key because the entry passed in already carries the converted
    // string, not the bean.
    Object value = rawArgs.get(e.getKey());
    if (!(value instanceof RestTaskMetadataBean)) {
      return createDefaultArgContentComp(e);
    }

    RestTaskMetadataBean rawValue = (RestTaskMetadataBean) value;
    if (rawValue.getType().equals(ArgumentType.FILE.getType())) {
      return createFileArgContentComp(e);
    } else if (rawValue.getType().equals(ArgumentType.PASSWORD.getType())) {
      // An empty result drops password arguments from the table, just as the configured-password
      // check does for $ARGn$ keys.
      return Optional.empty();
    } else {
      return createDefaultArgContentComp(e);
    }
  }

  private Optional<Component> createDefaultArgContentComp(Map.Entry<Object, Object> e) {
    Component contentComp = new Label(DEFAULT_LABEL_KEY, e.getValue().toString());
    return Optional.of(contentComp);
  }

  private Optional<Component> createFileArgContentComp(Map.Entry<Object, Object> e) {
    // if it's file type, just show file name
    return Optional.of(new Label(DEFAULT_LABEL_KEY,
        new File(e.getValue().toString().replace("\"", "")).getName()));
  }

  /**
   * Renders one $ARGn$ argument. The EditDMIInfo command's ARG1 is shown as parsed DMI fields, a
   * FILE argument as its file name, and any other value as text.
   */
  private Component createArgContent(Map.Entry<Object, Object> e, String commandI18nName,
      String argType) {
    final String labelKey = "content";
    final String editDmiInfoKey = "EditDMIInfo";
    final String arg1Key = "ARG1";

    Component contentComp = null;
    if (editDmiInfoKey.equals(commandI18nName) && e.getKey().toString().contains(arg1Key)) {
      contentComp = new SSMMultiLineLabel(labelKey, parseDMIInfoArgs(e.getValue().toString()));
    } else {
      if(argType.equals(ArgumentType.FILE.getType())) {
        //if it's file type, just show file name
        contentComp = createFileArgContentComp(e).get();
      } else {
        String arg = e.getValue().toString();
        // A value that looks Base64-encoded is replaced by its decoding only when the decoded text
        // consists of normal characters. Otherwise the raw string is kept.
        if(EncryptorUtil.isBase64EncodedString(arg)) {
         String deArg = EncryptorUtil.decode(arg);
         if(ByteUtil.isNormalChars(deArg)) {
           arg = deArg;
         }
        }
        
        contentComp = new Label(labelKey,  arg);
      }
    }
    return contentComp;
  }


  /**
   * Looks up the command in the server model for this SSM instance. It returns the type of the
   * argument whose index string equals aIndex, or "" when the command or the index is not found.
   */
  private String getConfigArgType(String aCommandName, String aIndex) {
    ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide((getSSMApp().getSSMInstanceID()));
    IWebCommandObject wco = adapter.getWebCommand(aCommandName);
    if (wco == null) {
      return "";
    }
    List<IWebArgumentObject> argObjs = wco.getArguments();
    logger.debug("argObjs size={}", argObjs.size());
    for (IWebArgumentObject arg : argObjs) {
      // Compares strings, so the index "2" does not match a configured "02".
      if (arg.getArgumentIndex().equals(aIndex)) {
        return arg.getArgumentType();
      }
    }
    return "";
  }

  private String parseDMIInfoArgs(String gsonArgs) {
    // Outer quotes are removed first, so the JSON array inside the stored string can be parsed.
    String tmpStr = StringUtil.removeQuotes(gsonArgs);
    logger.debug("gson content={}", tmpStr);

    Gson gson = new Gson();
    Field[] fields = gson.fromJson(tmpStr, Field[].class);
    String args = "";
    for (int i = 0; i < fields.length; i++) {
      // Shows DEFAULT when the field is reset to factory or its value contains DEFAULT. Otherwise
      // the field's own value is shown.
      String value =
          (fields[i].isResetToFactory() || fields[i].getValue().contains("DEFAULT")) ? "DEFAULT"
              : fields[i].getValue();
      // Every field but the first is preceded by a newline, so two fields give "A B : v1\nC D :
      // DEFAULT" with no trailing break.
      if (i == 0) {
        args = StringUtil.apendStrings(args, fields[i].getCategory(), " ", fields[i].getLabel(),
            " : ", value);
      } else {
        args = StringUtil.apendStrings(args, "\n", fields[i].getCategory(), " ",
            fields[i].getLabel(), " : ", value);
      }
    }
    logger.debug("args content={}", args);

    return args;
  }

  /**
   * Returns "" when there is no task. A finished task shows done time minus start time, and a
   * running one shows now minus start time, or N/A before it has started.
   */
  private String createDuration(IStatusFutureTask<?> t) {
    if (t == null) {
      return "";
    }
    if (t.isDone()) {
      return DateUtil.duration(t.getDoneTime(), t.getStartTime());
    } else {
      return (t.getStartTime() == null) ? "N/A" : DateUtil.duration(new Date(), t.getStartTime());
    }
  }

  private Component createHostsValue(IStatusFutureTask<?> task) {
    // The task argument is not used. The fragment fetches the task again by the id currently in
    // the id model.
    return new HostsValueFragment(NameValueView.ColumnType.CONTENT.getName(),
        mTaskIdModel.getObject());
  }

  private String createCommandString(IStatusFutureTask<?> task) {
    if (task == null) {
      return "";
    }
    Object obj = task.getData("command");
    // The command name without spaces is the resource key. The command's own name is the fallback
    // when no translation exists.
    String commandI18nName = WebCommandUtil.getCommandName(obj).trim().replace(" ", "");

    // Without a command, or with a command of an unknown type, the task id is shown instead of a
    // name.
    if (obj == null) {
      return String.valueOf(task.getTaskId());
    } else if (obj instanceof WebCommandBean) {
      return getLocalizer().getString(commandI18nName, this,
          ((WebCommandBean) obj).getCommandName());
    } else if (obj instanceof IWebCommandObject) {
      return getLocalizer().getString(commandI18nName, this,
          ((IWebCommandObject) obj).getCommandName());
    } else if (obj instanceof String) {
      return getLocalizer().getString(commandI18nName, this, obj.toString());
    } else {
      return String.valueOf(task.getTaskId());
    }
  }

  private Component createStatus(IStatusFutureTask<?> t) {
    if (t == null) {
      return null;
    }
    // The status text is mapped through TaskViewStatusEnum. The label gets that status's icon
    // class plus "statusText" for styling.
    TaskViewStatusEnum statusEnum = TaskViewStatusEnum.getStatus(t.getStatus().toString());
    Label label = new Label(NameValueView.ColumnType.CONTENT.getName(), statusEnum.getI18NText());
    label.add(new CssAppender(Model.of(statusEnum.getCssForIcon())));
    label.add(new CssAppender(Model.of("statusText")));

    return label;
  }

  /**
   * Returns "" when there is no task and null when it has no "source" data.
   */
  private String createSource(IStatusFutureTask<?> t) {
    if (t == null) {
      return "";
    }
    if (t.getData("source") != null) {
      return (String) t.getData("source");
    }
    return null;
  }

  private String createUser(IStatusFutureTask<?> t) {
    if (t == null) {
      return "";
    }
    if (t.getData("user") != null) {
      // The stored user is a directory DN, which is turned into a display name for the row.
      return LdapUtil.convertDNToDisplayName((String) t.getData("user"));
    }
    return null;
  }

  @Override
  public String getCaption() {
    // Falls back to "Detail" when the resource key is missing.
    return getString("taskView.TaskDetailPanel.title", null, "Detail");
  }

  /**
   * Uses the "hostValueFragment" markup declared in the enclosing panel. It lists the task's
   * selected hosts and offers a link to show all of them.
   */
  private class HostsValueFragment extends Fragment {
    private static final long serialVersionUID = 1L;
    IModel<String> mHostsModel;
    /**
     * The number of hosts shown before the "more" link is used.
     */
    int mHostsLimit = 5;
    long mTaskId;

    public HostsValueFragment(String id, Long taskId) {
      super(id, "hostValueFragment", TaskViewDetailPanel.this);
      mTaskId = taskId;
      // The first build lists at most five hosts. If all of them fit, the flag turns true so the
      // link starts hidden. The flag is never lowered here, only by the task model when the id
      // changes.
      Pair<String, Boolean> hostsValuePair = createHostsPair(mHostsLimit);
      mHostsModel = new Model((String) hostsValuePair.getFirst());
      if (!isMoreLinkClicked) {
        isMoreLinkClicked = hostsValuePair.getSecond();
      }
      Label hostsValue = new Label("hostsValue", mHostsModel);
      hostsValue.setOutputMarkupId(true);
      add(hostsValue);

      IndicatingAjaxLink<Void> moreLink = new IndicatingAjaxLink<Void>("moreLink") {

        private static final long serialVersionUID = 1L;

        @Override
        public void onClick(AjaxRequestTarget target) {
          // Rebuilds the list without a limit and marks it expanded. It then repaints the label
          // and the link, which hides itself because of the flag.
          mHostsModel.setObject(createHostsPair(Integer.MAX_VALUE).getFirst());
          isMoreLinkClicked = true;
          target.add(hostsValue);
          target.add(this);
        }

        @Override
        public boolean isVisible() {
          return !isMoreLinkClicked;
        }

        @Override
        protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
          super.updateAjaxAttributes(attributes);
          // disable loading while Ajax processing
          AjaxCallListener myAjaxCallListener = new AjaxCallListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public CharSequence getBeforeSendHandler(Component component) {
              // These call the page's disableLoading() before the request is sent and
              // enableLoading() after it completes.
              return "disableLoading();";
            }

            @Override
            public CharSequence getAfterHandler(Component aComponent) {
              return "enableLoading();";
            }
          };
          attributes.getAjaxCallListeners().add(myAjaxCallListener);
        }
      };
      // A placeholder tag keeps a DOM element for the hidden link, so a later Ajax update can show
      // it again.
      moreLink.setOutputMarkupPlaceholderTag(true);
      add(moreLink);
    }

    @Override
    public boolean isVisible() {
      // Hidden when the host string is blank, which happens with no task, no "selectedHosts" data
      // or no recognized host entries.
      String host = mHostsModel.getObject();
      return (host != null && !host.trim().isEmpty());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Pair<String, Boolean> createHostsPair(int limit) {
      IStatusFutureTask<?> task = mTaskManager.getTaskStatus(mTaskId);
      if (task == null) {
        return new Pair<String, Boolean>("", false);
      }
      List<?> list = (List) task.getData("selectedHosts");
      if (list == null) {
        return new Pair<String, Boolean>("", false);
      }
      if (isMoreLinkClicked) {
        // Once expanded, every later rebuild lists all hosts, even when called with the default
        // limit.
        limit = Integer.MAX_VALUE;
      }
      StringBuffer sb = new StringBuffer();
      Stream<String> s1 = list.stream().filter(o -> o instanceof WebCmdDialogObj).map(o -> {
        return (WebCmdDialogObj) o;
      }).map(wco -> {
        return getHostValue(wco.getHost(), wco.getIpmiAddress());
      });
      Stream<String> s2 = list.stream().filter(o -> o instanceof SsmViewHostdetail).map(o -> {
        return (SsmViewHostdetail) o;
      }).map(host -> {
        return getHostValue(host.getHostName(), host.getIpmiAddress());
      });
      Stream.of(s1, s2).flatMap(s -> s).limit(limit).forEach(s -> {
        if (sb.length() > 0) {
          sb.append(", ");
        }
        sb.append(s);
      });
      return new Pair<String, Boolean>(sb.toString(), list.size() <= limit);
    }
    
    private String getHostValue(String hostName, String ipmiAddr) {
      // Shows the name alone when it equals the IPMI address. Otherwise it shows "name (address)",
      // for example "node1 (bmc1)".
      return hostName.equals(ipmiAddr) ? hostName : StringUtil.apendStrings(hostName,
          " (", ipmiAddr, ")");
    }
  }
}
