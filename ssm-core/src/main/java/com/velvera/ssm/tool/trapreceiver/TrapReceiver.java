/*
 * Command-line SNMP trap listener that prints each received notification to standard output and
 * can also append it to a log file. main hands the arguments to execute, which resolves the listen
 * address and log file, registers a JVM shutdown hook, then calls start. start binds a UDP
 * transport through listen, which builds the dispatcher, security model, Snmp session and users
 * before listening. snmp4j then calls processPdu for every incoming PDU on a worker thread.
 * processPdu always logs and prints the PDU, and appends it to the log file only when one was
 * configured. The transport, pool and session fields are filled by listen and released by stop
 * from the shutdown hook.
 */
package com.velvera.ssm.tool.trapreceiver;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.AbstractTransportMapping;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

public class TrapReceiver implements CommandResponder {
	
	private String      mAddress         = null;
	private File        mLogFile         = null;
	/**
	 * Default port used only when no -r address is given; 162 is the standard SNMP trap port.
	 */
	private int         mPort            = 162;
	/**
	 * The transport, pool and session below stay null until listen runs; stop checks each for
	 * null, so it works even if startup failed partway.
	 */
	private AbstractTransportMapping<?> mTransport       = null;
	private ThreadPool  mThreadPool      = null;
	private Snmp        mSnmp            = null;

	private static final String DEFAULT_THREADPOOL_NAME = "SSM_TRAP_POOL";
	private static final int    DEFAULT_THREADPOOL_SIZE = 5;
	private static final String DEFAULT_TRAP_REV_LOG    = "trapreceiver.log"; 
	
	/**
	 * Shared across instances; execute blanks its syntax prefix, so help text is printed without a
	 * leading usage label.
	 */
	public static final HelpFormatter mFormatter = new HelpFormatter();

