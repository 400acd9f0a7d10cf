/*
 * Opens one client connection to an NRPE-style server and uses it for one request and one
 * response. The connection is plain TCP, TLS with a client key store and trust store, or TLS built
 * on AllTrustingTrustManager. Each constructor resolves the host, stores the settings and calls
 * connect(). connect() picks the socket kind from mUseSSL and checkUseKey(), then wraps the socket
 * in buffered data streams. sendRequestPacket writes the packet, then handleResponse reads the
 * reply and closes streams and socket in every case. Key stores are searched in a fixed list of
 * directories and then the classpath, TLS protocol settings come from jcheck_nrpe.properties, and
 * observers can be loaded by class name and notified.
 */
package com.velvera.ssm.nrpe.core;

import com.velvera.ssm.certificate.ISSMCertificateDefinition;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.AllTrustingTrustManager;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.IObserver;
import com.velvera.ssm.plugin.ObservedData;
import com.velvera.ssm.protocol.nrpe.INrpePlusPacket;
import com.velvera.ssm.protocol.nrpe.InvalidPacketException;
import com.velvera.ssm.protocol.nrpe.JNrpeConstants;
import com.velvera.ssm.protocol.nrpe.NrpePacketFactory;
import com.velvera.ssm.protocol.nrpe.PacketVersionEnum;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * 
 * For JCheckNRPE configurations,
 * it supports four ways to execute ssm to check.
 * 
 * 1.false,null,null,null,null
 * 	 means access ssm with normal TCP connection
 * 2.true,null,null,null,null
 * 	 means access ssm with SSL connection without any SSL authentication/certification
 * 3.true,<KeyStore>,<KeyPassword>,<TrustKeyStore>,<TrustKeyStorePassword>
 * 	 means access ssm with SSL connection with SSL authentication/certification
 * 4.true,useDefaultKey
 *   means access ssm with SSL connection with SSL authentication/certification based on default keystore/key
 *   
 */
public class JCheckNrpe {
	
	private static Logger logger = LoggerFactory.getLogger(JCheckNrpe.class);
	
	/**
	 * Must stay above the two password constants: static fields initialize in textual order, so
	 * the decode calls below would otherwise read a null Properties. A load failure surfaces
	 * during class initialization.
	 */
	private static final Properties DEFAULT_PROP = readPasswordProperties();
	
	/**
	 * Default store file names, resolved through getFileStream; the useDefaultKey constructor
	 * pairs them with the decoded default passwords.
	 */
	private static final String DEFAULT_KEY_STORE           = "jchecknrpe.auth";
	private static final String DEFAULT_KEY_PASSWORD        = EncryptorUtil.decode(DEFAULT_PROP.getProperty("DEFAULT_KEY_PASSWORD"));
	private static final String DEFAULT_TRUST_KEY_STORE     = "jchecknrpe.trust";
	private static final String DEFAULT_TRUST_KEY_PASSWORD  = EncryptorUtil.decode(DEFAULT_PROP.getProperty("DEFAULT_TRUST_KEY_PASSWORD"));
	/**
	 * DEFAULT_KEY_ROOT_DIRECTORY is used under the base-path and working-directory locations in
	 * getFileStream, DEFAULT_KEY_DIRECTORY under SSM home and the working directory.
	 */
	private static final String DEFAULT_KEY_ROOT_DIRECTORY  = "certificates";
	private static final String DEFAULT_KEY_DIRECTORY       = "shared/jcheck_nrpe/certificates";
	/**
	 * Looked up first in the working directory, then under SSM home; see readJcheckNrpeCfg.
	 */
	private static final String JCHECK_NRPE_CFG             = "jcheck_nrpe.properties";
	
