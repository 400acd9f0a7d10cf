package com.velvera.ssm.plugin;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMINetworkInterface;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;

/**
 * Check the IPMI ECC error.
 * Reads the SEL list and checks the memory records.
 * For the same IP, only notify users if the newest SEL memory record timestamp is later than the previously notified one.
 * Output the alert messages,
 *   if there is a new memory record, output its event message.
 *   otherwise, output "OK".
 * Return the expected values
 *   0 - No new memory ECC error detected, it is OK.
 *   2 - A new memory ECC error detected, it is Critical.
 */
public class CheckIPMIECC {
  /**
   * SimpleDateFormat is not thread-safe; here it is used only inside the synchronized
   * isNewECCError. Stored and new timestamps must match this pattern, or parse throws.
   */
  private static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss EEE");
  // temporary database to save timestamped messages by each ip
  public static final String TempDB = "ipmiecc.xml";
  /**
   * This is captured at class load, before disableSystemOut() replaces System.out, so
   * enableSystemOut() can put the real stream back.
   */
  public static final PrintStream printStreamOriginal = System.out;
  
  public static void main(String[] args) {
    // The store file must exist before isNewECCError reads it.
    initTempDB();

    CommandLineParser parser = new PosixParser();
    Options options = new Options();

    options.addOption("h", "help", false, "Help");
    options.addOption("i", "ip", true, "IP");
    options.addOption("a", "account", true, "ID");
    options.addOption("p", "password", true, "Password");

    IPMIInterfaceConfig ipmiConfig = new IPMIInterfaceConfig();

    try {
      CommandLine line = parser.parse(options, args);

      if (line.hasOption("h")) {
        HelpFormatter helpFormatter = new HelpFormatter();
        helpFormatter.printHelp("IPMI ECC", options);
      } else if (line.getOptionValue("i") != null
          && line.getOptionValue("a") != null
          && line.getOptionValue("p") != null) {

        // The exit status is 2 when checkECC reports a newer memory record, and 0 otherwise. Help
        // and invalid options return without calling System.exit.
        ipmiConfig.setIp(line.getOptionValue("i"));
        ipmiConfig.setUserName(line.getOptionValue("a"));
        ipmiConfig.setPassword(line.getOptionValue("p"));

        // choose error tobe reported for only once for each error
        if (checkECC(line.getOptionValue("i"), ipmiConfig))
          System.exit(2);
        else
          System.exit(0);
      } else {
        System.out.println("Invalid options. Three options must be provided for -i (--ip) -a (--account) -p (--Password).");
      }
    } catch (Exception ex) {
      boolean muted = System.out != printStreamOriginal;
      enableSystemOut();
      System.out.println("Invalid options." + ex.getMessage());
      if (muted)
        System.exit(2);
    }
  }
  

  /**
   * Returns true only if some Memory SEL record is newer than the one stored for this ip. On the
   * normal path it prints exactly one line to the real stdout: the record's message or "OK".
   */
  public static boolean checkECC(String ip, IPMIInterfaceConfig ipmiConfig) {
    // IPMI library calls may write to System.out. It is muted so the plugin's output stays a
    // single line.
    disableSystemOut();
    ISessionController sessionController = IPMIVersion.getSessionController(ipmiConfig);
    IPMISELCommand sel_cmd = new IPMISELCommand(null);
    IPMINetworkInterface network_ip = sessionController.startup(ipmiConfig);
    SELInfo selInfo = null;
    ArrayList<SELRecord> s_log_ent = null;
    String eccErrorString = null;
    boolean newECCErrorFound = false;

    if (network_ip == null) {
      enableSystemOut();
      System.out.println("Network error");
      return true;
    } else {
      sel_cmd.setIPMIInterface((IPMIInterface) network_ip);
      selInfo = sel_cmd.getSELInfoModal();
      if (selInfo != null) {
        MessageCenter.getInstance().put(selInfo.toString());
        // With no SEL info the list is empty, so the loop does nothing and the output is "OK".
        s_log_ent = sel_cmd.getSELEntries(selInfo.getLogEntries());
      } else {
        s_log_ent = new ArrayList<>();
      }

      for (SELRecord selRecord : s_log_ent) {
        // Keeps the low 8 bits (0..255), so a sign-extended byte of -1 is looked up as 255.
        if (!GlobalDefine.getSensorType(selRecord.getSensorType() & 0xFF).equals("Memory"))
          continue;
        // the timestamp is compared with the one saved for this ip
        String timestamp =  ByteUtility.fourByteToDate(selRecord.getTimeStamp());
        String memoryMessage = GlobalDefine.getEventType((byte) (selRecord.getEventDir() | selRecord.getEventType()), selRecord.getSensorType(), selRecord.getEventData1(), selRecord.getEventData2(), selRecord.getEventData3());
        // Only the newest ecc error record will be saved into db.
        if (isNewECCError(ip, timestamp, memoryMessage)) {
            // The store is rewritten on every hit, so within one pass a record counts only if it
            // is newer than all earlier hits. The last such record is the one printed.
            eccErrorString = memoryMessage;
            newECCErrorFound = true;
        }
      }

      // No new ecc error, print the temporary message instead.
      if (eccErrorString == null)
        eccErrorString = getTempMessage(ip);
    }

    enableSystemOut();
    System.out.println(eccErrorString);
    disableSystemOut();
    sessionController.closeSession();

    return newECCErrorFound;
  }

  // compare to the saved temp record. the newest memory ECC error has been detected, return true.
  public static synchronized boolean isNewECCError(String ip, String timestamp, String memoryMessage) {
    // synchronized covers the shared sdf and the file's read-modify-write, but only within this
    // JVM. Stored values have the form "timestamp@@message".
    Map<String, String> map;
    String oldTimestamp;
    Date oldRec;
    Date newRec;
    try {
      // The whole map is read on every call. If the file is missing, this throws
      // UnhandledException.
      map = BeanUtil.readObjectFromXML(Map.class, TempDB);
    } catch (FileNotFoundException e) {
      throw new UnhandledException(e);
    }
    if (!map.containsKey(ip)) {
      // The first record seen for an ip always counts as new.
      map.put(ip, timestamp + "@@" + memoryMessage);
      BeanUtil.writeToXML(map, TempDB);
      return true;
    } else {
      // Only the text before the first "@@" is compared; the message part is never read back.
      oldTimestamp = map.get(ip).split("@@")[0];
      try {
        oldRec = sdf.parse(oldTimestamp);
        newRec = sdf.parse(timestamp);
        // Strictly later only: a record with an equal timestamp, to the second, is not new.
        if ( newRec.getTime() > oldRec.getTime() ) {
          map.put(ip, timestamp + "@@" + memoryMessage);
          BeanUtil.writeToXML(map, TempDB);
          return true;
        } else {
          return false;
        }
      } catch (ParseException e) {
        throw new UnhandledException(e);
      }
    }
  }
  // get the message printed when no new ecc error is found.
  public static String getTempMessage(String ip) {
    // Always "OK"; ip is not used.
    return "OK";
  }
  // initialize global temporary database.
  public static void initTempDB() {
    File temp;
    temp = new File(TempDB);
    // An existing file is kept, so the timestamps it holds carry over between runs.
    if (temp.exists())
      return;
    else
      BeanUtil.writeToXML(new HashMap<String, String>(), TempDB);
  }

  public static void disableSystemOut() {
    // This stream discards every byte written to it.
    System.setOut(new PrintStream(new OutputStream() {
      @Override
      public void write(int b) {
      }
    }));

  }
  public static void enableSystemOut() {
    System.setOut(printStreamOriginal);
  }

}
