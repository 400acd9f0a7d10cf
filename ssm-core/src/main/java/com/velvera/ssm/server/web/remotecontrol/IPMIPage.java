/*
 * Embeds a remote console applet for one host. Both constructors store the page parameters and
 * then call addApplet. addApplet reads hostObjId (0 when absent), loads the host through the host
 * DAO from the injected factory, and passes its IPMI id, password and address with port 443 to an
 * IPMIAppletComponent under the ipmi id. The parameters field must be set before addApplet runs,
 * because addApplet reads it.
 */
package com.velvera.ssm.server.web.remotecontrol;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.server.web.comp.embed.AppletComponent;
import com.velvera.ssm.server.web.comp.embed.IPMIAppletComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The RemoteKVM page. It reads the IPMI host address, username and password from the database and
 * uses them as parameters of the RemoteKVM applet.
 *
 */
public class IPMIPage extends WebPage {
  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(IPMIPage.class);

  /**
   * Each constructor assigns this before calling addApplet. The no-argument constructor uses empty
   * parameters, so the host id becomes 0.
   */
  PageParameters parameters = null;


  @SpringBean(name = "ssmDataModel")
  private IDaoFactory ssmModel;

  public IPMIPage() {
    super();
    this.parameters = new PageParameters();
    addApplet();
  }

  public IPMIPage(PageParameters parameters) {
    super(parameters);
    this.parameters = parameters;
    addApplet();
  }

  private void addApplet() {

    logger.debug("parameters.getStringValue(\"instanceId\")={}", parameters.get("instanceId"));

    int aHostObjectId = (parameters.get("hostObjId").isEmpty()) ? 0 :  parameters.get("hostObjId").toInt();

    // Get the host DAO.
    IHostDao hostDao = ssmModel.getDaoObject(IHostDao.class);


    // When the IPMI address is null or empty, the host's general address is used for the applet
    // instead.
    HostBean bean = hostDao.getHost(aHostObjectId);
    // Prefer the IPMI address, fall back to the host address.
    String ip = StringUtils.isNotEmpty(bean.getIpmiAddress()) ? bean.getIpmiAddress() : bean.getAddress();
    logger.debug(" IPMI IP=" + ip);
    logger.debug(" HostBean.getIpmiId()=" + bean.getIpmiId());
    // The password itself is never logged, only a masked marker or null.
    logger.debug(" HostBean.getIpmiPassword()=" + (bean.getIpmiPassword() == null ? null : "******"));
    AppletComponent applet =
        new IPMIAppletComponent("ipmi", bean.getIpmiId(), bean.getIpmiPassword(), ip, "443");
    add(applet);

  }
}