	/**
	 * Holds a plain Socket or an SSLSocket, depending on which create method ran; closed after
	 * every response.
	 */
	protected Socket mSocket = null; 
	protected DataInputStream mIn; 
	protected DataOutputStream mOut;
	protected InetAddress mServerAddress = null; 
	/**
	 * Seconds; multiplied by 1000 for both the connect timeout and the read timeout, e.g. 10 gives
	 * 10000 ms.
	 */
	protected int mTimeout; 
	protected int mPort;
	/**
	 * Every constructor overwrites this default.
	 */
	protected boolean mUseSSL = true;
	protected List<IObserver> mObserverList = new ArrayList<IObserver>();
	/**
	 * Version of the last sent request, used to label fallback responses when the reply cannot be
	 * read.
	 */
	protected PacketVersionEnum mVerEnum = null;
	/**
	 * All four must be non-null for the key-based TLS path; if any is null and mUseSSL is set, TLS
	 * without keys is used.
	 */
	private String mKeyStore=null;
	private String mKeyStorePassword=null;
	private String mTrustKeyStore=null;
	private String mTrustKeyStorePassword=null;
	
	/**
	 * Reads JCheckNrpe.properties from the classpath relative to this class; an IOException is
	 * rethrown unchecked.
	 */
	private static Properties readPasswordProperties(){
		
		try {
			return FileUtil.loadPropertiesFromClasspath(JCheckNrpe.class,"JCheckNrpe.properties");
		} catch (IOException ex){
			throw new UnhandledException(ex);
		}
		
	}
	
	/**
	 * Uses the default NRPE port and timeout; this constructor connects immediately, so an
	 * unreachable host fails here.
	 */
	public JCheckNrpe(String aServerAddr,boolean aIsUseSSL) throws IOException
	{ 
		this(aServerAddr,JNrpeConstants.DEFAULT_NRPE_PORT,JNrpeConstants.DEFAULT_TIMEOUT_SECONDS,aIsUseSSL);
	}
	
	public JCheckNrpe(String aServerAddr,int aPort,boolean aIsUseSSL) throws IOException
	{ 
		this(aServerAddr,aPort,JNrpeConstants.DEFAULT_TIMEOUT_SECONDS,aIsUseSSL);
	}
	public JCheckNrpe(String aServerAddr,int aPort,int aTimeout,boolean aIsUseSSL) throws IOException
	{ 
		// Throws UnknownHostException before any connection attempt if the name cannot be
		// resolved.
		mServerAddress= InetAddress.getByName(aServerAddr); 
		mPort= aPort; 
		mTimeout= aTimeout; 
		mUseSSL= aIsUseSSL; 
		connect(); 
	}
	
	/**
	 * With aUseDefaultKey false the key fields stay null, so an SSL connection is made without
	 * keys; with true the default store names and decoded passwords are used.
	 */
	public JCheckNrpe(String aServerAddr, int aPort, int aTimeout, boolean aIsUseSSL, boolean aUseDefaultKey) throws IOException{
		mServerAddress= InetAddress.getByName(aServerAddr); 
		mPort= aPort; 
		mTimeout= aTimeout; 
		mUseSSL= aIsUseSSL; 
		if(aUseDefaultKey){
			mKeyStore                 =DEFAULT_KEY_STORE;
			mKeyStorePassword         =DEFAULT_KEY_PASSWORD;
			mTrustKeyStore            =DEFAULT_TRUST_KEY_STORE;
			mTrustKeyStorePassword    =DEFAULT_TRUST_KEY_PASSWORD;
		}
		connect(); 
	}
	
	/**
	 * All four key arguments must be non-null for key-based TLS; any null selects TLS without keys
	 * when aIsUseSSL is true.
	 */
	public JCheckNrpe(String aServerAddr, int aPort, int aTimeout, boolean aIsUseSSL, 
			String aKeyStore,String aKeyPassword,String aTrustKeyStore,String aTrustKeyPassword)
			throws UnknownHostException, IOException 
	{
		mServerAddress= InetAddress.getByName(aServerAddr); 
		mPort= aPort; 
		mTimeout= aTimeout; 
		mUseSSL= aIsUseSSL; 
		mKeyStore=aKeyStore;
		mKeyStorePassword=aKeyPassword;
		mTrustKeyStore=aTrustKeyStore;
		mTrustKeyStorePassword=aTrustKeyPassword;
		connect();
	}
	
