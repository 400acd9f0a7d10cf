/*
 * Keeps one host's SEL records as a pretty-printed JSON file under the configured base path, in a
 * folder named by the host id. getSels reads and parses the file. updateSels and updateAck each do
 * a read-modify-write inside both a JVM monitor and an OS file lock on a sibling sel.lock file.
 * Ack values carry over between reports only for records whose ID and timestamp bytes both match.
 */
package com.velvera.ssm.plugin.sel;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.IPMIFeatures;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.resultstore.FileCheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelFileStore implements ISelStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(SelFileStore.class);

    public static final String FILE_NAME = "ipmi_sel_health_summary.json";
    public static final String LOCK_FILE_NAME = "sel.lock";

    /**
     * The base path is read from the feature settings each time an instance is created.
     */
    private Path basepath = Paths.get(Features.get().getValue(IPMIFeatures.SEL_BASE_PATH));
    private Path filepath;
    private Path lockfilepath;

    /**
     * The same lenient, adapter-backed instance reads and writes the file, so a change to
     * SelTypeAdapter changes the stored format.
     */
    private static Gson gson = new GsonBuilder().setLenient().registerTypeHierarchyAdapter(SELRecordBean.class,
	    new SelTypeAdapter()).setPrettyPrinting().create();

    private static Type type = new TypeToken<List<SELRecordBean>>() {
    }.getType();

    /**
     * Equal lock path strings intern to one object, so every instance for the same host
     * synchronizes on one monitor. A FileLock alone does not exclude threads in the same JVM; they
     * would get OverlappingFileLockException instead.
     */
    private static Interner<String> mStringInterer = Interners.newWeakInterner();

    private final int hoid;
    
    public SelFileStore(int hoid) {
	this.hoid = hoid;
	filepath = basepath.resolve(String.valueOf(hoid)).resolve(FILE_NAME);
	lockfilepath = basepath.resolve(String.valueOf(hoid)).resolve(LOCK_FILE_NAME);
    }

    @Override
    public List<SELRecordBean> getSels() {
	if (!filepath.toFile().exists())
	    return Collections.emptyList();

	final ICheckResultStore resultStore = new FileCheckResultStore(filepath);
	final String jsonStr = resultStore.fetch();
	List<SELRecordBean> list = null;
	try {
	    list = gson.fromJson(jsonStr, type);
	} catch (JsonIOException ex) {
	    LOGGER.error("invalid SEL json for host {} : {}", hoid, jsonStr, ex);
	    // try to extract json content and deserialize
	    list = gson.fromJson(extracrJsonContent(jsonStr), type);
	}
		

	if (list == null)
	    return Collections.emptyList();

	// Records stored without an ack get UNSUPPORT, so callers never see a null ack.
	list.forEach(SelFileStore::setAckUnsupportIfAckIsNull);
	return list;
    }

    private static void setAckUnsupportIfAckIsNull(final SELRecordBean selRecord) {
	if (selRecord.getAck() == null)
	    selRecord.setAck(AckedEnum.UNSUPPORT);
    }
    

    /**
     * If either bracket is missing, substring throws and the exception leaves getSels.
     */
    private static String extracrJsonContent(String content) {
	final int startIndex = content.indexOf("[");
	final int endIndex = content.lastIndexOf("]") + 1;
	return content.substring(startIndex, endIndex);
    }

    @Override
    public void updateSels(List<SELRecordBean> list) {
	final File f = lockfilepath.toFile();
	// RandomAccessFile in rw mode creates the lock file but not its folder, so the host folder is
	// made first.
	FileUtil.createFolder(f.getParent());
	synchronized (mStringInterer.intern(lockfilepath.toString())) {
	    try (RandomAccessFile lockFile = new RandomAccessFile(f, "rw");
		    FileLock lock = lockFile.getChannel().lock()) {
		// preserve previously existing ack status
		Map<Integer, SELRecordBean> map = getSels().stream()
			.collect(Collectors.toMap(SELRecordBean::getRecordID, b -> b));

		// An ack carries over only when both record ID and timestamp bytes match, so a reused ID
		// with a new timestamp keeps its incoming ack. Stored records missing from list are
		// dropped. The map above throws IllegalStateException if the file holds duplicate record
		// IDs.
		list.forEach(sel -> {
		    if (map.containsKey(sel.getRecordID())) {
			SELRecordBean oSel = map.get(sel.getRecordID());
			if (Arrays.equals(oSel.getTimeStamp(), sel.getTimeStamp()))
			    sel.setAck(oSel.getAck());
		    }
		});
		final ICheckResultStore resultStore = new FileCheckResultStore(filepath);
		final String jsonStr = gson.toJson(list);
		resultStore.put(jsonStr);
	    } catch (IOException ex) {
		throw new UncheckedIOException(ex);
	    }
	}
    }

    @Override
    public void updateAck(SelKey aSelKey, AckedEnum aAckedEnum) {
	final File f = lockfilepath.toFile();
	FileUtil.createFolder(f.getParent());
	synchronized (mStringInterer.intern(lockfilepath.toString())) {
	    try (RandomAccessFile lockFile = new RandomAccessFile(f, "rw");
		    FileLock lock = lockFile.getChannel().lock()) {
		List<SELRecordBean> list = getSels();
		final SELRecordBean sel = list.stream().filter(oSel -> {
		    return oSel.getRecordID() == aSelKey.getRecordID();
		}).filter(oSel -> {
		    return Arrays.equals(oSel.getTimeStamp(), aSelKey.getTimeStamp());
		}).findFirst().orElse(null);

		// Matching needs both ID and timestamp; with no match the method throws and the file is
		// left unchanged.
		if (sel == null)
		    throw new IllegalStateException("This SEL has been removed.");

		sel.setAck(aAckedEnum);
		final ICheckResultStore resultStore = new FileCheckResultStore(filepath);
		final String jsonStr = gson.toJson(list);
		resultStore.put(jsonStr);
	    } catch (IOException ex) {
		throw new UncheckedIOException(ex);
	    }
	}
    }
}
