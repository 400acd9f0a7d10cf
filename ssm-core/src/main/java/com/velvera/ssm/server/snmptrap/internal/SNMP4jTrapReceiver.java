/*
 * Receives SNMP traps over UDP on port 162 and passes each one to the registered handlers. start
 * installs a JVM shutdown hook, resolves the local network address and builds the transport, a
 * five-thread pool, a dispatcher with v1, v2c and v3 models, and an SNMP session that calls back
 * processPdu. processPdu turns the peer address and variable bindings into an SNMPTrapEvent and
 * hands it to each handler in registration order. stop, called directly or from the hook, removes
 * the hook and closes the transport, pool and session that listen stored in fields.
 */
package com.velvera.ssm.server.snmptrap.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.server.snmptrap.SNMPTrapEvent;
import com.velvera.ssm.server.snmptrap.SNMPTrapEventHandler;
import com.velvera.ssm.server.snmptrap.SNMPTrapReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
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
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.AbstractTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

public class SNMP4jTrapReceiver implements CommandResponder, SNMPTrapReceiver {
	/**
	 * Used as both the USM security name and the user name for the two v3 users registered in
	 * listen.
	 */
	private static final String MD5DES = "MD5DES";
	private static Logger logger = LoggerFactory.getLogger(SNMP4jTrapReceiver.class);
	private static final String LOCAL_ADDRESS = "127.0.0.1";
	private static final int PORT = 162;
	private static final String DEFAULT_THREADPOOL_NAME = "SSM_SNMP_TRAP_POOL";
	private static final int DEFAULT_THREADPOOL_SIZE = 5;

	/**
	 * Set by listen and closed by releaseResource; stays null until start reaches listen.
	 */
	private AbstractTransportMapping<?> transport = null;
	private ThreadPool threadPool = null;
	/**
	 * Non-null exactly while a hook is registered, which stops addShutdownHook from registering a
	 * second one.
	 */
	private Thread threadShutdownHook = null;
	private Snmp snmpSession = null;

	/**
	 * Each trap goes to every handler in insertion order; duplicates are kept, so a handler added
	 * twice is called twice.
	 */
	private List<SNMPTrapEventHandler> eventHandlers = new ArrayList<>();

	public void addHandler(SNMPTrapEventHandler handler) {
		eventHandlers.add(handler);
	}

	/**
	 * Failures do not propagate: a failed bind or listen is only logged, and the shutdown hook
	 * stays registered so stop still runs at exit.
	 */
	public void start() {
		logger.debug("SNMPTrap receiver start");
		addShutdownHook();
		String listenAddr = getListenAddress();
		try {
			listen(new UdpAddress(listenAddr));
		} catch (IOException e) {
			logger.error("Failed to listen SNMPTrap on {}", listenAddr);
		}
	}

	/**
	 * Also run by the shutdown hook thread; in that case removing the hook throws
	 * IllegalStateException, which removeShutdownHook swallows. An IOException from a close is
	 * logged, and the closes after it are skipped.
	 */
	public void stop() {
		logger.debug("SNMPTrap receiver stop");
		removeShutdownHook();
		try {
			releaseResource();
		} catch (IOException e) {
			logger.warn("Failed to stop SNMPTrap listen.", e);
		}
	}

	/**
	 * The session calls this for each received PDU on a thread of the dispatcher's pool, so
	 * several traps can be processed at once.
	 */
	public void processPdu(CommandResponderEvent event) {
		logger.info("SNMPTrap receiver event from {}", event.getPeerAddress());
		SNMPTrapEvent snmpTrapEvent = parseEvent(event);
		notifyEvent(snmpTrapEvent);
	}

	/**
	 * Closes the transport, then the thread pool, then the session; the null checks let stop run
	 * when start never got that far. The fields are not reset afterwards.
	 */
	private void releaseResource() throws IOException {
		if (transport != null) {
			transport.close();
		}
		if (threadPool != null) {
			threadPool.stop();
		}
		if (snmpSession != null) {
			snmpSession.close();
		}
	}

	private SNMPTrapEvent parseEvent(CommandResponderEvent event) {
		PDU pdu = event.getPDU();
		String ipAddress = getIPFromEvent(event);
		String trapMsg = getTrapMessages(event, pdu);
		SNMPTrapEvent snmpTrapEvent = new SNMPTrapEvent();
		snmpTrapEvent.setRawMessage(trapMsg);
		snmpTrapEvent.setIpAddress(ipAddress);

		return snmpTrapEvent;
	}

	/**
	 * Handlers run one after another on the calling pool thread; an exception from one skips the
	 * rest and escapes processPdu.
	 */
	private void notifyEvent(SNMPTrapEvent event) {
		eventHandlers.stream().forEach(handler -> handler.handleEvent(event));
	}