	/**
	 * Dispatch: SSL with all four key settings goes to createSSLSocket, SSL otherwise to
	 * createSSLSocketWithoutKey, and no SSL to createSocket. Calling it again after a response
	 * replaces the closed socket and streams, so another request can be sent.
	 */
	public void connect() throws IOException { 
		try { 
			if (mUseSSL && checkUseKey()) { /* connect */ createSSLSocket(); } 
			else if(mUseSSL && !checkUseKey()) { createSSLSocketWithoutKey();}
			else{ 
				createSocket(); 
			} 
		} catch (SocketTimeoutException e) { 
			// Only a SocketTimeoutException is caught here; the socket is closed before it is
			// rethrown.
			close();
			/* *********TimeOut here */ 
			throw e; 
		} 
		// Streams must exist before sendRequestPacket writes to mOut.
		createIOStreams(); 
	}
	protected void createSocket() throws IOException { 
		logger.debug("Connecting to {} Port {}",mServerAddress, mPort); 
		mSocket= new Socket(); 
		// Read timeout is set before connecting, so the response read is bounded as well.
		mSocket.setSoTimeout(mTimeout*1000); 
		InetSocketAddress addr = new InetSocketAddress(mServerAddress,mPort); 
		mSocket.connect(addr,mTimeout*1000); 
	}
	/**
	 * Builds an SSLContext from a JKS key store and a JKS trust store located by getFileStream.
	 * connect reaches it only when checkUseKey() holds, so the password toCharArray calls cannot
	 * see null.
	 */
	protected void createSSLSocket()throws IOException { 
		logger.debug("Connecting to {} Port {} with KeyStore '{}' and TrustKeyStore '{}'",
				mServerAddress, mPort, mKeyStore, mTrustKeyStore); 
		
		InputStream keyStoreIS = null;
		InputStream trustKeyStoreIS = null;
		
		try {
			KeyStore keyStore= KeyStore.getInstance("JKS");
			keyStoreIS = getFileStream(mKeyStore);
			// A wrong password makes load throw IOException, which propagates to the caller rather
			// than being wrapped.
			keyStore.load(keyStoreIS,mKeyStorePassword.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The same password unlocks the private key, so the key entry must share the store
			// password.
			kmf.init(keyStore,mKeyStorePassword.toCharArray());
			
			KeyStore trustKeyStore = KeyStore.getInstance("JKS");
			trustKeyStoreIS = getFileStream(mTrustKeyStore);
			trustKeyStore.load(trustKeyStoreIS, mTrustKeyStorePassword.toCharArray());
			
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustKeyStore);
	        
			// Reads jcheck_nrpe.properties on every call; "TLS" is used when the file or key is
			// absent.
			String protocol = readJcheckNrpeCfg("protocol", "TLS");
			 
			SSLContext sslContext = SSLContext.getInstance(protocol);
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
			
			SSLSocket sslsocket = (SSLSocket)sslContext.getSocketFactory().createSocket();
			sslsocket.setUseClientMode(true);
			sslsocket.setSoTimeout(mTimeout * 1000);
			// The engine is created only to read the context's protocol lists for selectProtocols.
			SSLEngine sslEngine = sslContext.createSSLEngine();
			String[] tlsArray = selectProtocols(sslEngine.getEnabledProtocols(), sslEngine.getSupportedProtocols());
			sslsocket.setEnabledProtocols(tlsArray);
		
			
			// Exclude SSL, NULL and anonymous cipher suites
			String[] cipherList = Arrays.stream(sslsocket.getSupportedCipherSuites())
			.filter(s -> !s.contains("SSL"))
			.filter(s -> !s.contains("NULL"))
			.filter(s -> !s.contains("anon"))
			.toArray(String[]::new);
			
			// Filtering is a case-sensitive substring match: e.g.
			// TLS_ECDH_anon_WITH_AES_128_CBC_SHA and TLS_RSA_WITH_NULL_SHA256 are dropped,
			// TLS_AES_128_GCM_SHA256 is kept.
			sslsocket.setEnabledCipherSuites(cipherList);
				
			InetSocketAddress addr = new InetSocketAddress(mServerAddress,mPort);
			sslsocket.connect(addr,mTimeout*1000);
			// Assigned only after a successful connect, so a failure leaves mSocket as it was.
			mSocket = sslsocket;
		} catch (KeyStoreException | NoSuchAlgorithmException 
				| CertificateException | UnrecoverableKeyException 
				| KeyManagementException e) { 
			// Security setup failures become unchecked; IOExceptions such as a missing store file
			// pass through unchanged.
			throw new UnhandledException(e);
		}finally{
            // load has already read both stores, so the files are closed whether or not connecting
            // succeeded.
            Cleaner.close(keyStoreIS);
            Cleaner.close(trustKeyStoreIS);
		}
	}
	
