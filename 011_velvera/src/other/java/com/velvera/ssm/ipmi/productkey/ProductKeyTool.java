/*
 * Defines the shared base for tools that read, store and clear product keys on a BMC over IPMI,
 * plus a small command-line entry that lists keys from the local BMC. Concrete tools come from
 * FetchToolFactory or ActivateToolFactory and supply fetch, storeKeyInternal, clearAll and clear.
 * storeKey wraps storeKeyInternal with a null check, a per-IP lock for remote BMCs and timing
 * logs. Protected helpers get an IPMI instance for bmcConfig and turn privilege checks, lockdown
 * checks and BMC command failures into results with messages. One local tool built for the KCS
 * protocol is cached in a static field.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCLockStore;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.Constants;
import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.productkey.exception.CreateActivateToolException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.swproductkey.ProductKey;

import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProductKeyTool {
  private static Logger logger = LoggerFactory.getLogger(ProductKeyTool.class);

  protected static long TIMEOUT_OOB_KEY = 300;
  protected static long TIMEOUT_PRODUCT_KEY = 600;

  protected static SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();
  /**
   * Never assigned in this class, so it must be set before storeKey or the helpers run; storeKey
   * reads its IP on every call and would throw NullPointerException if it were still null.
   */
  protected BmcInterfaceConfig bmcConfig;

  protected KeyInfo keyInfo = null;

  protected boolean checkSWFRU255 = false;
  protected boolean checkSWIDDuplication = true;

  private static ProductKeyTool singletone;

  protected ProductKeyTool() {}

  protected ProductKeyTool(KeyInfo keyInfo) {
    this.keyInfo = keyInfo;
  }

  protected String getName() {
    return getClass().getSimpleName();
  }

  public abstract ProductKeyResult fetch();

  /**
   * Final so every subclass store goes through the same null check, locking and timing log; the
   * finally block logs the elapsed time even on the early error return or when storeKeyInternal
   * throws.
   */
  public final Result storeKey() {
    long start = System.currentTimeMillis();

    logger.info("========== Start storing keys. ({})", getName());
    try {
      if (keyInfo == null) {
        Result result = new Result();
        result.addErrors(new IllegalArgumentException("File content can't be empty."));
        return result;
      }

      // If ip = null, it's local mode.
      if (bmcConfig.getIp() == null) {
        return storeKeyInternal(keyInfo);
      } else {
        // Store requests on the same BMC IP synchronize on the monitor returned for that IP, so
        // their storeKeyInternal calls run one at a time; local mode takes no lock.
        synchronized (BMCLockStore.get().getLock(bmcConfig.getIp())) {
          return storeKeyInternal(keyInfo);
        }
      }
    } finally {
      logger.info("========== End storing keys. ({}) {}ms",
          getClass().getSimpleName(),
          (System.currentTimeMillis() - start));
    }
  }

  /**
   * Called only from storeKey, after keyInfo has been checked for null and, for a remote BMC,
   * while its IP lock is held.
   */
  protected abstract StoreKeyResult storeKeyInternal(KeyInfo keyInfo);

  public abstract Result clearAll();

  public abstract Result clear(int... id);

  /**
   * To get ssmIpmi object.
   *
   * @return IPMI instance
   */
  protected SsmIPMI getDefaultSsmIPMI() {
    return ssmIpmiProvider.provide(bmcConfig);
  }

  /**
   * Check if this account has "Administrator" privilege.
   *
   * @param ssmIpmi
   *          an IPMI instance
   * @return if account has Administrator priviledge, otherwise fail msg.
   */
  protected StoreKeyResult checkPrivilege(SsmIPMI ssmIpmi) {
    try {
      // In case of account with insufficient privilege.
      if (!ssmIpmi.isAdmin()) {  
        // This exception reaches the catch below only if AccessDeniedException is a
        // BMCCommandRequestException; otherwise it propagates to the caller. A non-admin account
        // never gets the empty success result.
        throw new AccessDeniedException(bmcConfig);
      }
    } catch (BMCCommandRequestException e) {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, bmcConfig);
      // The cast is needed because setMessage is typed to return the base result type.
      return (StoreKeyResult) new StoreKeyResult(e).setMessage(msg);
    }

    return new StoreKeyResult();
  }

  /**
   * Use BMC command exceptions to generate corresponding error messages.
   *
   * @param result an generic result
   */
  protected void convertBmcExceptionMessage(Result result) {
    List<Exception> exceptions = result.getErrors();
    // Results whose errors hold no BMC command exception are left unchanged; otherwise the message
    // is built from the whole error list, not only the matching entries.
    if (exceptions.stream().anyMatch(e -> e instanceof BMCCommandRequestException)) {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(exceptions, bmcConfig);
      result.setMessage(msg).setStatus(ExitCodeEnum.CRITICAL);
    }
  }

  /**
   * Get tool for local
   *
   * @return {@link ProductKeyTool}
   */
  public static ProductKeyTool getLocal() {
    // Built lazily on the first call and reused afterwards, so every later caller shares the same
    // tool and its keyInfo and flags.
    if (singletone == null) {
      singletone = FetchToolFactory.get().create(BmcInterfaceConfig.custom()
          .withProtocol(BmcProtocol.KCS).build());
    }
    return singletone;
  }

  public static ProductKeyTool createActivateTool(BmcInterfaceConfig bmcConfig, KeyInfo keyInfo)
      throws CreateActivateToolException {
    return ActivateToolFactory.get().create(bmcConfig, keyInfo);
  }

  public static ProductKeyTool createFetchTool(BmcInterfaceConfig bmcConfig) {
    return FetchToolFactory.get().create(bmcConfig);
  }

  /**
   * Help and list are independent checks, so passing both prints the usage and then the keys; with
   * neither option nothing is printed.
   */
  public static void main(String[] args) {
    try {
      CommandLine commandLine = getCommandLine(args);

      HelpFormatter hf = new HelpFormatter();

      if (commandLine.hasOption("help")) {
        hf.printHelp(ProductKeyTool.class.getName(), getOption(), true);
      }

      if (commandLine.hasOption("list")) {
        ProductKeyTool tool = getLocal();

        ProductKeyResult result = tool.fetch();

        for (ProductKey productKey : result.getProductKeys()) {
          System.out.println(prouctKeyToStr(productKey));
        }
      }

    } catch (ParseException e) {
      // A bad argument is only logged, so the process exits normally without printing usage.
      logger.error("", e);
    }
  }

  private static CommandLine getCommandLine(String[] args) throws ParseException {
    CommandLineParser parser = new DefaultParser();
    return parser.parse(getOption(), args);
  }

  private static Options getOption() {
    Options options = new Options();

    options.addOption("h", "help", false, "Help");

    options.addOption("l", "list", false, "list");

    return options;
  }

  /**
   * A null key gives an empty string. Empty version or invoice and an expiration time of 0 ms are
   * left out; for example a key with no invoice, no expiration and property bytes 0x0A and 0xFF
   * prints name, version, creation date and ", property: 0A FF ", each byte as two upper-case hex
   * digits plus a space.
   */
  private static String prouctKeyToStr(ProductKey productKey) {
    StringBuffer sb = new StringBuffer();

    if (productKey != null) {
      sb.append(productKey.getSWName());

      if (productKey.getSWVersion().length() > 0) {
        sb.append(", version: " + productKey.getSWVersion());
      }

      if (productKey.getInvoiceNum().length() > 0) {
        sb.append(", invoice: " + productKey.getInvoiceNum());
      }

      sb.append(", creation date: " + productKey.getKeyCreationDate());

      if (productKey.getExpirationDate().getTime() != 0) {
        sb.append(", expiration date: " + productKey.getExpirationDate());
      }

      if (productKey.getKeyProperty() != null && productKey.getKeyProperty().length > 0) {
        sb.append(", property: ");
        for (byte keyProperty : productKey.getKeyProperty()) {
          sb.append(String.format("%02X ", keyProperty));
        }
      }
    }

    return sb.toString();
  }

  /**
   * Check whether the system is in lockdown mode.
   *
   * @param ssmIpmi a IPMI instance
   * @return return result with errors
   */
  protected StoreKeyResult preCheckSystemLockdown(SsmIPMI ssmIpmi) {
    // Starts as a default result, which the caller gets back unchanged when the BMC reports no
    // lockdown.
    StoreKeyResult storeKeyResult = new StoreKeyResult();
    try {
      // The system is under lockdown mode, we abort the writing configuration request.
      if (ssmIpmi.isSystemLockdown()) {
        String msg = StringUtil.apendStrings(
                Constants.MSG_CONFIRM_BMC_CONFIGURATION,
                System.lineSeparator(),
                "The user role privileges, the node product key and the lockdown mode should have met the requirements."
                );
        storeKeyResult.setStatus(ExitCodeEnum.CRITICAL);
        storeKeyResult.setMessage(msg);
      }
    } catch (BMCCommandRequestException ex) {
      // If the lockdown query itself fails, the store is also treated as critical, and the BMC
      // exception is turned into a readable message by convertBmcExceptionMessage.
      storeKeyResult.setStatus(ExitCodeEnum.CRITICAL);
      storeKeyResult.addErrors(ex);
      convertBmcExceptionMessage(storeKeyResult);
    }

    return storeKeyResult;
  }
}
