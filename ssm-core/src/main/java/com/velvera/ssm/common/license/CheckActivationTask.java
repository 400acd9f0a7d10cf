/*
 * Runs one BMC host's product-key activation check as a FutureTask, so a caller can execute it on
 * a pool and wait on it with a timeout. The callable rejects an empty IP, asks the provider for an
 * SsmIPMI, and checks that the BMC is alive and manageable. A CMM passes without a key check; any
 * other host must pass checkActivatedKey. Known BMC exception types are turned into the fixed
 * messages in Consts.
 */
package com.velvera.ssm.common.license;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CheckActivationTask extends FutureTask<Result> {
  /**
   * Kept here as well as in the callable so getIP can report the host while the task is pending,
   * failed or cancelled.
   */
  private final BmcInterfaceConfig bmcConfig;

  public CheckActivationTask(SsmIPMIProvider ssmIPMIProvider, BmcInterfaceConfig bmcConfig) {
    super(new CheckActivationCallable(ssmIPMIProvider, bmcConfig));
    this.bmcConfig = bmcConfig;
  }

  public String getIP() {
    return bmcConfig.getIp();
  }

  private static class CheckActivationCallable implements Callable<Result> {
    private final BmcInterfaceConfig bmcConfig;
    private final SsmIPMIProvider ssmIPMIProvider;

    public CheckActivationCallable(SsmIPMIProvider ssmIPMIProvider, BmcInterfaceConfig bmcConfig) {
      this.bmcConfig = bmcConfig;
      this.ssmIPMIProvider = ssmIPMIProvider;
    }

    @Override
    public Result call() {
      // The exception is stored by FutureTask, and get then throws it wrapped in an
      // ExecutionException instead of returning a Result.
      if (bmcConfig.getIp() == null || bmcConfig.getIp().isEmpty()) {
        throw new IllegalArgumentException("Invalid ip: " + bmcConfig.getIp());
      }
      SsmIPMI ssmIpmi = ssmIPMIProvider.provide(bmcConfig);
      if (!ssmIpmi.isAlive()) {
        return new Result()
            .setSuccess(false)
            .setMessage("Failed to get product key: BMC is not available.");
      }

      Result result = ssmIpmi.checkManageable();
      if (result.isFail()) {
        return new Result(result.getError()).setMessage(convertExceptionToMsg(result.getError()));
      }
      try {
        // A CMM counts as activated without its key being read.
        if (ssmIpmi.isCMM()) {
          return new Result();
        }

        // Success means only that checkActivatedKey did not throw BMCCommandRequestException;
        // other exceptions propagate to the task's get.
        ssmIpmi.checkActivatedKey();
        return new Result();
      } catch (BMCCommandRequestException e) {
        return new Result(e).setMessage(convertExceptionToMsg(e));
      }
    }

    /**
     * Returns the message of the first instanceof test that matches, and otherwise the exception's
     * own message.
     */
    private static String convertExceptionToMsg(Exception e) {
      if (e instanceof AccessDeniedException) {
        return Consts.INCORRECT_KEY;
      }
      if (e instanceof BMCAuthException) {
        return Consts.LOGIN_FAILED;
      }
      if (e instanceof BMCNoResponseException) {
        return Consts.NOT_AVAILABLE;
      }
      if (e instanceof UnsupportedBMCException) {
        return Consts.FW_VER_TOO_OLD;
      }
      if (e instanceof UnsupportedCmdException) {
        return Consts.FW_NOT_SUPPORT;
      }
      return e.getMessage();
    }
  }
}