	/**
	 * Chooses the TLS versions to enable. If enableProtocols is set in jcheck_nrpe.properties, its
	 * comma-separated, trimmed entries are kept in file order when listed in supportedProtocols,
	 * and duplicates collapse in the LinkedHashSet; otherwise TLSv1.3 and TLSv1.2 are used without
	 * checking support. SSL names are then removed. Example: "TLSv1.2, TLSv1.1, SSLv3" with
	 * supported [TLSv1.3, TLSv1.2, SSLv3] logs TLSv1.1 as unsupported, gives {TLSv1.2, SSLv3}, and
	 * returns [TLSv1.2].
	 */
	public String[] selectProtocols(String[] enabledProtocols, String[] supportedProtocols) {
		Set<String> selected_protocols = new LinkedHashSet<>();
		List<String> includeProtocols;
		List<String> excludeProtocols;
		String enableProtocol = readJcheckNrpeCfg("enableProtocols", null);
		if (StringUtils.isNotEmpty(enableProtocol)) {
			includeProtocols = Arrays.stream(enableProtocol.split(",")).map(String::trim).collect(Collectors.toList());
			for (String protocol : includeProtocols) {
				
				if (Arrays.asList(supportedProtocols).contains(protocol)) {
					selected_protocols.add(protocol);
				} else {
					logger.info("Protocol {} not supported in {}", protocol, Arrays.asList(supportedProtocols));
				}
			}
		} else {
			selected_protocols.add("TLSv1.3");
			selected_protocols.add("TLSv1.2");
		}
		
		excludeProtocols = Arrays.asList("SSL", "SSLv2", "SSLv2Hello", "SSLv3");
		selected_protocols.removeAll(excludeProtocols);
		
		// An empty array is still returned, and callers pass it to setEnabledProtocols as is.
		if(selected_protocols.isEmpty()) {
			logger.warn("No selected protocols from {}", Arrays.asList(supportedProtocols));
		}
		return selected_protocols.toArray(new String[selected_protocols.size()]);
		
	}
	
	
	/**
	 * TLS path used when any key setting is null: the context gets no key managers and only the
	 * trust manager from AllTrustingTrustManager.getInstance(). Protocols come from
	 * selectProtocols as in createSSLSocket, and cipher suites stay at the socket's defaults.
	 */
	protected void createSSLSocketWithoutKey() throws IOException{
		logger.debug("Connecting to {} Port {}", mServerAddress,mPort);
		TrustManager[] trustAllCerts = new TrustManager[] { AllTrustingTrustManager.getInstance() };
		
		try {
			String protocol = readJcheckNrpeCfg("protocol", "TLS");
			
			SSLContext sslContext = SSLContext.getInstance(protocol);
			sslContext.init(null, trustAllCerts, new SecureRandom());
			SSLSocketFactory factory = sslContext.getSocketFactory();
			
			SSLSocket sslsocket = (SSLSocket) factory.createSocket();
			sslsocket.setUseClientMode(true);
			sslsocket.setSoTimeout(mTimeout * 1000);
			SSLEngine sslEngine = sslContext.createSSLEngine();
			String[] tlsArray = selectProtocols(sslEngine.getEnabledProtocols(), sslEngine.getSupportedProtocols());
			sslsocket.setEnabledProtocols(tlsArray);
			InetSocketAddress addr = new InetSocketAddress(mServerAddress, mPort);
			sslsocket.connect(addr, mTimeout * 1000);
			mSocket = sslsocket;
			
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			// Only context setup failures are wrapped; IOExceptions from connecting propagate.
			throw new UnhandledException(e);
		}
		
	}
	
