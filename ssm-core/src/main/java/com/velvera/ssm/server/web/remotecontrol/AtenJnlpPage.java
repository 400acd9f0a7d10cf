/*
 * Produces a JNLP launch document for a single host. It builds the codebase URL from the current
 * request's scheme, server name, port and context path. It reads the host named by the hostObjId
 * page parameter through the injected host DAO, then fills the jnlp container's codebase attribute
 * and its ip, username and password labels from the host's IPMI address, id and password. The
 * markup type and response content type are both set to the JNLP MIME type so the browser receives
 * a launch file.
 */
package com.velvera.ssm.server.web.remotecontrol;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;

import javax.servlet.http.HttpServletRequest;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.MarkupType;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.servlet.ServletWebRequest;
import org.apache.wicket.request.http.WebResponse;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AtenJnlpPage extends WebPage {

  private static final long serialVersionUID = 1L;

  private static final Logger logger = LoggerFactory.getLogger(AtenJnlpPage.class);

  @SpringBean(name = "hostDao")
  private IHostDao mHostDao;

  /**
   * Constructs an instance.
   */
  public AtenJnlpPage(PageParameters params) {

    // Get http servlet request
    HttpServletRequest httpRequest =
        ((ServletWebRequest) getRequestCycle().getRequest()).getContainerRequest();

    String codebaseUrl =
        httpRequest.getScheme() + "://" + httpRequest.getServerName() + ":"
            + httpRequest.getServerPort() + httpRequest.getContextPath() + "/";

    // get host info.
    int hostObjId =
        params.get("hostObjId").isEmpty() ? 142 : params.get("hostObjId").toInt();
    logger.debug("hostObjId={}", hostObjId);
    // An empty hostObjId uses 142. A value that cannot be parsed as an int makes toInt throw
    // before the host is read.
    HostBean hb = mHostDao.getHost(hostObjId);

    WebMarkupContainer jnlp = new WebMarkupContainer("jnlp");
    jnlp.add(new AttributeModifier("codebase", new Model<String>(codebaseUrl)));
    add(jnlp);

    Label ip = new Label("ip", hb.getIpmiAddress());
    jnlp.add(ip);

    Label username = new Label("username", hb.getIpmiId());
    jnlp.add(username);

    Label password = new Label("password", hb.getIpmiPassword());
    jnlp.add(password);
  }

  /**
   * Declaring the jnlp extension makes Wicket load this page's template from a .jnlp markup file.
   */
  public MarkupType getMarkupType() {
    return new MarkupType("jnlp", "application/x-java-jnlp-file");
  }

  protected void configureResponse(WebResponse response) {
    response.setContentType("application/x-java-jnlp-file");
  }
}
