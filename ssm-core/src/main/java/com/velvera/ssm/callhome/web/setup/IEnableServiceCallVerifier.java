package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;

import java.util.List;

/**
 * Check data conditions to enable service call
 *
 */
public interface IEnableServiceCallVerifier {
    /**
     * Returns one message per unmet condition; an empty list means all checks passed.
     */
    List<String> verifyDevice(DeviceBean aDevice, String ticket) throws ServiceCallVerifierException;
}