	/**
	 * Returns the key's value from jcheck_nrpe.properties, preferring a copy in the working
	 * directory over the one under SSM home's shared/jcheck_nrpe. The file is reread on each call.
	 * A missing or unreadable file is logged at warn and, like a missing key, yields defaultValue,
	 * which may be null.
	 */
	private String readJcheckNrpeCfg(String key, String defaultValue) {
		Path path = Paths.get(JCHECK_NRPE_CFG);
		if (!path.toFile().exists()) {
			path = Paths.get(SsmHomeUtil.getPath("shared/jcheck_nrpe/" + JCHECK_NRPE_CFG));
		}
		try (InputStream stream = Files.newInputStream(path)) {
			
			Properties config = new Properties();
			config.load(stream);
			String property = config.getProperty(key);
			return property == null ? defaultValue : property;
		} catch(IOException e) {
			logger.warn("can not load {} '{}'",
					JCHECK_NRPE_CFG, path.toFile().getAbsolutePath());
			return defaultValue;
		}
	}
		
	/**
	 * Buffers the socket streams, so writes reach the wire only on flush; on failure the
	 * connection is closed before the exception leaves.
	 */
	protected void createIOStreams() throws IOException { 
		boolean hasException= false; 
		try { 
			BufferedOutputStream buffOut= new BufferedOutputStream(mSocket.getOutputStream()); 
			BufferedInputStream buffIn= new BufferedInputStream(mSocket.getInputStream());
			mIn= new DataInputStream(buffIn); 
			mOut= new DataOutputStream(buffOut); 
		} catch (IOException ioe) { 
			hasException= true; 
			throw ioe; 
		} finally { 
			if (hasException) { 
				close(); 
			} 
		} 
	}
	
	/**
	 * Writes the packet and reads exactly one reply, and the connection is closed afterwards in
	 * every case, so another call needs connect() first. Write failures close and rethrow, while
	 * read failures come back as an unknown response packet instead of an exception.
	 */
	public INrpePlusPacket sendRequestPacket(INrpePlusPacket aReq) throws IOException { 
		INrpePlusPacket rep = null; 
		// Recorded before writing so handleResponse can label fallback packets with the request's
		// version.
		mVerEnum= aReq.getPacketVersion(); 
		byte[] data= null; 
		try { 
            data= aReq.getBytes();
            logger.debug("NRPE Client --> NRPE Server = {} ", data.length); 
			mOut.write(data); 
			// Needed because the buffered stream would otherwise keep the request, and the server
			// would get nothing to answer.
			mOut.flush(); 
		} catch (IOException e) { 
			close(); 
			throw e; 
		} 
		
		rep = handleResponse();
		return rep; 
	}

	/**
	 * Maps read errors to unknown response packets. An invalid packet keeps its own message and
	 * version. End of stream gives "Data Underflow", and other IOExceptions give their message, or
	 * "IOException" when it is null; both use mVerEnum.
	 */
	private INrpePlusPacket handleResponse() {
		INrpePlusPacket rep;
		rep = null; 
		try{
			rep= NrpePacketFactory.createNrpeResponsePacket(mIn);
		}catch(InvalidPacketException ex) {
			rep= NrpePacketFactory.createUnknownResponsePacket(ex.getMessage(),ex.getVersion());
			return rep;
		}catch (EOFException e) {
			rep= NrpePacketFactory.createUnknownResponsePacket("Data Underflow",mVerEnum);
			return rep;
		}catch(IOException e){
			rep= NrpePacketFactory.createUnknownResponsePacket(null == e.getMessage()?"IOException":e.getMessage(),mVerEnum);
			return rep;
		}finally{
			// Runs on success and in every caught case, ending the connection after one exchange.
			close();
		}
		
		return rep;
	}
	
	/**
	 * Closes output, then input, then socket via Cleaner; reached on timeout, stream setup
	 * failure, write failure and after every response.
	 */
	private void close() { 
        Cleaner.close(mOut);
        Cleaner.close(mIn);
        Cleaner.close(mSocket);
	}
	
