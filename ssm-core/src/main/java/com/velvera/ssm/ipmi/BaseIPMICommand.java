package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.channel.IPMIInterfaceProxy;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public abstract class BaseIPMICommand {
  private static Logger logger = LoggerFactory.getLogger(BaseIPMICommand.class);

  protected IPMIInterfaceConfig mConfig = new IPMIInterfaceConfig();
  protected BmcInterfaceConfig  bmcIfaceConfig;

  public static final String LOGIN_FAILURE_MSG = "IPMI login failed.";
  public static final String BMC_DEAD_MSG = "BMC is not available.";

  /**
   * Shared by every instance and every static helper; setSessionHandler swaps it process-wide.
   */
  protected static SessionControllerHandler sessionControllerHandler = SessionControllerHandlerFactory.create();
  private static boolean ENABLE_IPMIINTERFACE_PROXY = false;
  /**
   * Static and resolved once at class load; setBMCCommandProvider replaces it for all instances.
   */
  protected static BMCCommandProvider cmdProvider;

  static {
    cmdProvider = BMCCommandProvider.get();
  }

  /**
   * Get IPMI interface config
   * 
   * @return IPMIInterfaceConfig
   * @deprecated Use {@link #getBmcInterfaceConfig()} instead
   */
  @Deprecated
  public IPMIInterfaceConfig getIPMIInterfaceConfig() {
    return mConfig;
  }

  /**
   * Get BmcInterfaceConfig (for gets commands) to pass into BMCCommand
   * creation.
   * 
   * @return BmcInterfaceConfig
   */
  public BmcInterfaceConfig getBmcInterfaceConfig() {
    return bmcIfaceConfig;
  }

  /**
   * Set IPMI interface config
   * 
   * @param aConfig IPMIInterfaceConfig
   * @deprecated Use {@link #getBmcInterfaceConfig()} instead
   */
  @Deprecated
  public void setIPMIInterfaceconfig(IPMIInterfaceConfig aConfig) {
    mConfig = aConfig;
  }

  /**
   * Send a oem command with the specified raw command string.
   * 
   * @param aIP target IP
   * @param aId user name
   * @param aPwd password
   * @param aRawCommand IPMI oem command in hex string (e.g. "30 6c 00 1a 0a 00")
   * @return IPMIMessage
   */
  public static IPMIMessage sendRMCPOEMCommand(final String aIP, final String aId, final String aPwd,
      final String aRawCommand) {
    // Opens its own session from the given credentials rather than mConfig, with a 20 second
    // timeout and interface type 1 (RMCP).
    logger.debug("Send raw command: {} for {}", aRawCommand, aIP);
    // Clears every observer on the shared MessageCenter before sending, which affects observers
    // registered elsewhere in the process.
    MessageCenter.getInstance().deleteObservers();

    IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    config.setIp(aIP);
    config.setUserName(aId);
    config.setPassword(aPwd);
    config.setTimeout(20);
    config.setType(1);
    IPMIMessage resIPMIMessage = new IPMIMessage();
    // Bad input does not throw: completion code -1 is returned with the reason as UTF-8 text in
    // data.
    if (null == aRawCommand) {
      resIPMIMessage.completionCode = -1;
      resIPMIMessage.data = "Raw command cannot be null.".getBytes(StandardCharsets.UTF_8);
      return resIPMIMessage;
    }

    // Splits on single spaces, so tokens must be separated by exactly one space; a double space
    // yields an empty token.
    String[] tokens = aRawCommand.trim().split(" ");
    // netfn and command are both required
    if (tokens.length < 2) {
      resIPMIMessage.completionCode = -1;
      resIPMIMessage.data = "Raw command is too short.".getBytes(StandardCharsets.UTF_8);
      return resIPMIMessage;
    }

    int netFun = Converter.hexToBytes(tokens[0].toCharArray());
    // The netfn goes into the upper six bits, leaving the LUN bits zero; for example "30" becomes
    // 0x30 << 2 = 0xC0.
    netFun = netFun << 2;

    byte cmd = Converter.hexToBytes(tokens[1].toCharArray());

    // Everything after netfn and command is request data; "30 6c 00 1a" gives cmd 0x6C and data
    // {0x00, 0x1A}.
    byte[] requestData = new byte[tokens.length - 2];
    for (int j = 2; j < tokens.length; j++) {
      requestData[j - 2] = Converter.hexToBytes(tokens[j].toCharArray());
    }

    IPMIMessage requestIPMIMessage = new IPMIMessage();
    requestIPMIMessage.setCommand((byte) netFun, cmd);
    requestIPMIMessage.setData(requestData);

    ISessionController sessionController = null;
    try {
      sessionController = sessionControllerHandler.openConnection(config);
      IPMIInterface iface = createIPMIInterface(sessionController, config, true);
      return iface.send(requestIPMIMessage);
    }
    finally {
      // Runs even if openConnection threw, in which case sessionController is still null.
      closeConnection(sessionController, config);
    }
  }

  /**
   * Uses one session per call, built from mConfig, and closes it before returning.
   */
  public IPMIMessage sendOEMCommand(final String aRawCommand) {
    ISessionController sessionController = null;
    try {
      sessionController = openConnection(mConfig);
      IPMIInterface iface = createIPMIInterface(sessionController, mConfig);
      return sendOEMCommand(iface, aRawCommand);
    }
    finally {
      closeConnection(sessionController, mConfig);
    }
  }

  /**
   * Send a oem command with the specified raw command string.
   * 
   * @param aIface IPMI interface
   * @param aRawCommand IPMI oem command in hex string (e.g. "30 6c 00 1a 0a 00")
   * @return IPMIMessage
   * @deprecated
   */
  @Deprecated
  public static IPMIMessage sendOEMCommand(final IPMIInterface aIface, final String aRawCommand) {
    IPMIGenericCommand cmd = new IPMIGenericCommand(aIface);
    return cmd.send(aRawCommand);
  }


  // ************************************************//
  // Session things open/create//
  // ************************************************//

  /**
   * for the externally accessing for openConnection function.
   * 
   * @param aConfig IPMIInterfaceConfig
   * @return ISessionController
   */
  protected static ISessionController openConnection(IPMIInterfaceConfig aConfig) {
    return sessionControllerHandler.openConnection(aConfig);
  }

  /**
   * for the externally accessing for createIPMIInterface function.
   * 
   * @param sessionController ISessionController
   * @param config IPMIInterfaceConfig
   * @param retry for set lanmode
   * @return IPMIInterface
   */
  protected static IPMIInterface createIPMIInterface(ISessionController sessionController, IPMIInterfaceConfig config,
      boolean retry) {
    return sessionControllerHandler.createIPMIInterface(sessionController, config, retry);
  }

  protected static IPMIInterface createProxyInterface(IPMIInterface aIPMIInterface) {
    // When the flag is off the interface is returned unwrapped; the flag is static and applies to
    // all callers.
    if (!ENABLE_IPMIINTERFACE_PROXY) {
      return aIPMIInterface;
    }

    return new IPMIInterfaceProxy(aIPMIInterface);
  }

  /**
   * for the externally accessing for createIPMIInterface function.
   * 
   * @param sessionController ISessionController
   * @param config IPMIInterfaceConfig
   * @return IPMIInterface
   */
  protected static IPMIInterface createIPMIInterface(ISessionController sessionController, IPMIInterfaceConfig config) {
    return sessionControllerHandler.createIPMIInterface(sessionController, config);
  }

  /** closeConnection with default mConfig. */
  protected void closeConnection(ISessionController sessionController) {
    closeConnection(sessionController, mConfig);
  }

  /**
   * for ISessionController close.
   * 
   * @param sessionController ISessionController
   * @param config IPMIInterfaceConfig
   */
  protected static void closeConnection(final ISessionController sessionController,
      final IPMIInterfaceConfig config) {
    sessionControllerHandler.closeConnection(sessionController, config);
  }

  /**
   * Get BMC's GUID.
   *
   * @return GUID byte array
   */
  public byte[] getGUID() {
    // Returns null after logging if the request fails, so callers must handle a null GUID.
    final GetGUIDCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetGUIDCommand.class);
    try {
      return cmd.getGUID();
    }
    catch (final BMCCommandRequestException aEx) {
      logger.error("", aEx);
    }
    return null;
  }

  public boolean isAlive() {
    final List<CheckConnectionCommand> checkConnCmds = cmdProvider.getAllCommands(bmcIfaceConfig,
                                                                                  CheckConnectionCommand.class);
    // True if any provided connection check succeeds; an empty list gives false.
    return checkConnCmds.stream().anyMatch(cmd -> cmd.isConnectable());
  }

  private boolean isEmptyDestinationIP(final String aIP) {
    return aIP == null || aIP.equals("0.0.0.0");
  }

  /**
   * Add a new snmp destination ip.
   * 
   * @param aIP address
   * @return the new added IP setting's sequence ID
   */
  public int addSNMPDestination(String aIP) {
    // An IP already configured is not added twice; its existing sequence ID is returned.
    Map<String, Integer> ipSeqMap = getSNMPDestIpSeqMap();
    if (ipSeqMap.containsKey(aIP)) {
      return ipSeqMap.get(aIP);
    }

    ISessionController sessionController = openConnection(mConfig);
    try {
      IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig);
      IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiInterface);
      int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
      // Slots are scanned from index 1; the first free one gets the IP with an all-zero MAC.
      for (int i = 1; i < numberOfDestination; i++) {
        String destIP = ipmiLanCommand.getDestinationIP((byte) i);
        if (isEmptyDestinationIP(destIP)) {
          ipmiLanCommand.setDesitnationIPandMAC((byte) i, aIP, "00:00:00:00:00:00");
          return i;
        }
      }
    }
    finally {
      closeConnection(sessionController, mConfig);
    }
    // Reached only when every scanned slot is occupied.
    throw new UnhandledException("Add snmp destination failed.");
  }

  /**
   * Get the Snmp dest ipv4 address's seq map includes host & number
   * 
   * @return a ipv4 addr and it's seq id mapping
   */
  public Map<String, Integer> getSNMPDestIpSeqMap() {
    ISessionController sessionController = openConnection(mConfig);
    Map<String, Integer> destIPSeqMap = new HashMap<String, Integer>();
    try {
      IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig, true);
      IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiInterface);
      int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
      // If the same IP appears in several slots, the highest index wins because later puts
      // overwrite.
      for (int i = 1; i < numberOfDestination; i++) {
        String destIP = ipmiLanCommand.getDestinationIP((byte) i);
        if (!isEmptyDestinationIP(destIP)) {
          destIPSeqMap.put(destIP, i);
        }
      }
    }
    finally {
      closeConnection(sessionController, mConfig);
    }
    return destIPSeqMap;
  }

  public static void disableInterfaceProxy() {
    ENABLE_IPMIINTERFACE_PROXY = false;
  }

  public static void enableInterfaceProxy() {
    ENABLE_IPMIINTERFACE_PROXY = true;
  }

  public static void setSessionHandler(SessionControllerHandler handler) {
    sessionControllerHandler = handler;
  }

  public static void setBMCCommandProvider(BMCCommandProvider provider) {
    cmdProvider = provider;
  }

  public BMCCommandProvider getBMCCommandProvider() {
    return cmdProvider;
  }
}
