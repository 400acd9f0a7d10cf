/*
 * Shows a deploy task's summary text in a console label and keeps that text current. Panels whose
 * task is RUNNING subscribe to one shared static ConsoleUpdater, and notifySummary pushes new
 * summary text to every subscribed panel showing that task over its web socket. Panels subscribe
 * after rendering and when their web socket opens, in both cases only while the task is running.
 * They unsubscribe by session id and page key after any other render and when the panel is
 * removed. appendConsoleText offers an Ajax path that sends only the summary diff. A download
 * behavior serves a zip of the task's result folder once the task is done, or the current result
 * stream while it runs.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.functional.Tuple3;
import com.velvera.ssm.deployos.DeployCallable;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.AutoScrollBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.InputResourceStream;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.lambda.IAction;
import com.velvera.ssm.web.websocket.SessionPageRegister;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DeploySummaryPanel shows the summary console of a deploy task.
 * 
 * <p>
 * Description: DeploySummaryPanel shows the summary console of a deploy task
 * and pushes summary updates to subscribed pages over web sockets.
 * <p>
 */
public class DeploySummaryPanel extends PanePanel {
  private static Logger             logger           = LoggerFactory
                                                         .getLogger(DeploySummaryPanel.class);
  private static final long         serialVersionUID = 1L;
  private IModel<StatusFutureTask<?>> mModel;
  private Label                     mDeployOSConsole;
  /**
   * Static and volatile so the double-checked creation in onConfigure publishes a single updater
   * to all threads. notifySummary does nothing until the first panel has been configured.
   */
  private static volatile ConsoleUpdater consoleUpdater;


