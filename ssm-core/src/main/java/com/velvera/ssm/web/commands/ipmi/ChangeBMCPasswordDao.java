/*
 * Changes the BMC password of one host and then records the new value in the host configuration
 * store. updatePassword reads the host's monitor detail and its stored IPMI fields and decodes the
 * stored password. It then builds an SsmIPMI client through ISsmIpmiCreator, checks that the BMC
 * answers, and sets the new password on the BMC. Only after that does updateDBPassword write the
 * encoded password. Outcomes reach the caller as a Result, and exceptions raised inside the try
 * are converted into failed Results.
 */
package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;

import javax.annotation.Resource;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeBMCPasswordDao
{
	private Logger logger = LoggerFactory.getLogger(ChangeBMCPasswordDao.class);
	
	@Inject
	@Resource(name = "hostConfig")
	private IHostConfigDao hostConfigDao;
	
	@Inject
	@Resource(name = "hostDao")
	private IHostDao hostDao;

	@Inject
	@Resource(name = "monitorInfo")
	private IMonitorInfo monitorInfo;
	
    /**
     * Default client factory: it passes address, id, password and protocol into the
     * BmcInterfaceConfig builder and wraps the built config in an SsmIPMI.
     */
    private ISsmIpmiCreator ssmIpmiCreator = (ip, id, pwd, protocol) ->
		 new SsmIPMI(BmcInterfaceConfig.custom()
				 .withIp(ip)
				 .withId(id)
				 .withPasswd(pwd)
				 .withProtocol(protocol)
				 .build());

    /**
     * Fails early when the host is unknown, when any of the three IPMI fields is null, or when the
     * BMC does not answer. Otherwise the BMC is changed first and the database second, so an
     * exception from the database step is reported as a failure after the BMC already holds the
     * new password.
     */
    public Result updatePassword(int aHostObjectId, String aNewPassword)
    {
        // Declared outside the try so the generic catch can name the IPMI id in its message; if
        // the failure comes before the id is read, the message shows null.
        String IpmiId = null;
        SsmIPMI ssmIPMI = null;
        try
        {
            HostDetailBean hb = monitorInfo.getHostDetail(aHostObjectId);
            if (hb == null)
            {
                return new Result().setSuccess(false).setMessage("Host can't be found.");
            }
            
            HostBean host = hostDao.getHost(aHostObjectId);
            if (host.getIpmiAddress() == null ||
                host.getIpmiId() == null ||
                host.getIpmiPassword() == null)
            {
                return new Result().setSuccess(false).setMessage("Host type error.");
            }

            // The stored password is kept encoded, so it is decoded here to log in to the BMC with
            // its current credentials.
            String oldPassword = EncryptorUtil.decode(host.getIpmiPassword());
            IpmiId = host.getIpmiId();
            // The protocol comes from the host type in the monitor detail, while the address, id
            // and password come from the host record.
            ssmIPMI = ssmIpmiCreator.create(
                    host.getIpmiAddress(),
                    host.getIpmiId(),
                    oldPassword,
            		CheckProtocolUtil.getBmcProtocolWithType(hb.getHostType()));
            
            if (!ssmIPMI.isAlive())
            {
                return new Result(false).setMessage("BMC is not available.");
            }

            ssmIPMI.setPassword(aNewPassword);
            ConfigBean configBean = new ConfigBean();
            configBean.addKey("ipmiPassword");
            // The ConfigBean names only the ipmiPassword key and is passed, together with the
            // host, to hostConfigDao.update. The host bean carries the new password, re-encoded
            // the same way the old one was stored.
            host.setIpmiPassword(EncryptorUtil.encode(aNewPassword));

            return updateDBPassword(host, configBean, oldPassword);
        }
        catch (BMCCommandRequestException e)
        {
            // BMC request failures get a message built from the exception plus the client's
            // interface config.
            String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, ssmIPMI.getBmcInterfaceConfig());
            return new Result(e).setMessage(msg);
        }
        catch (Exception ex)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("The BMC password of '")
              .append(IpmiId)
              .append("' can not be updated.\n");
            // For wrapped exceptions the cause's message is used, since it is usually the specific
            // one. For example, a failure wrapping a refused connection reports the refusal text
            // after the header line.
            Throwable cause = ex.getCause();
            if (cause != null)
            {
                sb.append(cause.getMessage());
            }
            else
            {
                sb.append(ex.getMessage());
            }

            return new Result(ex).setMessage(sb.toString());
        }
    }
    
    /**
     * Stores the host's new BMC password in the DB.
     */
    private Result updateDBPassword(HostBean hb, ConfigBean configBean, String oldPassword)
    {
    	// Writes the configured keys of the host bean, then reports success using the IPMI id.
    	hostConfigDao.update(configBean, hb);
    	return new Result().setMessage("The BMC password of '" + hb.getIpmiId() + "' has been successfully updated.");
    
    }

    /**
     * Single-method factory type, so the way an SsmIPMI client is built from its four values is
     * kept in one place.
     */
    public interface ISsmIpmiCreator
    {
        SsmIPMI create(String aIP, String aId, String aPwd, BmcProtocol protocol);
    }
}
