/*
 * Packs and hands out one ISO per ticket for the hosts (BMC addresses) registered to it.
 * registerHost binds a host to a ticket, stores the ticket id itself as a placeholder in the
 * ticket table, and submits an IsoCreator to the thread pool. The creator copies the source ISO
 * folder, generates an answer file, packs a new ISO, swaps the placeholder for the ISO path and
 * calls notify. notify releases the ticket's semaphore and passes each listener all hosts sharing
 * the ticket. Removing the last listener of a ticket cancels its job and deletes its files; the
 * maps are static and shared by the single instance.
 */
package com.velvera.ssm.deployos.iso.provider.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.DeployArgument;
import com.velvera.ssm.deployos.DeployOS;
import com.velvera.ssm.deployos.DeployOSUtil;
import com.velvera.ssm.deployos.iso.provider.IIsoProvider;
import com.velvera.ssm.deployos.iso.provider.IIsoStatusListener;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsoProviderImp implements IIsoProvider {

	/** The logger for ISO Provider. */
	private static Logger logger = LoggerFactory.getLogger(IsoProviderImp.class);

	/** The map for temp ticket record. */
	private static volatile Map<String /* Ticket Id */, String /* Iso file path */> mTickets = new ConcurrentHashMap<>();
	
	/** The map for consumer. */
	private static volatile Map<String /* Host */, String /* Ticket Id */> mConsumers = new ConcurrentHashMap<>();
	
	/** The map for temp debug answer file record. */
	private static volatile Map <String /* Ticket Id */, String /* Debug answer file path */> mDebugAnswerFiles = new ConcurrentHashMap<>();

	/** The thread pool for creating ISO. */
    private ThreadPoolExecutor mTPExecutor = null;
    
	/** The semaphore per ticket, so that only one ISO is created for a ticket at a time. */
    private static Map<String, Semaphore> mSMap = new Hashtable<>();
    
	/** The container that manages listener objects. */
    private CopyOnWriteArraySet<IIsoStatusListener> mStatusListeners = new CopyOnWriteArraySet<>();

    /**
     * Future of the IsoCreator per ticket, kept so removeIsoStatusListener can cancel a job that
     * is still running.
     */
    private static volatile Map<String, Future<?>> mJobs = new ConcurrentHashMap<>();

    /**
     * Private so the only instance comes from getInstance; the pool size of two and 60-second live
     * time are handed to ThreadPoolBuilder.
     */
    private IsoProviderImp() {
        this.mTPExecutor = ThreadPoolBuilder.custom()
            .poolSize(2)
            .liveTimeSec(60)
            .threadName("IsoProvider_")
            .enableShutdownHook()
            .buildReuse();
    }

    /**
     * Helps to create singleton object in a thread safe way by lazy loading.
     */
    private static class InstanceHolder {
        /**
         * The JVM initializes this holder once, on the first getInstance call, under
         * class-initialization locking.
         */
        private static final IsoProviderImp INSTANCE = new IsoProviderImp();
    }

    public static IIsoProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

	@Override
	public void registerHost(String aTicketId, String[] aArgument) {

	    if (null == aTicketId) {
	        return ;
	    }

		// The host key is the BMC address parsed from the arguments; without one, nothing is
		// registered.
		DeployArgument da = DeployOS.parse(aArgument);
		String aHost = da.getBmcAddress();

		logger.debug("DeployArgument: host={}", aHost);

		if (null == aHost) {
            return ;
        }

		// putIfAbsent keeps a host's first ticket: after registering host A with T1 and then T2, A
		// still resolves to T1, though T2 is still prepared.
		mConsumers.putIfAbsent(aHost, aTicketId);
		// Each call puts a fresh one-permit fair semaphore, replacing any earlier one for the
		// ticket.
		mSMap.put(aTicketId, new Semaphore(1, true));

        /* Prepare Iso */
        prepareIso(aTicketId, da);
	}

	private void prepareIso(String aTicketId, DeployArgument aDa) {

		// A ticket already in the table is either still being packed (value equals the ticket id,
		// so nothing is done) or has a packed ISO, in which case listeners are told at once with
		// OK.
		if (null != mTickets.get(aTicketId)) {
			logger.debug("Ticket : {} already exists.", aTicketId);

			String dvdIso = mTickets.get(aTicketId);
			if (!dvdIso.equals(aTicketId)) {
				logger.info("Ticket : {}, ISO has been packed.", aTicketId);
				IPluginState mStatus = new PluginStateImpl(ExitCodeEnum.OK, dvdIso + " is created.");
				notify(mStatus, aTicketId);
			}

			return ;
		}

		// placeholder entry until the ISO has been packed
		mTickets.put(aTicketId, aTicketId);

		// tryAcquire takes the single permit without blocking; notify gives it back once the
		// creator finishes.
		if (mSMap.get(aTicketId).tryAcquire()) {

			logger.info("Ticket : {}, ISO is requested by {}.", aTicketId, Thread.currentThread());
			IsoCreator isoCreator = new IsoCreator((IsoProviderImp) IsoProviderImp.getInstance(), aTicketId, aDa.getKsPath(),
					aDa.getIsoPath(), aDa.isUEFI());

			mJobs.put(aTicketId, mTPExecutor.submit(isoCreator));
		} else {
			logger.warn("ISO has been requested. Ignore the request by {}.", Thread.currentThread());
		}
	}

	@Override
	public File getIsoFile(String aHost) {

	    if (null == aHost) {
            return null;
        }

	    String ticketId = mConsumers.get(aHost);

		if (null == ticketId) {
            return null;
        }

	    // While packing is in progress the table holds the ticket id itself, so the File names the
	    // ticket id; after packing it is the ISO path such as ./bootimage/T1.iso.
	    String file = mTickets.get(ticketId);
	    File f = null == file? null : new File(file);
		return f;
	}

    @Override
    public File getDebugAnswerFile(String aHost) {

        if (null == aHost) {
            return null;
        }

        String ticketId = mConsumers.get(aHost);

        if (null == ticketId) {
            return null;
        }

        String file = mDebugAnswerFiles.get(ticketId);
        return null == file? null : new File(file);
    }

    /**
     * Reverse lookup over the host-to-ticket map, scanning every entry; returns an empty list when
     * no host holds the ticket.
     */
    private List<String> getHosts(String aTicketId) {

        List<String> hosts = new LinkedList<>();

        Iterator<Entry<String, String>> iter = mConsumers.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();

            String ticket = entry.getValue();

            if (!ticket.equals(aTicketId)) {
                continue;
            }

            hosts.add(entry.getKey());
        }

        return hosts;
    }

	@Override
	public void notify(IPluginState aStatus, String aTicketId) {

		logger.debug("Ticket : {}, listener size : {}, Notify pack iso result = {}", aTicketId, mStatusListeners.size(),
				aStatus.getSummary());
		Semaphore semaphore = mSMap.get(aTicketId);
		if (null != semaphore) {
			semaphore.release();
		}

		Iterator<IIsoStatusListener> iter = mStatusListeners.iterator();

		while (iter.hasNext()) {
			IIsoStatusListener listener = iter.next();

			if (null == listener) {
                continue;
            }

			// Every listener receives the full host list for the ticket; an exception from one
			// listener is logged and the loop moves on to the rest.
			try {
			    listener.notify(aStatus, getHosts(aTicketId));
			} catch (Exception e) { // Swallow all exceptions from notify
                e.printStackTrace();
                logger.warn("Fails to notify IsoStatusListener({}). ex = {}", listener, e);
            }
		}
	}

	@Override
	public void addIsoStatusListener(IIsoStatusListener aListener) {

	    logger.debug("Add IsoStatusListener , host = {}", aListener.getHost());
	    // The set ignores a listener already present, so adding it twice keeps one entry.
	    mStatusListeners.add(aListener);
	}

	@Override
	public void removeIsoStatusListener(IIsoStatusListener aListener) {

	    if (null == aListener) {
			return ;
		}
		
		// Only a registered listener triggers cleanup, so removing the same listener a second time
		// does nothing.
		if (!mStatusListeners.contains(aListener)) {
            return ;
        }

		String host = aListener.getHost();

        logger.debug("Remove IsoStatusListener , host = {}", host);

        mStatusListeners.remove(aListener);

        String ticketId = mConsumers.get(host);

        // The host is unbound from its ticket whether or not other hosts still share it.
        mConsumers.remove(host);

        /* The host has no registered ticket. */
        if (null == ticketId) {
            return ;
        }

        /*
         * Other listeners may use the same ticketId to fetch
         * ISO file, keep the one and return.
         */
        if (mConsumers.containsValue(ticketId)) {
            return ;
        }

        /*
         * There is "NO" plugins (with the same ticketId) using
         * our service, it is safe for us to interrupt and 
         * remove the thread which is creating iso file.
         */
        Future<?> job = mJobs.remove(ticketId);
        if (job != null && !job.isDone()) {
            logger.info("Cancel {}", ticketId);
            // cancel(true) interrupts the creator thread if it is running.
            job.cancel(true);
        }

        /* Remove cached iso file. */
        String dvdIso = mTickets.get(ticketId);

        // Once the ticket entry is gone, a creator still running fails its replace of the
        // placeholder and deletes its own ISO and debug answer file.
        mTickets.remove(ticketId);
        mSMap.remove(ticketId);

		/*
		 * The ISO has not been packed for this ticket, so there
		 * is no file to clean up.
		 * */
        if (dvdIso.equals(ticketId)) {
            return ;
        }
        
        /* Clean tmp answer file */
        FileUtil.deleteEx(mDebugAnswerFiles.get(ticketId));
        mDebugAnswerFiles.remove(ticketId);

        boolean isCleanup = FileUtil.deleteEx(dvdIso);

        logger.info("No more host is using the ISO({}), thus it has been removed. Clean status = {}.", dvdIso,
                isCleanup);
	}

    @Override
    public void removeIsoStatusListeners() {

        // CopyOnWriteArraySet iterates over a snapshot, so removing listeners inside forEach does
        // not disturb the iteration.
        mStatusListeners.forEach(this::removeIsoStatusListener);
    }

    @Override
    public CopyOnWriteArraySet<IIsoStatusListener> getIsoStatusListener() {
        return mStatusListeners;
    }

    /**
     * Builds the ISO for one ticket on a pool thread; the outcome is kept in mStatus and reported
     * through the parent's notify.
     */
    public static class IsoCreator implements Runnable {

		private String mTicketId;
		private String mKsPath;
		private String mIsoPath;
		private String mTmpFolder = "./bootimage";
		private IPluginState mStatus = null;
		private IsoProviderImp mParent;
		private boolean mUEFI = false;

		public IsoCreator(IsoProviderImp aParent, String aTicketId, String aKsPath, String aIsoPath, boolean aUEFI) {
			mParent = aParent;
			mTicketId = aTicketId;
			mKsPath = aKsPath;
			mIsoPath = aIsoPath;
			mUEFI = aUEFI;
		}

		@Override
		public void run() {

			// For mIsoPath /mnt/rhel8 and ticket T1 this is ./bootimage/rhel8_T1, with the ISO at
			// ./bootimage/T1.iso and the debug copy at deploy/logs/T1.cfg.
			String destFolder = StringUtil.apendStrings(
					mTmpFolder, 
					File.separator,
					new File(mIsoPath).getName(),
					"_",
					mTicketId);

			String destIso = StringUtil.apendStrings(
					mTmpFolder, 
					File.separator, 
					mTicketId, 
					".iso");

			Path debugAnswerFilePath = Paths.get(
					"deploy", 
					"logs", 
					mTicketId + ".cfg");

			try {

				logger.info("Ticket : {} , Copying ISO folder from {} to {}", mTicketId, mIsoPath, destFolder);
				FileUtil.copy(mIsoPath, destFolder);

				logger.info("Ticket : {} , Generating a new answer file({}), UEFI={}", mTicketId, mKsPath, mUEFI);
				// The answer file is generated inside the copied folder so it is packed into the
				// new ISO; a copy is kept under deploy/logs for getDebugAnswerFile.
				String answerFilePath = DeployOSUtil.genAnswerFile(destFolder, mKsPath, mUEFI);

				FileUtil.copy(answerFilePath,debugAnswerFilePath.toString());

				logger.info("Ticket : {} , Packing ISO folder {} to {}, UEFI={}", mTicketId, destFolder, destIso, mUEFI);
				DeployOSUtil.packIso(destFolder, destIso, mUEFI);

				logger.info("Ticket : {} , Updating iso file to ticket table.", mTicketId);
				// The swap succeeds only while the placeholder is still there, that is, while the
				// ticket has not been removed during packing.
				if (mTickets.replace(mTicketId, mTicketId, destIso)) {
					mDebugAnswerFiles.put(mTicketId, debugAnswerFilePath.toString());
					mStatus = new PluginStateImpl(ExitCodeEnum.OK, destIso + " is created.");
				} else {
					FileUtil.deleteEx(destIso);
					FileUtil.deleteEx(debugAnswerFilePath.toString());
					mStatus = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Ticket " + mTicketId + " is no longer registered.");
				}

			} catch (Throwable t) {

				// Any Throwable, Errors included, ends here; the ticket table keeps its
				// placeholder, so getIsoFile still returns the ticket-id file.
				logger.error("Ticket : {} , Fails to create a new ISO. throwable = {}", mTicketId, t.getStackTrace());
				FileUtil.deleteEx(debugAnswerFilePath.toString());
				mStatus = new PluginStateImpl(ExitCodeEnum.CRITICAL, t.getMessage());

			}

			finally {

				// The working folder is deleted on every path, and notify always runs, so the
				// semaphore is released and listeners hear the result on success or failure.
				FileUtil.deleteEx(destFolder);

				mParent.notify(mStatus, mTicketId);
			}
		}

	}

}