	public boolean isUseSSL() { 
		return mUseSSL; 
	} 
	
	/**
	 * Setters change state read only by the next connect(); an open connection is not affected.
	 */
	public void setUseSSL(boolean aUseSSL) { 
		mUseSSL = aUseSSL; 
	} 
	
	public InetAddress getServer() { 
		return mServerAddress; 
	} 
	public void setServer(InetAddress aServer) { 
		mServerAddress = aServer; 
	} 
	
	public int getPort() { 
		return mPort; 
	} 
	public void setPort(int aPort) { 
		mPort = aPort; 
	} 
	
	/**
	 * Returns the live list, so callers can add observers to it directly.
	 */
	public List<IObserver> getObserverList() { 
		return mObserverList; 
	} 
	
	public void setObserverList(List<IObserver> aObserverList) { 
		mObserverList = aObserverList; 
	}
	
	/** 
	 * @param aObj String containing list of fully qualified class names of observers to subscribe to notifications 
	 * separated by ';'
	 */ 
	public void processSubscription(String aObj) { 
		// aObj must be non-null. Each ';'-separated entry is loaded and created with its
		// no-argument constructor, e.g. "a.B;c.D" adds two observers. Entries are not trimmed, so
		// in "a.B; c.D" the second entry " c.D" is not found. An entry that fails to load or
		// instantiate is logged and skipped, and the rest still subscribe.
		String[] observers = aObj.split(";"); 
		Class<?> oclass = null; 
		
		for (String observer : observers) { 
			try { 
				oclass = Class.forName(observer); 
				
				// The created instance is cast to IObserver before being added.
				mObserverList.add((IObserver)oclass.newInstance()); 
			} catch (ClassNotFoundException e) { 
				e.printStackTrace(); 
				logger.error("JCHECK_NRPE: Class Not Found, exception: {}", e.getMessage()); 
			} catch (InstantiationException e) { 
				logger.error("JCHECK_NRPE: Instantiation Error, exception: {}", e.getMessage()); 
			} catch (IllegalAccessException e) { 
				logger.error("JCHECK_NRPE: Illegal Access, exception: {}", e.getMessage()); 
			} 
		} 
	} 
	
	/**
	 * Observers are called in list order; an exception from one stops the remaining calls.
	 */
	public void notifyObservers(ObservedData aData) { 
		for (IObserver observer : mObserverList) { 
			observer.notify( aData.getExitCode(),aData.getMessage(),aData.getInstanceId(), aData.getHostObjectId()); 
		} 
	}
	
	/**
	 * Resolves file against the resource URL of the same name next to this class and returns its
	 * path with %20 turned into spaces. When no URL can be built, for example because no resource
	 * is found and file has no protocol, it falls back to file's absolute path from the working
	 * directory. It also prints the resource URL to standard output.
	 */
	protected static String getFileLocation(String file) {
		URL dirUrl = JCheckNrpe.class.getResource(file);
		System.out.println(dirUrl);
		String path = "";
		try {
			URL fileUrl = new URL(dirUrl, file);
			path = fileUrl.getPath().replaceAll("%20", " ");
		} catch (MalformedURLException e) {
			path = new File(file).getAbsolutePath();
		}
		return path;
	}
	