	/**
	 * The peer address text has the form host/port, so the part before the first slash is the host
	 * alone, e.g. "host/162" gives "host".
	 */
	private String getIPFromEvent(CommandResponderEvent event) {
		String addressPort = event.getPeerAddress().toString();
		int separatorIndex = addressPort.indexOf("/");
		return addressPort.substring(0, separatorIndex);
	}

	/**
	 * Starting from the loopback constant means a failed lookup still yields an address; the
	 * result is the address/port text that UdpAddress parses, with port 162.
	 */
	private String getListenAddress() {
		String ip = LOCAL_ADDRESS;
		try {
			ip = NetUtils.getLocalNetworkIp();
		} catch (IOException e) {
			logger.error("Failed to get local IP address.", e);
		}
		return StringUtil.apendStrings(ip, "/", PORT);
	}

	private void addShutdownHook() {
		final String THREAD_NAME = "SNMPTrap shutdown hook thread";
		if (threadShutdownHook == null) {
			// The hook only calls stop, so resources are released at JVM exit even if stop was
			// never called.
			threadShutdownHook = new Thread(() -> this.stop(), THREAD_NAME);
			Runtime.getRuntime().addShutdownHook(threadShutdownHook);
		}
	}

	private void removeShutdownHook() {
		if (threadShutdownHook != null) {
			try {
				Runtime.getRuntime().removeShutdownHook(threadShutdownHook);
			} catch (IllegalStateException e) {
				// JVM shutdown already in progress; the hook itself is running.
			}
			// Cleared even when removal failed, so a later start can register a fresh hook.
			threadShutdownHook = null;
		}
	}

	private void listen(UdpAddress transportAddress) throws IOException {
		// The UDP socket is bound here, so a port that cannot be bound surfaces as the IOException
		// that start logs.
		transport = new DefaultUdpTransportMapping(transportAddress);
		// The multithreaded dispatcher below hands incoming messages, and so the processPdu calls,
		// to these threads.
		threadPool = ThreadPool.create(DEFAULT_THREADPOOL_NAME, DEFAULT_THREADPOOL_SIZE);
		MessageDispatcher mDispathcher = new MultiThreadedMessageDispatcher(threadPool,
				new MessageDispatcherImpl());

		// set up the user-based security model and its users
		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
		// Lets this USM take part in SNMPv3 engine ID discovery.
		usm.setEngineDiscoveryEnabled(true);
		// Registers a user with MD5 authentication and DES privacy under the shared name.
		usm.addUser(new OctetString(MD5DES),
				new UsmUser(new OctetString(MD5DES), AuthMD5.ID, new OctetString("UserName"), PrivDES.ID,
						new OctetString("PasswordUser")));
		// Registers a second entry under the same name with no authentication or privacy
		// protocols.
		usm.addUser(new OctetString(MD5DES), new UsmUser(new OctetString(MD5DES), null, null, null, null));

		mDispathcher.addMessageProcessingModel(new MPv1());
		mDispathcher.addMessageProcessingModel(new MPv2c());
		// MPv3 gets the same USM that is registered globally below, so both use the same user
		// table.
		mDispathcher.addMessageProcessingModel(new MPv3(usm));

		// add all security protocols
		SecurityProtocols.getInstance().addDefaultProtocols();
		SecurityModels.getInstance().addSecurityModel(usm);

		snmpSession = new Snmp(mDispathcher, transport);
		// Routes the PDUs this session receives to processPdu.
		snmpSession.addCommandResponder(this);
		snmpSession.listen();
	}

	/**
	 * Builds the raw message from the event's toString followed by each binding's decoded value
	 * and a semicolon; e.g. values "up" and 3 give the event text plus "up;3;". A PDU with no
	 * bindings yields the event text only.
	 */
	private String getTrapMessages(CommandResponderEvent aCmdRespEvent, PDU aPdu) {
		StringBuffer msg = new StringBuffer();
		msg.append(aCmdRespEvent.toString());
		Vector<? extends VariableBinding> varBinds = aCmdRespEvent.getPDU().getVariableBindings();
		if (varBinds != null && !varBinds.isEmpty()) {
			Iterator<? extends VariableBinding> varIter = varBinds.iterator();
			while (varIter.hasNext()) {
				VariableBinding var = varIter.next();
				msg.append(decodeVariableString(var.getVariable())).append(";");
			}
		}
		return msg.toString();
	}

	/**
	 * OctetString bytes are read as UTF-8 so that text payloads come out readable. UTF-8 is always
	 * supported, so the catch only logs and falls through to toString, the path taken for every
	 * other variable type.
	 */
	private String decodeVariableString(Variable var) {
		if (var instanceof OctetString) {
			OctetString value = (OctetString) var;
			try {
				return new String(value.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("Decode failed.", e);
			}
		}
		return var.toString();
	}
}
