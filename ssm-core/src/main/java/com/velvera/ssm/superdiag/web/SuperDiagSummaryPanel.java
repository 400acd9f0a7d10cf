/*
 * Fills the detail pane with the console summary of one selected diagnostic task, a report view
 * and a zip download of its working directory. The task id comes from the caller's model, and the
 * lambda models look up the DiagResult and SuperDiagJob from SuperDiagManager by that id.
 * "summary" property events for the same task arrive in propertyChange, which pushes script over
 * the page's WebSocket to append the message to the console. The listener is added in onConfigure
 * and removed in onAfterRemovePanel.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.AutoScrollBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.InputResourceStream;
import com.velvera.ssm.superdiag.SuperDiagJob;
import com.velvera.ssm.superdiag.SuperDiagManager;
import com.velvera.ssm.superdiag.SuperDiagPropertyChangeObject;
import com.velvera.ssm.superdiag.SuperDiagPropertyChangeSupport;
import com.velvera.ssm.superdiag.result.DiagResult;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportInput;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportInteractor;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportInvalidException;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportOutput;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.behavior.ShowHtmlFileBehavior;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.Optional;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperDiagSummaryPanel extends PanePanel implements PropertyChangeListener {

  private static Logger logger = LoggerFactory.getLogger(SuperDiagSummaryPanel.class);

  private static final long serialVersionUID = 1L;

  private IModel<DiagResult> diagResModel;

  private IModel<SuperDiagJob> diagJobModel;

  private Label console;

  @SpringBean
  private SuperDiagManager manager;

  @SpringBean
  private SuperDiagPropertyChangeSupport support;

  @SpringBean
  private GetReportInteractor getReportInteractor;

  private String appName;

  public SuperDiagSummaryPanel(String aId, ILayoutPage aLayout, IModel<Long> aModel) {
    super(aId, aLayout, PaneEnum.WEST);

    setMarkupId(PaneEnum.DETAIL.getId());

    // Both lambdas read the caller's current id, so this panel follows whichever task that model
    // points to.
    diagResModel = LambdaModel.create(() -> {
      long taskId = aModel.getObject();
      return manager.getDiagResult(taskId);
    });

    diagJobModel = LambdaModel.create(() -> {
      long taskId = aModel.getObject();
      return manager.getJob(taskId);
    });

    console = new Label("console", new IModel<String>() {
      private static final long serialVersionUID = 1L;

      @Override
      public String getObject() {
        // A task without a result shows an empty console.
        if (diagResModel.getObject() == null) {
          return "";
        }
        return diagResModel.getObject().getSummary();
      }

    });

    console.setMarkupId("console");
    add(console);

    AutoScrollBehavior scrollBehavior = new AutoScrollBehavior() {
      private static final long serialVersionUID = 1L;

      // The position is 0 when there is no result or the task has stopped. Only a running task
      // uses the base behavior's position.
      @Override
      protected int getPosition() {
        DiagResult r = diagResModel.getObject();
        if (r == null) {
          return 0;
        }
        if (!r.isRunning()) {
          return 0;
        }
        return super.getPosition();
      }
    };
    add(scrollBehavior);

    // create new Report Behavior
    ShowHtmlFileBehavior showReportBehavior = new ShowHtmlFileBehavior() {
      private static final long serialVersionUID = 1L;

      @Override
      public void onRequest() {
      }

      // The report path is cut down to the part starting at "diag" before it is shown.
      @Override
      protected String getFilePath() throws Exception {
        return getSimpleWorkingPath();
      }
    };
    add(showReportBehavior);

    // create download link
    AjaxDownloadBehavior downloadBehavior = new AjaxDownloadBehavior() {
      private static final long serialVersionUID = 1L;

      @Override
      protected IResourceStream getResourceStream() {
        // The zip is created with the same name that getFileName reports. A missing zip is served
        // as an empty stream.
        Optional<InputStream> zipStream = diagJobModel.getObject().zipWorkingDir(genFileName());
        if (zipStream.isPresent()) {
          return new InputResourceStream(zipStream.get());
        } else {
          return new StringResourceStream("");
        }
      }

      @Override
      protected String getFileName() {
        return genFileName();
      }

      // Gives, for example, "DiagnosticReport_<workingName>.zip", built from the job's working
      // name.
      private String genFileName() {
        String EXT = ".zip";
        return "DiagnosticReport_" + diagJobModel.getObject().getWorkingName() + EXT;
      }
    };
    add(downloadBehavior);

    add(new Behavior() {
      private static final long serialVersionUID = 1L;

      @Override
      public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        // Runs on DOM ready after each render of this panel.
        aResponse.render(OnDomReadyHeaderItem.forScript("initSummary();"));
      }
    });
  }

  @Override
  protected void onConfigure() {
    super.onConfigure();
    appName = getAppName();
    support.addPropertyChangeListener("summary", this, mLayout.getPageKey());
  }

  @Override
  protected void onAfterRemovePanel() {
    support.removePropertyChangeListener("summary", this);
  }

  @Override
  public String getCaption() {
    return getString("title.superDiag.summary", null, "Diagnostic Summary");
  }

  /**
   * Sends nothing without an open connection or a current result, or when the event's task differs
   * from the shown one. An empty message sends nothing. The new value is cast to
   * SuperDiagPropertyChangeObject.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // append the new message of the selected task to the console
    logger.debug("notify diag panel, property name :{}", evt.getPropertyName());
    // Events may fire outside a request, so the page's session is bound first for getSessionId.
    mLayout.setupThreadContextSession();
    IWebSocketConnection conn = getWSConn(appName, getSessionId(), getWSPageKey());

    if (conn != null && conn.isOpen()) {
      synchronized (conn) {
        DiagResult dr = diagResModel.getObject();
        if (dr != null) {
          SuperDiagPropertyChangeObject object = (SuperDiagPropertyChangeObject) evt.getNewValue();
          if (dr.getTaskId() != object.getTaskId()) {
            return;
          }

          WebSocketPushMessage msg = new WebSocketPushMessage();
          if (!StringUtil.isEmpty(object.getMessage())) {
            StringBuffer sb = new StringBuffer();
            // The script reads the console's text and sets it back with the message appended.
            // Because it uses text(), the message is shown as plain text and never parsed as HTML.
            // escapeEcmaScript keeps quotes and line breaks from ending the single-quoted literal.
            sb.append("var txt = $('#").append(console.getMarkupId()).append("').text();")
                .append("$('#").append(console.getMarkupId()).append("').text(")
                .append("txt + '").append(StringEscapeUtils.escapeEcmaScript(object.getMessage()))
                .append("'").append(");");
            msg.addScripts(sb.toString());
            conn.sendMessage(msg);
          }
        }
      }
    }
  }

  /**
   * Keeps the path from the first "diag" onward, wherever it occurs. For example,
   * "/opt/x/diag/12/r.html" becomes "diag/12/r.html", and "/data/superdiag/r.html" becomes
   * "diag/r.html". A path without "diag" is returned whole.
   */
  private String getSimpleWorkingPath() throws GetReportInvalidException {
    String fullPath = getFullWorkingPath();
    int startIndex = fullPath.indexOf("diag");
    startIndex = startIndex == -1 ? 0 : startIndex;
    int endIndex = fullPath.length();

    return fullPath.substring(startIndex, endIndex);
  }

  /**
   * Runs the get-report interactor for the shown result's task id and returns the path it writes
   * to the output. Its GetReportInvalidException passes up through getFilePath.
   */
  private String getFullWorkingPath() throws GetReportInvalidException {
    long taskId = diagResModel.getObject().getTaskId();
    GetReportInput input = new GetReportInput();
    input.setTaskId(taskId);
    GetReportOutput output = new GetReportOutput();
    getReportInteractor.execute(input, output);

    return output.getReportPath();
  }
}
