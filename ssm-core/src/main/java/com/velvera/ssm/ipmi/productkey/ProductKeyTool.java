/*
 * Base for tools that fetch, clear and store product keys on a BMC, with static entry points that
 * build them through FetchToolFactory and ActivateToolFactory. storeKey is the public path for
 * writing keys. It rejects a missing KeyInfo, serializes work per BMC IP through BMCLockStore, and
 * delegates to storeKeyInternal in the subclass. Subclasses use checkPrivilege,
 * preCheckSystemLockdown and convertBmcExceptionMessage to turn BMC errors into results that carry
 * messages. main lets the local machine list its keys over KCS from the command line.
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

    /**
     * The values are 5 × 60 = 300 and 10 × 60 = 600. They are static and not final, so a change
     * affects every tool.
     */
    protected static long TIMEOUT_OOB_KEY = 5 * 60L;
    protected static long TIMEOUT_PRODUCT_KEY = 10 * 60L;

    /**
     * Static, so all tools share one provider.
     */
    protected static SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();

    protected boolean checkSWFRU255 = false;
    protected boolean checkSWIDDuplication = true;

    protected BmcInterfaceConfig bmcConfig;
    /**
     * Set only through the KeyInfo constructor; while it stays null, storeKey refuses to store.
     */
    protected KeyInfo keyInfo = null;

    public abstract ProductKeyResult fetch();

    public abstract Result clear(int... swids);

    public abstract Result clearAll();

    protected ProductKeyTool() {};

    protected ProductKeyTool(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    protected String getName() {
        return this.getClass().getSimpleName();
    }

    public final Result storeKey() {
        long start = System.currentTimeMillis();

        logger.info("========== Start storing keys. ({})", getName());

        try {
            if (keyInfo == null) {
                Result result = new Result();
                result.addErrors(new IllegalArgumentException("File content can't be empty."));
                return result;
            } else {
                // Stores for the same IP synchronize on the lock that BMCLockStore returns for
                // that IP. With no IP, the store runs without a lock.
                if (bmcConfig.getIp() != null) {
                    Object bmcLock = BMCLockStore.get().getLock(bmcConfig.getIp());
                    synchronized (bmcLock) {
                        return storeKeyInternal(keyInfo);
                    }
                }
                return storeKeyInternal(keyInfo);
            }
        } finally {
            logger.info("========== End storing keys. ({}) {}ms", this.getClass().getSimpleName(), System.currentTimeMillis() - start);
        }
    }

    protected abstract StoreKeyResult storeKeyInternal(KeyInfo keyInfo);

    protected SsmIPMI getDefaultSsmIPMI() {
        return ssmIpmiProvider.provide(bmcConfig);
    }

    /**
     * An empty StoreKeyResult means the user passed the admin check. A BMCCommandRequestException
     * from the query becomes a result that carries the exception and a converted message.
     */
    protected StoreKeyResult checkPrivilege(SsmIPMI ssmIPMI) {
        try {
            if (ssmIPMI.isAdmin() == false) {
                throw new AccessDeniedException(bmcConfig);
            }
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, bmcConfig);
            return (StoreKeyResult) new StoreKeyResult(e).setMessage(msg);
        }
        return new StoreKeyResult();
    }

    protected void convertBmcExceptionMessage(Result result) {
        List<Exception> errors = result.getErrors();
        // One BMCCommandRequestException among the errors is enough. The message is then rebuilt
        // from the whole error list and the status set to CRITICAL.
        boolean allBMCExceptions = errors.stream().anyMatch(e -> e instanceof BMCCommandRequestException);
        if (allBMCExceptions) {
            String message = BmcExceptionCoverter.convertBmcExceptionsToMsg(errors, bmcConfig);
            result.setMessage(message).setStatus(ExitCodeEnum.CRITICAL);
        }
    }

    private static ProductKeyTool singletone = null;

    /**
     * Lazily creates one fetch tool over the local KCS interface and reuses it for the rest of the
     * process. It is synchronized so that concurrent first calls build only one tool.
     */
    public synchronized static ProductKeyTool getLocal() {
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

    public static void main(String[] args) {
        try {
            CommandLine line = getCommandLine(args);
            HelpFormatter formatter = new HelpFormatter();
            // Printing help does not stop execution, so passing both help and list also lists the
            // keys.
            if (line.hasOption("help")) {
                formatter.printHelp(ProductKeyTool.class.getName(), getOption(), true);
            }

            if (line.hasOption("list")) {
                ProductKeyTool productKeyTool = ProductKeyTool.getLocal();

                ProductKeyResult result = productKeyTool.fetch();
                List<ProductKey> productKeys = result.getProductKeys();
                for (ProductKey key : productKeys) {
                    System.out.println(prouctKeyToStr(key));
                }
            }
        } catch (ParseException e) {
            // Bad arguments are only logged, and nothing else is printed.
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
     * Gives an empty string for a null key. Version and invoice appear only when non-empty, and
     * the expiration only when its time is non-zero. Property bytes print as two uppercase hex
     * digits, each followed by a space, so bytes 0x0A and -1 give "0A FF ".
     */
    private static String prouctKeyToStr(ProductKey pk) {
        StringBuffer sb = new StringBuffer();
        if (pk != null) {
            sb.append(pk.getSWName());
            if (pk.getSWVersion().length() > 0) {
                sb.append(", version: " + pk.getSWVersion());
            }

            if (pk.getInvoiceNum().length() > 0)
                sb.append(", invoice: " + pk.getInvoiceNum());
            sb.append(", creation date: " + pk.getKeyCreationDate());
            if (pk.getExpirationDate().getTime() != 0)
                sb.append(", expiration date: " + pk.getExpirationDate());
            if (pk.getKeyProperty() != null && pk.getKeyProperty().length > 0) {
                sb.append(", property: ");
                for (byte b : pk.getKeyProperty()) {
                    sb.append(String.format("%02X ", b));
                }
            }
        }
        return sb.toString();
    }

    protected StoreKeyResult preCheckSystemLockdown(SsmIPMI ssmIPMI) {
        StoreKeyResult result = new StoreKeyResult();
        try {
            // Without lockdown, the default result is returned unchanged.
            if (ssmIPMI.isSystemLockdown() == false) {
                return result;
            }

            String message = StringUtil.apendStrings(
                    Constants.MSG_CONFIRM_BMC_CONFIGURATION,
                    System.lineSeparator(),
                    "The user role privileges, the node product key and the lockdown mode should have met the requirements.");
            result.setStatus(ExitCodeEnum.CRITICAL);
            result.setMessage(message);
        } catch (BMCCommandRequestException e) {
            result.setStatus(ExitCodeEnum.CRITICAL);
            result.addErrors(e);
            convertBmcExceptionMessage(result);
        }

        return result;
    }
}
