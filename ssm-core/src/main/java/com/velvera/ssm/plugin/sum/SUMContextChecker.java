/*
 * Validates a SUMContext before a SUM command runs, returning a plugin state instead of throwing.
 * Checks run in a fixed order, and the first failing one returns CRITICAL with a message naming
 * the options involved, so later checks are never reached. Only the single-BMC form ends with a
 * live probe of the BMC through SsmIPMI. A context that passes everything gets OK with an empty
 * message.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import org.apache.commons.lang3.math.NumberUtils;

import java.math.BigInteger;

/*
1. check the context options
2. check the BMC connection
 */

public class SUMContextChecker
{
    /*
    Returns a CRITICAL state when an option is invalid or the BMC is not available,
    otherwise an OK state.
    */ 
    public static IPluginState checkSUMContext(SUMContext aSUMContext)
    {
        IPluginState state = null;
        // Exactly one of the single address and the address list must be set; the next check
        // rejects both.
        if (aSUMContext.getBMCAddress() == null && aSUMContext.getBMCList() == null)
        {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Options -i (--ip) or -il (--ip_list) must be provided.");
            return state;
        }

        if (aSUMContext.getBMCAddress() != null && aSUMContext.getBMCList() != null)
        {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Options -i (--ip) and -il (--ip_list) can not be used at the same time.");
            return state;
        }

        // The password may come from either -p or -ep, since both fill the same field.
        if (aSUMContext.getBMCAddress() != null && (aSUMContext.getBMCId() == null || aSUMContext.getBMCPwd() == null))
        {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Options -u (--user) and -p (--password) must be provided.");
            return state;
        }

        if (aSUMContext.getBMCList() != null && (aSUMContext.getBMCIDList() == null || aSUMContext.getBMCPasswdList() == null))
        {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Options -ul (--user_list) and -pl (--passwd_list) must be provided.");
            return state;
        }

        if (aSUMContext.getCommandName() == null)
        {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Option -c (--command) must be provided.");
            return state;
        }

        //-l (--lock) and -ct (--cleartpm) commands can not be used at the same time.
        if(aSUMContext.getCleartpm() && aSUMContext.getLock() != null)
        {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Options -l (--lock) and -ct (--cleartpm) can not be used at the same time.");
            return state;
        }

        //-pv (--provision) and -ct (--cleartpm) commands can not be used at the same time.
        if(aSUMContext.getCleartpm() && aSUMContext.getProvision())
        {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Options -pv (--provision) and -ct (--cleartpm) can not be used at the same time.");
            return state;
        }
        
        //timeout option should be digit.
        if(aSUMContext.getTimeout() != null)
        {
            // isDigits rejects a sign, a decimal point and the empty string, so a negative value
            // fails here rather than in the sign test.
            String timeout = aSUMContext.getTimeout();
            if(!NumberUtils.isDigits(timeout))
            {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid option value. Timeout is not a digit number.");
                return state;
            }
            else if (new BigInteger(timeout).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
            {
                // Compared as a BigInteger because Integer.parseInt would throw on a value such as
                // 2147483648 instead of reporting it; that value fails here.
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid option value. Timeout is out of range.");
                return state;
            }
            else if (Math.signum(Integer.parseInt(timeout)) <= 0.0f)
            {
                // By this point the text is digits within int range, so only zero values such as
                // "0" or "000" give a signum of 0 and land here.
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid option value. Timeout is not a positive number.");
                return state;
            }
        }

        //check BMC connection
        if(aSUMContext.getBMCAddress() != null)
        {
            // Only the single-BMC form is probed; a context using the address list returns OK
            // without contacting any BMC.
            BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom()
                       .withIp(aSUMContext.getBMCAddress())
                       .withId(aSUMContext.getBMCId())
                       .withPasswd(aSUMContext.getBMCPwd())
                       .withProtocol(aSUMContext.getBmcProtocol())
                       .build();
            SsmIPMI ssmipmi = new SsmIPMI(bmcConfig);
            // A failed probe is reported as a CRITICAL state, not thrown.
            if(!ssmipmi.isAlive())
            {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "BMC is not available.");
            }            
        }        

        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }
}