  /**
   * Constructor of DeploySummaryPanel.
   * 
   * @param aId
   *          Panel id.
   * @param aLayout
   *          ILayoutPage.
   * @param aModel
   *          Model of the deploy task.
   */
  public DeploySummaryPanel(String aId, final ILayoutPage aLayout,
      IModel<StatusFutureTask<?>> aModel) {
    super(aId, aLayout, PaneEnum.WEST);
    setMarkupId(PaneEnum.DETAIL.getId());
    mModel = aModel;
    // The model reads the summary on every render, and a missing task gives empty text.
    mDeployOSConsole = new Label("deployOSConsole",  new IModel<String>() {

      private static final long serialVersionUID = 1L;

      @Override
      public String getObject() {
        if (DeploySummaryPanel.this.mModel.getObject() == null) {
          return "";
        }
        return DeploySummaryPanel.this.mModel.getObject().getSummary();
      }
    });
    mDeployOSConsole.setMarkupId("deployOSConsole");
    add(mDeployOSConsole);
    AutoScrollBehavior scrollBehavior = new AutoScrollBehavior() {
      private static final long serialVersionUID = 1L;
      protected int getPosition() {
        if (DeploySummaryPanel.this.mModel.getObject() == null) {
          return 0;
        }
        // Only a running task keeps the scroll position from the parent behavior; a finished or
        // absent task resets the position to 0.
        return DeploySummaryPanel.this.mModel.getObject().isDone() ? 0 : super.getPosition();
      }
    };
    add(scrollBehavior);
    AjaxDownloadBehavior downloadBehavior = new AjaxDownloadBehavior() {

      private static final long serialVersionUID = 1L;

      @Override
      protected IResourceStream getResourceStream() {
        DeployCallable.IDownloadResult result =
             (DeployCallable.IDownloadResult) DeploySummaryPanel.this.mModel.getObject().getData("download");

        if (DeploySummaryPanel.this.mModel.getObject().isDone()) {
          String logFolderPath = result.getResultFolderPath();
          // The zip file is named by the bare task id with no extension and sits inside the result
          // folder. It is created only if it does not exist yet, so later downloads reuse it.
          File zipFile = new File(logFolderPath + File.separatorChar + DeploySummaryPanel.this.mModel.getObject().getTaskId());
          try {
            if (!zipFile.exists()) {
              Map<String, String> aFileMap = new HashMap<>();
              // Only regular files are zipped, not subdirectories. The map goes from each file's
              // path to its entry name.
              Stream.of(new File(logFolderPath).listFiles()).filter(f -> !f.isDirectory())
              .forEach(f -> aFileMap.put(f.getPath(), f.getName()));
              JarUtil.zip(aFileMap, zipFile.getPath());
            }
            return new InputResourceStream(new FileInputStream(zipFile));

          } catch (Exception e) {
            logger.error("", e);
            // Any failure is logged and an empty stream is served instead.
            return new StringResourceStream("");
          }

        } else {
          // While the task is unfinished, the current result stream is served, or an empty stream
          // when there is no download data.
          if (result !=null) {
            return new InputResourceStream(result.getResult());
          } else {
            return new StringResourceStream("");
          }
        }
      }

      @Override
      protected String getFileName() {
        // The extension follows the same branch as getResourceStream. For example, task 42 is
        // named OSDeployment_42.zip when done and OSDeployment_42.txt while running.
        String ext = DeploySummaryPanel.this.mModel.getObject().isDone() ? ".zip" : ".txt";
        return "OSDeployment_" + DeploySummaryPanel.this.mModel.getObject().getTaskId()  + ext;
      }
    };
    add(downloadBehavior);
    add(new Behavior() {
      private static final long serialVersionUID = 1L;

      public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        aResponse.render(OnDomReadyHeaderItem.forScript("initDeploySummary();"));
      }
    });
    // The intersection cast makes the lambda serializable, so it can be stored with the component.
    bindWsOpenListener((IAction & Serializable) () -> {
      if (mModel != null
          && mModel.getObject() != null
          && mModel.getObject().getStatus() == StatusFutureTask.TaskStatus.RUNNING) {
        consoleUpdater.subscribe(DeploySummaryPanel.this);
      }
    });

  }

  @Override
  protected void onAfterRemovePanel() {
    consoleUpdater.unsubscribe(getSessionId(), this.getWSPageKey());
  }

  @Override
  public String getCaption() {
    return getString("name.deployment.summary", null, "Deploy Result Summary");
  }

  @Override
  protected void onConfigure() {
    super.onConfigure();
    if (consoleUpdater == null) {
      synchronized (DeploySummaryPanel.class) {
        // The second check inside the lock stops two threads that both saw null from creating two
        // updaters.
        if (consoleUpdater == null) {
          consoleUpdater = new ConsoleUpdater(this.getAppName());
        }
      }
    }
  }

  @Override
  protected void onAfterRender() {
    if (mModel.getObject() != null
        && mModel.getObject().getStatus() == StatusFutureTask.TaskStatus.RUNNING) {
      // Subscribing or unsubscribing on every render keeps the register in step with the task's
      // current status.
      consoleUpdater.subscribe(this);
    } else {
      consoleUpdater.unsubscribe(this.getSessionId(), this.getWSPageKey());
    }
    super.onAfterRender();
  }

  /**
   * Get taskId.
   * 
   * @return task id.
   */
  private Long getTaskId() {
    IStatusFutureTask<?> task = mModel.getObject();
    if(task != null) {
      return task.getTaskId();
    }
    return null;
  }


  public void appendConsoleText(AjaxRequestTarget aTarget) {
    IStatusFutureTask<?> task = mModel.getObject();
    if(task != null) {
      // Nothing is sent when the diff is empty. The diff is escaped for ECMAScript so quotes and
      // line breaks cannot end the script's string literal early. The script then calls autoscroll
      // on this panel's markup id.
      String diff = task.getSummaryDiff();
      if(!StringUtil.isEmpty(diff)) {
        StringBuffer sb = new StringBuffer();
        sb.append("updateDeployOSConsole('").append(this.mDeployOSConsole.getMarkupId())
             .append("'").append(",").append("'")
             .append(StringEscapeUtils.escapeEcmaScript(diff)).append("'")
             .append(");")
             .append("autoscroll('").append(this.getMarkupId()).append("');")
             ;
        aTarget.appendJavaScript(sb.toString());
      }
    }
  }

  public static void notifySummary(long taskId, String msg) {
    if (consoleUpdater != null) {
      consoleUpdater.sendSummaryMsg(taskId, msg);
    }
  }

  /**
   * Holds the subscribed panels keyed by session id and page key, and pushes summary text to them
   * on application jobs.
   */
  private static class ConsoleUpdater {
    private final SessionPageRegister<DeploySummaryPanel> register = new SessionPageRegister<>();
    private String mAppName;

    public ConsoleUpdater(String aAppName) {
      mAppName = aAppName;
    }


    public void sendSummaryMsg(long taskId, String aSummary) {
      // With no subscribers, no job is started.
      if (register.size() == 0) {
        return;
      }
      SSMServerApplication app = AbstractSSMPanel.getSSMApp(mAppName);
      // The caller blocks on task.get until every push has finished. If the wait is interrupted,
      // the thread's interrupt flag is set again.
      Future<?> task = app.startJob(() -> {
        try {
          // Each entry is a (session id, page key, panel) triple. The stream runs in parallel and
          // keeps only panels whose task id equals taskId.
          register.getListenerStream2().parallel()
          .filter(t3 -> matchSelectTaskId(t3, taskId))
          .forEach(tuple3 -> {
            String sid = tuple3.getT1();
            IKey key = tuple3.getT2();
            DeploySummaryPanel panel = tuple3.getT3();
            Session session = app.getSSMWebSession(sid);
            IWebSocketConnection conn = AbstractSSMPanel.getWSConn(mAppName, sid, key);
            // A missing or closed connection is removed from the register and skipped.
            if (conn == null || !conn.isOpen()) {
              unsubscribe(sid, key);
              return;
            }

            // Locking on the connection keeps parallel sends to the same socket from interleaving.
            synchronized (conn) {
              StringBuffer sb = new StringBuffer();
              sb.append("updateDeployOSConsole('").append(panel.mDeployOSConsole.getMarkupId())
              .append("'").append(",").append("'")
              .append(StringEscapeUtils.escapeEcmaScript(aSummary)).append("'")
              .append(");");
              WebSocketPushMessage msg = new WebSocketPushMessage();
              msg.addScripts(sb.toString());
              // The job thread is given the subscriber's session and application for the send. The
              // previous context is restored in finally, so the worker thread is not left holding
              // another session.
              ThreadContext previous = ThreadContext.detach();
              try {
                ThreadContext.setSession(session);
                ThreadContext.setApplication(app);
                logger.debug(">>\n{}", aSummary);
                conn.sendMessage(msg);
              } finally {
                ThreadContext.restore(previous);
              }
            }
          });
        } catch (Exception ex) {
          logger.error("", ex);
        }
      });

      try {
        task.get();
      } catch (InterruptedException | ExecutionException ex) {
        logger.error("", ex);
        if (ex instanceof InterruptedException) {
          Thread.currentThread().interrupt();
        }
      }
    }


    private boolean matchSelectTaskId(Tuple3<String, IKey, DeploySummaryPanel> tuple3, long taskId) {
      DeploySummaryPanel panel = tuple3.getT3();
      Long selectedTaskId = panel.getTaskId();
      // Objects.equal lets a panel with no task, whose id is null, simply fail to match.
      return org.apache.wicket.util.lang.Objects.equal(selectedTaskId, taskId);
    }


    public void subscribe(DeploySummaryPanel aPanel) {
      register.add(aPanel.getSessionId(), aPanel.getWSPageKey(), aPanel);
      logger.debug("[subscribe]num ={}", register.size());
    }

    public void unsubscribe(String sid, IKey aKey) {
      register.remove(sid, aKey);
      logger.debug("[unsubscribe]num ={}", register.size());
    }
  }

  /**
   * @return the mModel
   */
  public IModel<StatusFutureTask<?>> getModel() {
    return mModel;
  }

}