	/**
	 * Returns an open stream for the first existing file. The search starts with the SsmHomeUtil
	 * path joined directly to shared/jcheck_nrpe/certificates, then the same directory under the
	 * SSM_HOME environment variable and system property. Next come certificates under
	 * jcheck_nrpe.basepath, BASE and BASEPATH, then several locations under user.dir, and last the
	 * classpath. The caller owns the stream and must close it.
	 */
	protected static InputStream getFileStream(String aFileString) throws FileNotFoundException{
		File file = null;
		if (logger.isDebugEnabled()){
			logger.debug("dump path SSM_HOME={}"	, System.getenv("SSM_HOME"));
			logger.debug("dump path BASE={}"		, System.getenv("BASE"));
			logger.debug("dump path BASEPATH={}"	, System.getenv("BASEPATH"));
			logger.debug("dump path user.dir={}"	, System.getProperty("user.dir"));
			logger.debug("dump path jcheck_nrpe.basepath={}"	, System.getProperty("jcheck_nrpe.basepath"));
		}
		
		file = new File(SsmHomeUtil.getSsmHomePath() + DEFAULT_KEY_DIRECTORY + File.separator + aFileString);
		if (file.exists()) {
			return new FileInputStream(file);
		}
		
		// An unset variable or property gives a path starting with "null", which normally does not
		// exist, so the search moves on.
		file = new File(System.getenv("SSM_HOME") + File.separator + DEFAULT_KEY_DIRECTORY + File.separator + aFileString);
		if (file.exists()) {
			return new FileInputStream(file);
		}
		
		file = new File(System.getProperty("SSM_HOME") + File.separator + DEFAULT_KEY_DIRECTORY + File.separator + aFileString);
		if (file.exists()) {
			return new FileInputStream(file);
		}
		
		file = new File(System.getProperty("jcheck_nrpe.basepath") + File.separator + DEFAULT_KEY_ROOT_DIRECTORY + File.separator+ aFileString);
		if (file.exists()) {
			return new FileInputStream(file);
		}
		
		file = new File(System.getenv("BASE") + File.separator + DEFAULT_KEY_ROOT_DIRECTORY + File.separator + aFileString);
		if (file.exists()) {
			return new FileInputStream(file);
		}
		
		file = new File(System.getenv("BASEPATH") + File.separator + DEFAULT_KEY_ROOT_DIRECTORY + File.separator + aFileString);
		if (file.exists()) {
			return new FileInputStream(file);
		}
		
		file = new File(System.getProperty("user.dir") + File.separator + DEFAULT_KEY_ROOT_DIRECTORY + File.separator + aFileString);
		if (file.exists()) { 
			return new FileInputStream(file); 
		}

		// the server key pair where the certificate tool writes it, e.g. in the agent's home
		file = new File(System.getProperty("user.dir") + ISSMCertificateDefinition.SERVER_PATH + aFileString);
		if (file.exists()) { 
			return new FileInputStream(file); 
		}

		file = new File(System.getProperty("user.dir") + File.separator + DEFAULT_KEY_DIRECTORY + File.separator + aFileString);
		if (file.exists()) { 
			return new FileInputStream(file); 
		}
		
		file = new File(System.getProperty("user.dir") + File.separator + ".." + File.separator + ".." + File.separator + DEFAULT_KEY_DIRECTORY + File.separator + aFileString);
		if (file.exists()) { 
			return new FileInputStream(file); 
		}
		
		// Without a leading '/', the name resolves inside this class's package.
		InputStream inputStream = JCheckNrpe.class.getResourceAsStream(aFileString);
		if (inputStream == null) {
			throw new FileNotFoundException("File not found in class path:" + aFileString);
		}
		return inputStream;
	}

	public String getKeyStore() {
		return mKeyStore;
	}
	
	public void setKeyStore(String aKeyStore) {
		mKeyStore = aKeyStore;
	}
	
	public String getKeyStorePassword() {
		return mKeyStorePassword;
	}
	
	public void setKeyStorePassword(String aKeyStorePassword) {
		mKeyStorePassword = aKeyStorePassword;
	}
	
	public String getTrustKeyStore() {
		return mTrustKeyStore;
	}
	
	public void setTrustKeyStore(String aTrustKeyStore) {
		mTrustKeyStore = aTrustKeyStore;
	}
	
	public String getTrustKeyStorePassword() {
		return mTrustKeyStorePassword;
	}
	
	public void setTrustKeyStorePassword(String aTrustKeyStorePassword) {
		mTrustKeyStorePassword = aTrustKeyStorePassword;
	}
	
	// True only when key store, trust key store and both passwords are set
	private boolean checkUseKey()
	{
		// Guards createSSLSocket, which calls toCharArray on both passwords.
		return (mKeyStore!=null 
				&& mKeyStorePassword!=null
				&& mTrustKeyStore!=null
				&& mTrustKeyStorePassword!=null);
	}
}
