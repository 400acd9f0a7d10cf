/*
 * Watches a deploy folder for .iso files, waits until each file stops changing, then unpacks it on
 * a worker pool into a sibling folder with the same base name and deletes the .iso. One daemon
 * watcher thread, started by startListening, first queues every .iso already present. It then
 * loops on a WatchService: create events record a file's size, modification time and check time in
 * three pending maps, and each quiet poll calls checkISOSizeAndExtract to submit files that are
 * unchanged after expiredTime. Extraction tasks share runningSet, runningTasks, failedPaths,
 * failedCheckNum and ignorePaths with the watcher and with public callers. A name that fails three
 * counted times moves to ignorePaths, and fetchIsoState derives each entry's state from the folder
 * contents, cached for one second.
 */
package com.velvera.ssm.deployos.iso;

import com.google.common.base.Suppliers;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.isoutil.ISOUtil;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsoManager {

    private final static Logger logger = LoggerFactory.getLogger(IsoManager.class);

    /**
     * Relative to the working directory, for example deploy/iso on Unix.
     */
    private final static String DEPLOY_ISO_FOLDER = "deploy" + File.separator + "iso";

    /**
     * Marker file created inside an extraction folder before unpacking and deleted after it; while
     * it exists the folder is not reported READY.
     */
    private final static String ISO_EXTRACTING = ".ssmiso";

    /**
     * Milliseconds the watcher sleeps after each pass of its outer loop before registering the
     * folder again.
     */
    private final static long RETRY_TIME = 5000;

    /**
     * Milliseconds used both as the poll timeout and as the quiet period a file's size and
     * modification time must stay unchanged.
     */
    private final static long EXPIRED_TIME = 5000;

    private static final String ISO = ".iso";

    private static IsoManager mInstance = null;

    /**
     * Pending files keyed by name-only paths such as x.iso; a key here means the file is still
     * waiting to be seen as stable.
     */
    private final Map<Path, Long> fileSizeMap = new ConcurrentHashMap<>();

    private final Map<Path, Long> fileCheckedTimeMap = new ConcurrentHashMap<>();

    private final Map<Path, Long> fileLastModifiedTimeMap = new ConcurrentHashMap<>();

    /**
     * Names with a task currently extracting them; add() acts as the per-name lock, so at most one
     * task works on a name.
     */
    private Set<Path> runningSet = new CopyOnWriteArraySet<>();

    /**
     * Futures keyed by name-only path, read by cancelExtrating and removed in the task's finally
     * block.
     */
    private Map<Path, Future<?>> runningTasks = new ConcurrentHashMap<>();

    /**
     * Names retried by processFailPath whenever the watcher has no pending files.
     */
    private Set<Path> failedPaths = new CopyOnWriteArraySet<>();

    /**
     * Holds paths resolved against deployPathStr, not bare names; entries are never retried and
     * are reported as FAILED.
     */
    private Set<Path> ignorePaths = new CopyOnWriteArraySet<>();

    /**
     * Failure count per name; it is read and written together with failedPaths under a lock on
     * this map.
     */
    private Map<Path, Integer> failedCheckNum = new ConcurrentHashMap<>();

    public enum IsoStateEnum {

        /**
         * Constructor order is (name, key), so "Initail" is the display name and "name.init" the
         * key.
         */
        INIT("Initail", "name.init"),
        EXTRACTING("Extracting", "name.extracting"),
        FAILED("Failed", "name.failed"),
        READY("Ready", "name.ready");

        public final String key;
        public final String name;

        IsoStateEnum(String aName, String aKey) {
            this.key = aKey;
            this.name = aName;
        }
    }

    /**
     * Guava rebuilds the map with createIsoState at most once per second; callers within that
     * second receive the same map.
     */
    private Supplier<Map<Path, IsoStateEnum>> cache = Suppliers.memoizeWithExpiration(this::createIsoState, 1, TimeUnit.SECONDS);

    private String deployPathStr = DEPLOY_ISO_FOLDER;

    private Path deployPath = Paths.get(deployPathStr);

    private long expiredTime = EXPIRED_TIME;

    private long retryTime = RETRY_TIME;

    /**
     * Volatile because stop() runs on a caller thread while the watcher thread reads it; the
     * watcher task sets it to false when it starts.
     */
    private volatile boolean stop = true;

    /**
     * Copied into poolSize when the singleton is built, so changing it afterwards does not affect
     * the existing instance.
     */
    public static int DEFAULT_POOL_SIZE = 2;

    private int poolSize = DEFAULT_POOL_SIZE;

    /**
     * Created lazily by startListening and reused on later starts.
     */
    private ExecutorService mExecutorService;

    /**
     * Non-null while a watcher task is registered, which makes startListening a no-op.
     */
    private Future<?> mMainFuture;

    private IsoManager() {

    }

    /**
     * Any exception from building the state map is logged, and an empty map is returned instead.
     */
    public Map<Path, IsoStateEnum> fetchIsoState() {
        try {
            return cache.get();
        } catch (Exception e) {
            logger.error("", e);
        }
        return Collections.emptyMap();
    }

    /**
     * Lists every directory and each .iso file that has no same-named folder yet. For example,
     * with ubuntu.iso and a folder ubuntu both present, only the folder is listed.
     */
    private Map<Path, IsoStateEnum> createIsoState() {

        final File dir = this.deployPath.toFile();

        final String checkPath = this.deployPathStr;

        Map<Path, IsoStateEnum> map = new LinkedHashMap<>();

        final File[] files = dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(ISO)) {
                    String fname = file.getName();
                    Path folderPath = Paths.get(checkPath, fname.substring(0, fname.lastIndexOf(ISO)));
                    if (!Files.exists(folderPath)) {
                        return true;
                    }
                }

                return file.isDirectory();
            }
        });

        if (files != null) {

            for (File f : files) {

                // Checked before the file type, so an ignored .iso is reported as FAILED rather
                // than INIT.
                if (ignorePaths.contains(f.toPath())) {
                    map.put(f.toPath(), IsoStateEnum.FAILED);
                } else if (f.isFile()) {
                    map.put(f.toPath(), IsoStateEnum.INIT);
                } else if (f.isDirectory()) {
                    // A folder without the marker is READY, and a folder with the marker is
                    // EXTRACTING only while a task holds name + ".iso". A folder with the marker
                    // and no running task is FAILED, for example after an interrupted unpack.
                    if (valideISO(f)) {
                        map.put(f.toPath(), IsoStateEnum.READY);
                    } else if (checkIsoRunning(f)) {
                        map.put(f.toPath(), IsoStateEnum.EXTRACTING);
                    } else {
                        map.put(f.toPath(), IsoStateEnum.FAILED);
                    }
                }
            }
        }

        return map;
    }

    private boolean checkIsoRunning(File file) {
        // Builds a bare name path to match the name-only keys that tasks put into runningSet.
        Path path = Paths.get(file.getName() + ISO);
        return runningSet.contains(path);
    }

    private boolean valideISO(File file) {
        Path path = file.toPath().resolve(ISO_EXTRACTING);
        return !path.toFile().exists();
    }

    // ------------------------------------------- Start Listening --------------------------------------------
    public static synchronized IsoManager get() {
        // Lazy singleton; the class lock from synchronized guarantees a single instance.
        if (mInstance == null) {
            mInstance = new IsoManager();
        }
        return mInstance;
    }

    /**
     * Returns early if a watcher is already registered. The worker pool is kept across restarts,
     * but each start creates its own single-thread daemon executor. Calling shutdown() right after
     * submit lets that thread end once the loop returns, without cancelling the loop.
     */
    public synchronized void startListening() {

        if (mMainFuture != null) {
            return;
        }

        //
        // use existed pool
        if (mExecutorService == null) {
            mExecutorService = ThreadPoolBuilder.custom()
                    .poolSize(poolSize)
                    .threadName("ISOWatcher_")
                    .buildReuse();
        }

        //
        // New thread
        ExecutorService mainPool = Executors.newSingleThreadExecutor(
                ThreadFactoryBuilder.get("ISOWatcher_notification_")
                        .deamon()
                        .build());

        this.mMainFuture = mainPool.submit(() -> {

            logger.debug("IsoManager starts to monitor: {}.....", deployPath);

            this.stop = false;
            try {
                processFileNotifications();
            } catch (Throwable ex) {
                logger.error("", ex);
            }

            logger.debug("ISO Auto Extractor shutdown!");
        });

        mainPool.shutdown();
    }

    /**
     * Runs once per start. It creates the folder if needed and submits each non-directory name
     * ending in .iso at once, without a stability wait. The pending entries written by
     * updateISOInfo are removed straight away, so checkISOSizeAndExtract does not submit the same
     * file a second time.
     */
    private void processExistISOs() {
        File dir = deployPath.toFile();

        if (!dir.exists()) {
            FileUtil.createFolder(deployPathStr);
        }

        final File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File aPathname) {
                if (aPathname.isDirectory() || !aPathname.getName().endsWith(ISO)) {
                    return false;
                }
                return true;
            }
        });

        if (files != null) {
            for (File file : files) {
                final Path isoNamePath = Paths.get(file.getName());
                updateISOInfo(isoNamePath);
                final Future<?> future = mExecutorService.submit(createExtractISO(isoNamePath));
                runningTasks.put(isoNamePath, future);
                fileSizeMap.remove(isoNamePath);
                fileCheckedTimeMap.remove(isoNamePath);
                fileLastModifiedTimeMap.remove(isoNamePath);
            }
        }
    }

    /**
     * cancel(true) interrupts the watcher thread, and because stop is already true, the
     * InterruptedException branch breaks out. Extraction tasks that are already running are left
     * alone.
     */
    public synchronized void stop() {
        this.stop = true;
        if (this.mMainFuture != null && !this.mMainFuture.isDone()) {
            this.mMainFuture.cancel(true);
            this.mMainFuture = null;
        }
    }

    public synchronized void shutDownListener() {
        stop();

        //
        // close thread pool
        Cleaner.close(this.mExecutorService);
    }

    /**
     * The outer loop rebuilds the folder registration, and the inner loop handles events until a
     * WatchDirException or an interrupt arrives while stop is set.
     */
    private void processFileNotifications() {

        processExistISOs();

        WatchService watcher = null;
        WatchKey isoWatchKey = null;
        do {
            try {

                //
                //  Watch dog to watch deploy dir Reset
                if (watcher == null) {
                    // The watcher is created once and kept across outer passes; it is closed only
                    // after the outer loop exits.
                    watcher = FileSystems.getDefault()
                            .newWatchService();
                    // For deploy/iso this is deploy. Watching the parent for deletes is how
                    // removal of the iso folder itself is detected.
                    Path parentDir = deployPath.getParent();
                    parentDir.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);
                }

                //
                // check deploy/iso exist
                if (!FileUtil.isExist(deployPathStr)) {
                    FileUtil.createFolder(deployPathStr);
                }

                final Path dir = Paths.get(deployPathStr);
                // Registered again on every pass; the previous key is cancelled in the finally
                // block below.
                isoWatchKey = dir.register(watcher,
                        StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_DELETE,
                        StandardWatchEventKinds.ENTRY_MODIFY);

                while (true) {

                    WatchKey key = null;
                    try {

                        //
                        // try to peek ISO notification events
                        key = watcher.poll(expiredTime, TimeUnit.MILLISECONDS);

                        //
                        // handle ISO notification events
                        if (key != null) {
                            handleWatchEvents(key);

                            //
                            // check file size
                        } else if (fileSizeMap.size() == 0) {

                            //process fail path
                            processFailPath();
                            //
                            // wait for the next ISO notification
                            key = watcher.take();

                            //
                            // handle ISO notification events
                            handleWatchEvents(key);

                            continue;
                        }

                        //
                        // check ISO file is peeking made
                        checkISOSizeAndExtract();

                    } catch (InterruptedException e) {

                        //
                        // stop watching events
                        if (this.stop) {
                            // An interrupt from stop() ends the inner loop; any other interrupt is
                            // logged and the loop keeps running.
                            break;
                        }

                        logger.error("", e);

                    } catch (WatchDirException e) {

                        logger.error("", e);

                        // The iso folder was deleted, so the loop leaves to recreate the folder
                        // and register it again.
                        break;

                    } catch (IOException e) {

                        logger.error("", e);

                    } catch (Exception e) {

                        logger.error("", e);

                    } finally {

                        //
                        // reset key
                        if (key != null) {
                            // Resetting lets the key queue further events; a key that is not reset
                            // receives no more events.
                            key.reset();
                        }
                    }
                }

                logger.info("ISO directory has been changed. Reset the listener.");

            } catch (IOException ex) {
                logger.error("", ex);
            } finally {

                // Pending information is dropped on every outer pass, so files must send new
                // create events before they are extracted.
                fileCheckedTimeMap.clear();

                fileLastModifiedTimeMap.clear();

                fileCheckedTimeMap.clear();

                fileSizeMap.clear();

                //
                // cancel the previous ISO directory
                if (isoWatchKey != null) {
                    isoWatchKey.cancel();
                }

                // Also reached after an IOException, which keeps failed registrations from
                // retrying in a tight loop.
                ThreadUtil.sleep(retryTime);
            }

            //
            // wait for the next run
        } while (!this.stop);

        Cleaner.close(watcher);
    }

    /**
     * Rechecks each pending name whose last check is older than expiredTime. If its size and
     * modification time are both unchanged, the name is submitted and removed from the pending
     * maps; otherwise updateISOInfo records new values and a fresh check time. For example, with
     * expiredTime 5000, a file recorded at t=0 with size 100 is submitted at t=5001 if it is still
     * 100. If it has grown to 200, it is rechecked after t=10001.
     */
    private void checkISOSizeAndExtract() throws IOException {
        Iterator<Map.Entry<Path, Long>> pathSizeIterator = fileSizeMap.entrySet()
                .iterator();
        long currentTime = new Date().getTime();
        while (pathSizeIterator.hasNext()) {
            Map.Entry<Path, Long> entry = pathSizeIterator.next();
            Path isoNamePath = entry.getKey();

            if ((currentTime - fileCheckedTimeMap.get(isoNamePath)) > expiredTime) {
                Path isoFullPath = deployPath.resolve(isoNamePath);
                // An IOException, for example from a file deleted since it was recorded, leaves
                // this method and is logged by the inner loop.
                long fileSize = Files.readAttributes(isoFullPath, BasicFileAttributes.class).size();
                long lastModifiedTime = Files.readAttributes(isoFullPath, BasicFileAttributes.class).lastModifiedTime().toMillis();
                if (fileSize == entry.getValue() && lastModifiedTime == fileLastModifiedTimeMap.get(isoNamePath)) {
                    Future<?> future = mExecutorService.submit(createExtractISO(isoNamePath));
                    runningTasks.put(isoNamePath, future);
                    fileCheckedTimeMap.remove(isoNamePath);
                    fileLastModifiedTimeMap.remove(isoNamePath);
                    pathSizeIterator.remove();
                } else {
                    updateISOInfo(isoNamePath);
                }
            }
        }
    }

    /**
     * Resubmits every failed name that is not running; the task's own runningSet check also
     * rejects duplicates.
     */
    private void processFailPath() {
        for (final Path path : failedPaths) {
            if (!runningSet.contains(path)) {
                final Future<?> future = mExecutorService.submit(createExtractISO(path));
                runningTasks.put(path, future);
            }
        }
    }

    private Callable<Boolean> createExtractISO(Path aISONamePath) {
        return createExtractISO(aISONamePath, null);
    }

    /**
     * Each call counts one failure: the first two calls store 1 and 2, and the third call removes
     * the name from retries and adds its resolved path to ignorePaths.
     */
    private void addFailPath(Path aISONamePath) {
        synchronized (failedCheckNum) {
            failedPaths.add(aISONamePath);
            if (!failedCheckNum.containsKey(aISONamePath)) {
                failedCheckNum.put(aISONamePath, 0);
            }
            int num = failedCheckNum.get(aISONamePath);
            if (++num > 2) {
                removeFailPath(aISONamePath);
                ignorePaths.add(Paths.get(deployPathStr).resolve(aISONamePath));
                return;
            } else {
                failedCheckNum.put(aISONamePath, num);
            }

        }
    }

    private void removeFailPath(Path aISONamePath) {
        synchronized (failedCheckNum) {
            failedCheckNum.remove(aISONamePath);
            failedPaths.remove(aISONamePath);
        }
    }

    /**
     * When a latch is given, it is counted down on every exit path; the callers in this class pass
     * null.
     */
    private Callable<Boolean> createExtractISO(Path aISONamePath, CountDownLatch aLatch) {

        return new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {

                long start = System.currentTimeMillis();

                boolean acquired = false;

                try {

                    //
                    // check status
                    if (!runningSet.add(aISONamePath)) {
                        return false;
                    }
                    acquired = true;

                    logger.debug("start extract iso:{}", aISONamePath);

                    // Splits at the last dot only, so os.v1.iso gives the folder os.v1.
                    String extractFolderName = aISONamePath.toString().split("\\.(?=[^\\.]+$)")[0];

                    //
                    // IO
                    //
                    File isoFile = deployPath.resolve(aISONamePath).toFile();
                    File extractFolder = deployPath.resolve(extractFolderName).toFile();

                    // A missing file is dropped from the retry list without counting as a failure.
                    if (!isoFile.exists()) {
                        logger.error("ISO file is not existed: {}", isoFile);
                        removeFailPath(aISONamePath);
                        return false;
                    }

                    // A leftover folder from an earlier attempt is deleted; if it survives, the
                    // attempt counts as a failure.
                    if (extractFolder.exists()) {
                        FileUtil.delete(extractFolder.toString());
                    }

                    if (extractFolder.exists()) {
                        logger.error("Can't delete folder {}", extractFolder);
                        addFailPath(aISONamePath);
                        return false;
                    }

                    //
                    // validate the ISO file
                    if (!ISOUtil.isValidISO(isoFile)) {
                        logger.error("ISO validate fail! ");
                        ThreadUtil.sleep(1000);
                        ignorePaths.add(Paths.get(deployPathStr).resolve(aISONamePath));
                        return false;
                    }

                    //
                    // extract the ISO file
                    try {
                        logger.debug("Extract ISO:{}", aISONamePath);
                        // If readISO dies, the marker stays behind, and createIsoState then
                        // reports the folder as FAILED instead of READY.
                        String checkFlsg = extractFolder.getAbsolutePath().toString() + "/" + ISO_EXTRACTING;
                        FileUtil.create("", checkFlsg);
                        ISOUtil.readISO(isoFile, extractFolder.getAbsolutePath());
                        FileUtil.delete(checkFlsg);

                    } catch (ClosedByInterruptException ex) {
                        logger.error("Cancel extrating task....");
                        FileUtil.delete(extractFolder.toString());
                        Files.delete(deployPath.resolve(aISONamePath));
                        return false;
                    } catch (Exception ex) {

                        logger.error("!!!Extract ISO fail:" + (System.currentTimeMillis() - start), ex);

                        ThreadUtil.sleep(1000);

                        addFailPath(aISONamePath);

                        return false;
                    }

                    //
                    // delete ISO file
                    if (isoFile.exists() && !isoFile.delete()) {
                        logger.error("Can't delete {}", isoFile);
                        addFailPath(aISONamePath);
                        return false;
                    }

                    //
                    // complete
                    logger.info("extract iso successful! ({} | {})", aISONamePath, System.currentTimeMillis() - start);

                    removeFailPath(aISONamePath);

                    return true;

                } catch (Throwable ex) {

                    logger.error("", ex);

                    return false;

                } finally {
                    if (aLatch != null) {
                        aLatch.countDown();
                    }

                    // The name is released only by the task that claimed it, which allows another
                    // submission for it afterwards.
                    if (acquired) {
                        runningSet.remove(aISONamePath);

                        runningTasks.remove(aISONamePath);
                    }

                    logger.info("Extract ISO file end....{}", aISONamePath);
                }
            }
        };
    }

    /**
     * Events on the parent folder are checked only for an entry named iso, which matches the last
     * element of the default folder. Events on the deploy folder are passed on only for names
     * ending in .iso, with a case-sensitive match.
     */
    private void handleWatchEvents(WatchKey k) throws IOException {

        List<WatchEvent<?>> events = k.pollEvents();

        boolean isDeployDir = false;

        if (k.watchable() instanceof Path) {
            Path p = (Path) k.watchable();
            if (p.compareTo(deployPath.getParent()) == 0) {
                isDeployDir = true;
            }
        }

        for (WatchEvent<?> event : events) {

            String context = event.context()
                    .toString();

            if (!isDeployDir && context.endsWith(ISO)) {
                handleWatchEvent(event);
            } else if (isDeployDir && context.equals("iso")) {
                // Thrown out of the loop, so the remaining events in this batch are not handled;
                // the caller's finally block still resets the key.
                throw new WatchDirException();
            }
        }

        k.reset();
    }

    /**
     * A create event starts the stability wait, and a delete event drops the pending data. Modify
     * events need no handling here because checkISOSizeAndExtract rereads the attributes.
     */
    private void handleWatchEvent(WatchEvent<?> event) throws IOException {

        WatchEvent.Kind<?> kind = event.kind();
        final Object isoName = event.context();

        if (isoName instanceof Path) {

            final Path isoNamePath = (Path) isoName;

            if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
                updateISOInfo(isoNamePath);
            }

            //
            // handle delete event
            if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                fileSizeMap.remove(isoNamePath);
                fileCheckedTimeMap.remove(isoNamePath);
                fileLastModifiedTimeMap.remove(isoNamePath);
            }
        }
    }

    /**
     * If the file is not yet visible, waits one second once. If reading the attributes then fails,
     * the failure is only logged, and the name never becomes pending.
     */
    private void updateISOInfo(Path aISONamePath) {
        Path isoFullPath = deployPath.resolve(aISONamePath);
        if (!isoFullPath.toFile().exists()) {
            ThreadUtil.sleep(1000);
        }

        try {
            long fileSize = Files.readAttributes(isoFullPath, BasicFileAttributes.class).size();
            long lastModifiedTime = Files.readAttributes(isoFullPath, BasicFileAttributes.class).lastModifiedTime().toMillis();
            fileSizeMap.put(aISONamePath, fileSize);
            fileCheckedTimeMap.put(aISONamePath, new Date().getTime());
            fileLastModifiedTimeMap.put(aISONamePath, lastModifiedTime);
        } catch (Exception ex) {
            logger.warn("update ISO info failed", ex);
        }
    }

    // ------------------------------------------- Set & get --------------------------------------------
    public String getDeployPath() {
        return deployPathStr;
    }

    /**
     * Keeps the string and Path forms in step; both are read by the watcher thread and by the
     * tasks.
     */
    public void setDeployPath(String aDeployPath) {
        deployPathStr = aDeployPath;
        deployPath = Paths.get(deployPathStr);
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Also changes the poll timeout used by the watcher loop.
     */
    public void setExpiredTime(long aExpiredTime) {
        this.expiredTime = aExpiredTime;
    }

    public void setRetryTime(long aRetryTime) {
        this.retryTime = aRetryTime;
    }

    /**
     * Matches by trailing path elements. For example, /srv/deploy/iso/x.iso ends with the stored
     * deploy/iso/x.iso.
     */
    public boolean isIgnorePath(File f) {
        for (final Path path : ignorePaths) {
            if (f.toPath().endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    public Path[] getIgnorePaths() {
        // Returns a snapshot array, so later changes to the set do not show in it.
        return ignorePaths.toArray(new Path[0]);
    }

    /**
     * Takes names without the suffix, for example ubuntu for ubuntu.iso; names with no running
     * task are skipped.
     */
    public void cancelExtrating(String... isoPaths) {
        for (String pathStr : isoPaths) {

            Path path = Paths.get(pathStr + ISO);

            if (runningTasks.containsKey(path)) {

                Future<?> future = runningTasks.get(path);

                future.cancel(true);
            }
        }
    }

    public Map<Path, Future<?>> getRunning() {
        // Returns the live concurrent map, so callers see tasks being added and removed.
        return runningTasks;
    }

    public int getPoolSize() {
        return this.poolSize;
    }

    /**
     * Takes effect only before startListening first creates the worker pool.
     */
    public void setPoolSize(int aPoolSize) {
        this.poolSize = aPoolSize;
    }
}
