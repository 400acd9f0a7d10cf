/*
 * Stores each DeviceBean as a JSON file named Devices followed by its device ID, in a Devices
 * folder, and uses a Gson instance that writes byte arrays as hex strings. Reads and writes of one
 * ID go through per-ID locks from the base class. Bulk scans run on the DAO executor and are
 * joined. A cache from host object ID to device ID is filled lazily by getDeviceByOid and is
 * topped up as unmapped files are scanned, and group lookups resolve host object IDs through it.
 */
package com.velvera.ssm.callhome.dao.file;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velvera.ssm.callhome.dao.CallHomeDaoExcetion;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinTask;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceFileDao extends BaseDao {

	private static Logger logger = LoggerFactory.getLogger(DeviceFileDao.class);
	private Path storePath = basePath.resolve("Devices");
	private static final Gson gson;
	static {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// The adapter is registered for the type hierarchy so every byte[] field of DeviceBean,
		// such as its GUID, is written as one hex string instead of Gson's default array of
		// numbers.
		gsonBuilder.registerTypeHierarchyAdapter(byte[].class, new JsonByteArrayAdapter());
		gson = gsonBuilder.create();
	}

	private static class JsonByteArrayAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]>  {

		@Override
		public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			return ByteUtil.parseHextringtoBytes(json.getAsString());
		}

		@Override
		public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
		    return new JsonPrimitive(ByteUtil.getHexString(src));
		}

	}

	/**
	 * Maps device ID to host name, filled once in the constructor from the files on disk; no other
	 * shown code updates it.
	 */
	private Map<Integer, String> names = new ConcurrentHashMap<>();
	/**
	 * Maps each host group to the host object IDs in it. setGroupMapping replaces it wholesale,
	 * and a null mapping makes getDeviceByGroups return an empty list.
	 */
	Map<SetupBean.HostGroupRef, Set<Integer>> groupMapping = new ConcurrentHashMap<>();

	// cache = map<hostOjbectId, deviceId>
	private volatile Map<Integer, Integer> oidMapping = new ConcurrentHashMap<>();

	public DeviceFileDao() {
		prepareStorePath(storePath);
		//create device name map
		getDevices().forEach(device -> names.put(device.getDeviceId(), device.getHostName()));
	}

	void setGroupMapping(Map<SetupBean.HostGroupRef, Set<Integer>> aGroupMapping) {
		this.groupMapping = aGroupMapping;
	}

	/**
	 * Reads every regular file in the folder in parallel on the DAO executor, skips null or empty
	 * contents and parses the rest; join blocks the caller until the whole list is built.
	 */
	public List<DeviceBean> getDevices() {
		return DaoExecutor.get().submit(()->
			Stream.of(storePath.toFile().listFiles())
					.filter(p -> p.isFile())
					.map(File::toPath)
					.parallel()
					.map(p-> {
						return readFromFile(p);
					})
					.filter(s -> s!= null && s.length()>0)
					.map(s -> gson.fromJson(s, DeviceBean.class))
					.collect(Collectors.toList())
		).join();
	}

	/**
	 * Holds the ID's read lock while checking for and reading the file, pairing with the write
	 * lock that saveInternal takes. A missing file, or any read error (which is logged), gives
	 * null.
	 */
	public DeviceBean getDevice(int aDeviceId) {
		String json = null;
		Path path = storePath.resolve("Devices"+ aDeviceId);
		try(AutoCloseableLock ignore = this.getReadLock(aDeviceId).lock()) {
			if (!path.toFile().exists()) {
				return null;
			}
			json = readFromFile(path);
		}catch(Exception ex) {
			logger.error("", ex);
		}
		if(json == null) return null;
		return gson.fromJson(json, DeviceBean.class);
	}

	/**
	 * Scans every file; if several devices share a host name, findAny may return any one of them.
	 */
	public DeviceBean getDevice(String aHostName) {
		Optional<DeviceBean> opt = getDevices().stream().filter(d -> d.getHostName().equals(aHostName)).findAny();
		if(opt.isPresent()) return opt.get();
		return null;
	}

	/**
	 * Each write fires a CREATE event, even when a file for that ID already existed.
	 */
	public void save(DeviceBean... aDeviceBeans) {
		for(DeviceBean aDeviceBean : aDeviceBeans) {
			saveInternal(aDeviceBean);
			notifyEvent(aDeviceBean, IModelChangeListener.ChangeType.CREATE);
		}
	}

	/**
	 * Failures are logged and then rethrown as CallHomeDaoExcetion, so callers learn that the save
	 * did not happen.
	 */
	private void saveInternal(DeviceBean aDeviceBean) {
		String json = gson.toJson(aDeviceBean);
			Path path = storePath.resolve("Devices"+ aDeviceBean.getDeviceId());
			// write
			try(AutoCloseableLock ignore = this.getWriteLock(aDeviceBean.getDeviceId()).lock()) {
				writeToFile(json, path);
			}catch(Exception ex) {
				logger.error("", ex);
				throw new CallHomeDaoExcetion("Failed to save device.");
			}
	}

	/**
	 * Only a cache hit avoids a scan. A cached ID whose file is gone gives null from getDevice
	 * rather than a rescan.
	 */
	public DeviceBean getDeviceByOid(final int aHostObjctId) {
		//first check oidmap
		refreshOidMap();
		if(oidMapping.containsKey(aHostObjctId)) {
			int deviceId = oidMapping.get(aHostObjctId);
			DeviceBean device = getDevice(deviceId);
			return device;
		}
		return findDeviceByOid(aHostObjctId);
	}

	/**
	 * File names are Devices followed by the ID, so Devices42 gives 42; any other name in the
	 * folder makes parseInt throw.
	 */
	private int getDeviceIdFromFileName(File file) {
		String fileName = file.getName();
		String idStr = fileName.substring("Devices".length(), fileName.length());
		return Integer.parseInt(idStr);
	}

	private boolean checkOidNotInMap(File file) {
		return !oidMapping.containsValue(getDeviceIdFromFileName(file));
	}

	/**
	 * The cache is filled only while it is empty. After the first fill, devices saved later are
	 * found only through findDeviceByOid's scan of unmapped files.
	 */
	private void refreshOidMap() {
		if (oidMapping.isEmpty()) {
			DaoExecutor.get().submit(() ->
				Stream.of(storePath.toFile().listFiles())
						.filter(p -> p.isFile())
						.map(File::toPath)
						.parallel()
						.map(p-> readFromFile(p))
						.filter(s -> s!= null && s.length()>0)
						.map(s -> gson.fromJson(s, DeviceBean.class))
						.filter(dv -> dv.getHostObjectId() != null)
						.forEach(dv -> oidMapping.put(dv.getHostObjectId(), dv.getDeviceId()))
			).join();
		}

	}

	/**
	 * Scans only files whose device ID is not yet a cache value, caching each device that has a
	 * host object ID before testing it for a match. Because findAny can end the parallel stream
	 * early, one call may not read or cache every unmapped file.
	 */
	private DeviceBean findDeviceByOid(final int aHostObjctId) {
        ForkJoinTask<DeviceBean> task = DaoExecutor.get().submit(()-> {
			Optional<DeviceBean> optDeviceBean = Stream.of(storePath.toFile().listFiles())
															.parallel()
															.filter(File::isFile)
															.filter(this::checkOidNotInMap)
															.map(File::toPath)
															.map(p-> readFromFile(p))
															.filter(s -> s!= null && s.length()>0)
															.map(s -> gson.fromJson(s, DeviceBean.class))
															.filter(dv -> dv.getHostObjectId() != null)
															.map(dv -> {
																oidMapping.put(dv.getHostObjectId(), dv.getDeviceId());
																return dv;
															})
															.filter(dv -> dv.getHostObjectId().equals(aHostObjctId))
															.findAny();
            if(optDeviceBean.isPresent()) {
            	DeviceBean device = optDeviceBean.get();
            	return device;
            }
            return null;
		});

		return task.join();
	}

	public void updateEnabled(boolean aIsEnabled, DeviceBean... aDeviceBeans) {
		Arrays.asList(aDeviceBeans).forEach(device-> {
			device.setEnabled(aIsEnabled);
			save(device);
		});
	}

	public List<DeviceBean> getDeviceByGroups(int... aHostGroupIds) {

		if(groupMapping == null) return Collections.emptyList();

		// Boxes the requested group IDs into a set. Groups whose oid is in the set are expanded to
		// their devices, and distinct relies on DeviceBean equality to drop a device listed under
		// two requested groups.
		Set<Integer> set = IntStream.of(aHostGroupIds).mapToObj(i -> i).collect(Collectors.toSet());

		ForkJoinTask<List<DeviceBean>> task = DaoExecutor.get().submit(()->
			groupMapping.entrySet().stream().parallel()
					.filter( gr -> set.contains(gr.getKey().getOid()) )
					.flatMap(this::flatDevicesByGroup)
					.distinct()
					.collect(Collectors.toList())
		);
		return task.join();
	}

	/**
	 * Host object IDs with no device are dropped. Each resolved device gets this group's name;
	 * getDeviceByOid parses a fresh bean on each call, so the stored file is not changed.
	 */
	private Stream<DeviceBean> flatDevicesByGroup(Map.Entry<SetupBean.HostGroupRef, Set<Integer>> entry) {
		SetupBean.HostGroupRef hgr = entry.getKey();
		String groupName = hgr.getHostGroupName();
		Set<Integer> oids = entry.getValue();
		return oids.stream()
				.map(this::getDeviceByOid)
				.filter(Objects::nonNull)
				.map(dv -> {
					dv.setGroupName(groupName);
					return dv;
				});
	}
}
