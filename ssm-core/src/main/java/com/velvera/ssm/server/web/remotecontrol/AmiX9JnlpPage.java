/*
 * Reuses the AMI JNLP page unchanged and passes its page parameters straight through.
 */
package com.velvera.ssm.server.web.remotecontrol;

import org.apache.wicket.request.mapper.parameter.PageParameters;

public class AmiX9JnlpPage extends AmiJnlpPage {

  public AmiX9JnlpPage(PageParameters aParams) {
    super(aParams);
  }
}