	private static Logger logger = LoggerFactory.getLogger(TrapReceiver.class);
	
	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String aAddress) {
		this.mAddress = aAddress;
	}

	public File getLogFile() {
		return mLogFile;
	}

	public void setLogFile(File aLogFile) {
		this.mLogFile = aLogFile;
	}

	public void start() throws Exception {
		// Always listens over UDP; the TCP branch in listen is only reached when a caller passes a
		// TcpAddress directly.
		listen(new UdpAddress(mAddress));
	}
	
	/**
	 * Only reached from the shutdown hook in execute. It closes the transport first so that no new
	 * PDUs arrive while the pool and session are being shut down.
	 */
	private void stop() throws Exception {
		if(null != mTransport) {
			mTransport.close();
		}
		if(null != mThreadPool) {
			mThreadPool.stop();
		}
		if(null != mSnmp) {
			mSnmp.close();
		}
	}
	
	/**
	 * get listened address
	 * @param aPort
	 * @return
	 */
	private String getListenAddress(int aPort) {
		String ip = "127.0.0.1";
		try {
			ip = NetUtils.getLocalNetworkIp();
        } catch (IOException e) {
        }
		return ip + "/" + aPort;
	}
	
	public static void main(String[] args) {
		try {
			new TrapReceiver().execute(args);
		} catch(Exception e) {
			System.out.println("Fails to run trap reveiver. exception = " + e.getMessage());
			// Exit status 2 reports any startup failure, including the RuntimeException that
			// execute rethrows.
			System.exit(2);
		}
	}
	
	/**
	 * generate command line object
	 * @param args : command line parameters
	 * @return
	 * @throws ParseException
	 */
	private static CommandLine getCommandLine(String args[]) throws ParseException {
		CommandLine cl = null;
		BasicParser parser = new BasicParser();
		cl = parser.parse(getOption(), args);
		return cl;
	}
	
	/**
	 * command line option
	 * @return
	 */
	public static Options getOption() {
		Options options = new Options();

		// help
		options.addOption("h", "help", false, "Shows this help information");
		// address
		Option ipOtion = new Option("r", "Trap reveiver address such as 10.146.125.33/162");
		ipOtion.setLongOpt("address");
		ipOtion.setArgs(1);
		ipOtion.setArgName("address");
		options.addOption(ipOtion);
		// log
		Option fileOtion = new Option("f", "Dump trap notification messages to file");
		fileOtion.setLongOpt("file");
		fileOtion.setArgs(1);
		// Because the argument is optional, "-f" alone selects the default log name, while "-f
		// out.log" selects out.log.
		fileOtion.setOptionalArg(true);
		fileOtion.setArgName("file");
		options.addOption(fileOtion);
		
		return options;
	}
	
	/**
	 * SSM trap receiver execution : display received messages & dump to file
	 * @param args
	 */
	public void execute(String[] args) {
		
		try {
			mFormatter.setSyntaxPrefix("");
			CommandLine cl = getCommandLine(args);
			
			//help
			if (cl.hasOption("h")) {
				// Help short-circuits everything else, so no address is resolved and no listener
				// is started.
				mFormatter.printHelp("TrapReceiver", getOption(), true /* autousage */);
				return;
			}
			//address
			String address = cl.getOptionValue("r");
			if (null == address) {
				address = getListenAddress(mPort);
			}
			setAddress(address);

			//file
			String filePath = DEFAULT_TRAP_REV_LOG;
			if (cl.hasOption("f")) {
				if (null != cl.getOptionValue("f")) {
					filePath = cl.getOptionValue("f");
				}
				setLogFile(new File(filePath));
			} else {
				setLogFile(null);
			}
			
			// The hook is registered before start, so the listener threads are shut down on normal
			// JVM termination or Ctrl-C.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					logger.info("Stopping the SSM trap receiver...");
					try {
						TrapReceiver.this.stop();
					} catch (Exception e) {
						logger.warn("Failed to stop trap receiver.", e);
					}
				}
			});
			
			// Start up
			start();
			
        } catch (Exception e) {
        	logger.error(e.getMessage());
        	// Only the message is kept, so the cause's stack trace is not passed on to main.
        	throw new RuntimeException(e.getMessage());
        }
	}

	public void listen(TransportIpAddress aAddress) throws IOException
	{
		// Transport binding based on communication protocol
		if (aAddress instanceof TcpAddress) {
			mTransport = new DefaultTcpTransportMapping((TcpAddress) aAddress);
		} else {
			mTransport = new DefaultUdpTransportMapping((UdpAddress) aAddress);
		}
		
		// create thread pool
		mThreadPool = ThreadPool.create(DEFAULT_THREADPOOL_NAME, DEFAULT_THREADPOOL_SIZE);
		// Incoming messages are handed to a pool of DEFAULT_THREADPOOL_SIZE threads, so processPdu
		// can be called from several threads at once.
		MessageDispatcher mDispathcher = new MultiThreadedMessageDispatcher(mThreadPool, new MessageDispatcherImpl());

		// generate SNMPv3 user-based security model
		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(
				MPv3.createLocalEngineID()), 0);
		// Engine discovery lets SNMPv3 senders learn this receiver's engine ID, which is generated
		// freshly by createLocalEngineID on each start.
		usm.setEngineDiscoveryEnabled(true);

		// MP settings
		mDispathcher.addMessageProcessingModel(new MPv1());
		mDispathcher.addMessageProcessingModel(new MPv2c());
		// SNMPv3
		mDispathcher.addMessageProcessingModel(new MPv3(usm));

		// security settings
		SecurityProtocols.getInstance().addDefaultProtocols();

		// The same USM instance is used by MPv3 and registered globally, so the users added below
		// are visible to SNMPv3 processing.
		SecurityModels.getInstance().addSecurityModel(usm);
					
		// Create Snmp object on the transport
		mSnmp = new Snmp(mDispathcher, mTransport);
		
		//listen to SNMP trap
		mSnmp.addCommandResponder(this);

		// add user
		mSnmp.getUSM().addUser(new OctetString("MD5DES"), 
				new UsmUser(	new OctetString("MD5DES"),
						AuthMD5.ID,
						new OctetString("UserName"),
						PrivDES.ID,
						new OctetString("PasswordUser")));
	
		// A second entry under the same security name, without authentication or privacy
		// protocols.
		mSnmp.getUSM().addUser(new OctetString("MD5DES"),
				new UsmUser(new OctetString("MD5DES"), null,null,null,null));
		
		//Start listen
		mSnmp.listen();
	}

	/**
	 * message callback
	 */
	@Override
	public synchronized void processPdu(CommandResponderEvent aCmdRespEvent )
	{
		PDU pdu = aCmdRespEvent.getPDU();
		dump(aCmdRespEvent, pdu);
		
		if (null != getLogFile()) {
			dumpToFile(aCmdRespEvent, pdu);
		}
	}
	
	/**
	 * Decode UTF-8 String from byte[]
	 *
	 * @param var
	 * @return
	 */
	private String decodeVariableString(Variable var) {

		if (var instanceof OctetString) {

			OctetString value = (OctetString) var;
			try {
				// UTF-8 is a charset every Java platform must support, so the catch is effectively
				// never taken; if it were, the value would fall through to toString.
				return new String(value.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("Decode failed.", e);
			}
		}
		// Non-octet values such as OIDs, integers or addresses use their own string form.
		return var.toString();
	}
	
	/**
	 *message log
	 */
	@SuppressWarnings("deprecation")
	private void dump(CommandResponderEvent aCmdRespEvent, PDU aPdu) {
		//display all info
		logger.debug("Received PDU...");	
		logger.debug("getPeerAddress.isValid ? {}",aCmdRespEvent.getPeerAddress().isValid());		
		logger.debug("getPeerAddress = {}",aCmdRespEvent.getPeerAddress());
		// Assumes the peer is an IP-based address; the cast accesses the underlying InetAddress.
		logger.debug("getPeerAddress = {}",((IpAddress)aCmdRespEvent.getPeerAddress()).getInetAddress());
		logger.debug("getMessageProcessingModel = {}",aCmdRespEvent.getMessageProcessingModel());
		// The security name is raw bytes, decoded as UTF-8 for display.
		String securityName = new String(aCmdRespEvent.getSecurityName(), StandardCharsets.UTF_8);
		logger.debug("getSecurityName = {}",securityName);		
		logger.debug("getSecurityModel = {}",aCmdRespEvent.getSecurityModel());
		// Without a PDU, only the event metadata is logged and nothing is printed to the console.
		if (null == aPdu) {
			return;
		}
		
		// Enterprise, generic and specific trap codes, and the timestamp, exist only on SNMPv1
		// trap PDUs.
		if (aPdu instanceof PDUv1) {
			logger.debug("getEnterprise = {}",  ((PDUv1)aPdu).getEnterprise());
			logger.debug("getSpecificTrap = {}",((PDUv1)aPdu).getSpecificTrap());
			logger.debug("getGenericTrap = {}", ((PDUv1)aPdu).getGenericTrap());
			logger.debug("getTimestamp = {}",((PDUv1)aPdu).getTimestamp());
		}
		
		logger.debug("PDU = {}", aPdu.toString());
		logger.debug("Trap Type = {}", aPdu.getType());
		logger.debug("Trap String Type = {}", PDU.getTypeString(aPdu.getType()));
		logger.debug("is PDUv1 trap ? {}", PDU.V1TRAP == aPdu.getType());
		logger.debug("is trap type ? {}", PDU.TRAP == aPdu.getType());
		logger.debug("is notification type ? {}", PDU.NOTIFICATION == aPdu.getType());
		logger.debug("Variables = {}", aPdu.getVariableBindings());
		logger.debug("Variables.size = {}", aPdu.getVariableBindings().size());
	
		Vector<? extends VariableBinding> v = aPdu.getVariableBindings();
		for(VariableBinding vb : v) {
			logger.debug("oid = {}", vb.getOid()); 
			logger.debug(", values = {}", decodeVariableString(vb.getVariable()));
			logger.debug("\n");
		}
		
		
		System.out.println("Message Received: " + getTrapMessages(aCmdRespEvent, aPdu));
	}

	/**
	 * Dump to the file 
	 * @param aCmdRespEvent
	 * @param aPdu
	 */
	private void dumpToFile(CommandResponderEvent aCmdRespEvent, PDU aPdu) {
		try {
			FileUtil.append(getLogFile(), getTrapMessages(aCmdRespEvent, aPdu));
			// The platform line separator ends each record, so one trap takes one line in the
			// file.
			FileUtil.append(getLogFile(), System.getProperty("line.separator"));
		} catch (IOException e) {
			logger.error(e.getMessage());
			// A write failure is rethrown unchecked, so it propagates out of processPdu into the
			// dispatcher thread.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	private String getTrapMessages(CommandResponderEvent aCmdRespEvent, PDU aPdu) {
		
		StringBuffer msg = new StringBuffer();
			msg.append(aCmdRespEvent.toString());
		
		// Reads the bindings from the event's PDU rather than from aPdu; processPdu passes that
		// same PDU, so they match.
		Vector<? extends VariableBinding> varBinds = aCmdRespEvent.getPDU().getVariableBindings();
		if(varBinds == null || varBinds.isEmpty()) {
			return msg.toString();
		}
		
		Iterator<? extends VariableBinding> varIter = varBinds.iterator();
		for( ; varIter.hasNext();)
		{
			VariableBinding var = varIter.next();
			// Only values are appended, not OIDs, each followed by ";". For example, values "up"
			// and "3" give the event text followed by "up;3;".
			msg.append(decodeVariableString(var.getVariable())).append(";");
		}

		return msg.toString();
	}
}
