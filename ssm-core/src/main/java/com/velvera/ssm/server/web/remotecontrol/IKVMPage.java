package com.velvera.ssm.server.web.remotecontrol;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.server.web.comp.embed.AppletComponent;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * The IKVM page. It reads the IPMI host address, username and password from the database and uses
 * them as parameters of the IKVM applet.
 * 
 */
public class IKVMPage extends WebPage {

  private static final long serialVersionUID = 1L;

  /**
   * The interface to access the hosts.
   */
  @SpringBean(name = "hostDao")
  private IHostDao mHostDao;

  public IKVMPage(PageParameters parameters) {
    super();

    int hostObjId = parameters.get("hostObjId").toInt(0);
    HostBean hb = mHostDao.getHost(hostObjId);

    AppletComponent applet =
        new IKVMApplet("ipmi", hb.getIpmiAddress(), hb.getIpmiId(), hb.getIpmiPassword());
    add(applet);
  }

  public static class IKVMApplet extends AppletComponent {

    static final List<String> parameterNames = Arrays.asList("host", "username", "password");

    public IKVMApplet(String aId, String aHost, String aUsername, String aPassword) {
      super(aId);
      // Set the IPMI host address, username and password.
      setValue("host", aHost);
      setValue("username", aUsername);
      setValue("password", aPassword);
    }

    @Override
    protected List<String> getParameterNames() {
      return parameterNames;
    }
  }
}
