package com.velvera.ssm.server.measure;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The MeasureThread is meant to be used together with {@link MeasureUtil} to do reporting of metrics
 * used to optimize and tweak the scheduling threads calculations and intervals delays. It holds the
 * {@link Measurement} instance that is the place to store all the metrics' values.
 * <p>
 * It creates a receiving server socket bound to an ephemeral port on the loopback address and allows 
 * clients to connect to it via {@link MeasureUtil} to send commands defined in the {@link MeasureEnum}.
 * The various metrics reporting the execution time of threads will be sent
 * via messages to the server socket and processed by {@link MeasureHandler}. It uses
 * {@link MeasureEnum#updateMeasurement(Measurement, String)} to handle the setting of the appropriate
 * metrics values. The 'report summary' command will 
 * output the current in-memory values of the Measurement statistics. 
 */
public class MeasureThread extends Thread {

	/** The logger for logging */
	private static Logger logger = LoggerFactory.getLogger(MeasureThread.class);

	/** Server socket for listening to client */
	private ServerSocket mServerSocket = null;
	/**
	 * Track the port that the server socket is bound to
	 */
	private int mPort = -1;

	/**
	 * Handler threads are daemons, so queued work never keeps the JVM alive.
	 */
	private ThreadFactory threadFactory = ThreadFactoryBuilder.get("MeasureHandler_").deamon().build();

	private ExecutorService mExecutor;

	private Measurement mMeasurement;
	private int threadPoolSize;

	/**
	 * MeasureThread is to start a server socket which hands a handler to the executor when a Socket request
	 * has been sent to the server socket by the client.
	 * @param aMeasurement Measurement handler, which record measurement data to compute appropriate
	 * parameters for measure thread, such as interCheckingDelay.
	 * @param threadPoolSize The capacity of the handler queue.
	 * @throws IOException It is thrown when I/O operation is failed or interrupted.
	 */
	public MeasureThread(Measurement aMeasurement, int threadPoolSize) throws IOException { 
		mMeasurement = aMeasurement;
		this.threadPoolSize = threadPoolSize;
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure, not only a failed bind, is reported to callers as BindException.
			throw new BindException(e.getMessage());
		}
		this.setName("Measure-Listen");
		this.setUncaughtExceptionHandler(DefaultErrorHandler.get());
		// The listener is a daemon and does not block JVM shutdown.
		this.setDaemon(true);
		// The executor is built only after the socket is bound, so a failed bind leaves no pool
		// behind.
		initializeExecutorService();
	}

	private void init() throws IOException {
		Optional<String> loopbackAddressOptional = NetUtils.getLoopbackAddressNoScopeLiteral();
		if (loopbackAddressOptional.isPresent()) {
			// Port 0 lets the OS pick a free ephemeral port. A backlog of 0 means the platform
			// default. Binding to loopback keeps the listener unreachable from other hosts.
			mServerSocket = new ServerSocket(0, 0, InetAddress.getByName(loopbackAddressOptional.get()));
		}else {
			mServerSocket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		}
		
		mPort = mServerSocket.getLocalPort();
	}

	/**
	 * @return get the port that current server socket is bound
	 */
	public int getPort() {
		return this.mPort;
	}

	/**
	 * The server socket is listening on a local port allowing {@link MeasureHandler} threads 
	 * to manage socket communication.
	 */
	public void run() {
		logger.info("LISTENING TO {} : {} ", mServerSocket.getInetAddress(), mPort);
		// This counts consecutive failures. A successful accept resets it to 0.
		int attempt = 0;
		int maxAttempt = 3;
		do {
			if (attempt != 0) {
				// The back-off grows with each failure: 500 ms, then 1000 ms. The third
				// consecutive failure ends the loop and the listener thread.
				ThreadUtil.sleep(500L*attempt, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
			}
			try {
				// wait for client connection
				Socket clientSocket = mServerSocket.accept();
				// The rejection handler shuts the pool down, so a fresh pool is built when the
				// next connection arrives.
				if (mExecutor.isShutdown()) {
					logger.info("restart measure thread pool");
					initializeExecutorService();
				}
				mExecutor.execute(getClientHandler(clientSocket, mMeasurement));
				attempt = 0;
			} catch (SocketException e) {
				attempt++;
				// After close(), accept fails here, or with a NullPointerException caught below.
				// Either way the loop ends after three attempts.
				logger.debug("Server socket is closed", e);
			} catch (Exception e) {
				attempt++;
				logger.error("Internal error: ", e);
			}
			
		} while (attempt < maxAttempt);
	}

	/**
	 * This is protected so subclasses can supply a different Runnable per connection.
	 */
	protected MeasureHandler getClientHandler(Socket aClientSocket, Measurement aMeasurement) {
		return new MeasureHandler(aClientSocket, aMeasurement);
	}

	/*
	 * Close the server socket. Synchronized so concurrent callers do not race.
	 */
	public synchronized void close()
	{
		mExecutor.shutdownNow().forEach(m -> ((MeasureHandler) m).close());
		try {
			mServerSocket.close();
			mServerSocket = null;	
		}
		catch (IOException e) {
			e.printStackTrace();
			logger.debug("Close server socket raising exception: ", e);
		}
	}

	private void initializeExecutorService() {
		// This runs when the single worker is busy and threadPoolSize connections are already
		// queued. It closes every queued client socket, empties the queue and interrupts the
		// running handler.
		RejectedExecutionHandler handler = (r, threadPool) -> {
			// close all client handler
			((MeasureHandler) r).close();
			threadPool.getQueue().forEach(m -> ((MeasureHandler) m).close());
			threadPool.getQueue().clear();
			threadPool.shutdownNow();
			logger.info("shutdown measure thread pool");
		};
		// With a single worker, commands are applied to the Measurement one at a time, and
		// Measurement has no locking of its own. threadPoolSize must be at least 1, or
		// ArrayBlockingQueue throws IllegalArgumentException.
		this.mExecutor = new ThreadPoolExecutor(1,
				1, 0L, TimeUnit.MILLISECONDS,
				new ArrayBlockingQueue<Runnable>(threadPoolSize),
				threadFactory, handler);
	}

}
