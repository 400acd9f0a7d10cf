/*
 * Stores each device's trigger list as one pretty-printed JSON file, DeviceTrigger_ followed by
 * the device id, in a Trigger directory under the base path, and reads it back. Reads take the
 * read lock for that device id, and saves and deletes take its write lock; the base class supplies
 * both locks. The nested TriggerTypeAdapter is registered for the whole ITrigger hierarchy. It
 * writes each trigger as a flat object whose first property identifies its kind, and reading
 * depends on that property coming first. After a successful save, listeners are told the device
 * was modified, but only if a device DAO is wired and knows the device.
 */
package com.velvera.ssm.callhome.dao.file;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.velvera.ssm.callhome.dao.CallHomeDaoExcetion;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.vo.DefaultDeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.DeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.SELTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.SeverityEnum;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TriggerFileDao extends BaseDao implements ITriggerDao {

    private static Logger logger = LoggerFactory.getLogger(TriggerFileDao.class);
    /**
     * Prefix of every per-device file name; the device id follows directly, so device 7 is stored
     * in DeviceTrigger_7.
     */
    public static final String DEVICE_TRIGGER_NAME = "DeviceTrigger_";

    /**
     * Optional dependency (required = false), so it can stay null; notifyDeviceEvent checks for
     * null and then skips the notification.
     */
    @Inject
    @Autowired(required = false)
    @Qualifier("deviceDao")
    private IDeviceDao deviceDao;

    /**
     * Built in an instance initializer, so it exists before the constructor body runs.
     * registerTypeHierarchyAdapter makes TriggerTypeAdapter handle ITrigger and all of its
     * subtypes, including the elements of a List<ITrigger>.
     */
    private Gson gson;
    {
        gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(ITrigger.class, new TriggerTypeAdapter())
                .setPrettyPrinting()
                .create();
    }

    /**
     * Directory that holds every trigger file; it is set once, in the constructor.
     */
    private Path storePath;

    /**
     * Resolves the Trigger directory under the base class's basePath and passes it to
     * prepareStorePath before any read or write can use it.
     */
    public TriggerFileDao() {
        storePath = basePath.resolve("Trigger");
        prepareStorePath(storePath);
    }

    /**
     * Returns an immutable empty list when the device has no file, or when Gson yields null for
     * the content, as it does for empty input. The file is read under the read lock for the device
     * id, while save and deleteTriggers take the write lock for the same id.
     */
    @Override
    public List<ITrigger> getTriggers(DeviceBean device) {
        Path filePath = storePath.resolve(DEVICE_TRIGGER_NAME + String.valueOf(device.getDeviceId()));
        try (AutoCloseableLock lock = getReadLock(device.getDeviceId()).lock()) {
            if (!Files.exists(filePath)) {
                return Collections.emptyList();
            }
            String json = FileUtil.getContent(filePath.toFile());
            // The anonymous Guava TypeToken subclass keeps the generic type List<ITrigger>, so
            // Gson knows the element type and applies the hierarchy adapter to each element.
            Type type = new TypeToken<List<ITrigger>>() {}.getType();
            List<ITrigger> list = gson.fromJson(json, type);
            // A null result is logged with both the path and the raw content, then treated as an
            // empty list.
            if (list == null) {
                logger.warn("Get trigger json file pah:{}", filePath);
                logger.warn("Get trigger json file content:{}", json);
                return Collections.emptyList();
            }
            return list;
        } catch (CallHomeDaoExcetion ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CallHomeDaoExcetion(ex.getMessage(), ex);
        }
    }

    /**
     * Replaces the device's whole file with the JSON of aTriggers. The JSON is built before the
     * lock is taken, so serialization never holds the lock; deleting the old file and writing the
     * new one both happen under the write lock.
     */
    @Override
    public void save(int aDeviceId, List<ITrigger> aTriggers) {
        Path filePath = storePath.resolve(DEVICE_TRIGGER_NAME + String.valueOf(aDeviceId));
        String json = gson.toJson(aTriggers);
        try (AutoCloseableLock lock = getWriteLock(aDeviceId).lock()) {
            if (Files.exists(filePath)) {
                FileUtil.deleteEx(filePath.toAbsolutePath().toString());
            }
            writeToFile(json, filePath);
        } catch (CallHomeDaoExcetion ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CallHomeDaoExcetion(ex.getMessage(), ex);
        }

        // Reached only after a successful write, because every failure above is thrown. It runs
        // after the lock has been released.
        notifyDeviceEvent(aDeviceId);
    }

    /**
     * Publishes a MODIFY change for the device through the base class's notifyEvent. It does
     * nothing if no device DAO is wired or the DAO returns no device for the id.
     */
    private void notifyDeviceEvent(int aDeviceId) {
        if (this.deviceDao == null) return;

        Device dv = deviceDao.getDevice(aDeviceId);
        if (dv == null) return;

        notifyEvent(dv, IModelChangeListener.ChangeType.MODIFY);
    }

    /**
     * Deletes the device's file under the write lock. A missing file is not an error, so repeated
     * deletes are harmless. Unlike save, this method sends no change notification.
     */
    @Override
    public void deleteTriggers(int aDeviceId) {
        Path filePath = storePath.resolve(DEVICE_TRIGGER_NAME + String.valueOf(aDeviceId));
        try (AutoCloseableLock lock = getWriteLock(aDeviceId).lock()) {
            if (Files.exists(filePath)) {
                FileUtil.deleteEx(filePath.toAbsolutePath().toString());
            }
        } catch (CallHomeDaoExcetion ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CallHomeDaoExcetion(ex.getMessage(), ex);
        }
    }

    /**
     * Converts the three concrete trigger kinds to flat JSON objects and back. Example: a
     * SensorTriggerBean is written as {"sensorName":…, "sensorIndex":…, "deviceId":…,
     * "triggerId":…, "level":…, "severitys":[…], "matchedSeveritys":[…]}. Its first name,
     * sensorName, tells read which bean to build. SEL triggers start with sensorTypeKey and
     * default device triggers start with key.
     */
    private static class TriggerTypeAdapter extends TypeAdapter<ITrigger> {

        private static final String PROP_SENSOR_NAME = "sensorName";
        private static final String PROP_SENSOR_INDEX = "sensorIndex";
        private static final String PROP_SENSOR_TYPE_KEY = "sensorTypeKey";
        private static final String PROP_SENSOR_TYPE_STR = "sensorTypeStr";
        private static final String PROP_MESSAGE = "message";

        private static final String PROP_KEY = "key";
        private static final String PROP_NAME = "name";

        private static final String PROP_DEVICE_ID = "deviceId";
        private static final String PROP_TRIGGER_ID = "triggerId";
        private static final String PROP_LEVEL = "level";
        private static final String PROP_SEVERITYS = "severitys";
        private static final String PROP_SEVERITYS_MATCH = "matchedSeveritys";

        /**
         * Severities are stored as the names of SeverityEnum constants, and both writing and
         * reading compare against these strings.
         */
        private static final String VALUE_WARNING = SeverityEnum.WARNING.getName();
        private static final String VALUE_CRITICAL = SeverityEnum.CRITICAL.getName();
        private static final String VALUE_ERROR = SeverityEnum.ERROR.getName();

        /**
         * The kind-specific properties must be written first, because read chooses the bean type
         * from the first property name alone.
         */
        @Override
        public void write(JsonWriter out, ITrigger value) throws IOException {
            out.beginObject();

            writeSpecialProperties(out, value);

            writeCommonProperties(out, value);

            out.endObject();
        }

        /**
         * Only the first property name is checked here. The chosen gen method reads that
         * property's value and then every remaining property. An empty object {} returns null. A
         * first name other than sensorName, sensorTypeKey or key throws UnhandledException, even
         * if one of those names appears later in the object.
         */
        @Override
        public ITrigger read(JsonReader in) throws IOException {
            ITrigger trigger = null;
            in.beginObject();
            if (in.hasNext()) {
                switch (in.nextName()) {
                    case PROP_SENSOR_NAME:
                        trigger = genSensorTriggerBean(in);
                        break;

                    case PROP_SENSOR_TYPE_KEY:
                        trigger = genSELTriggerBean(in);
                        break;

                    case PROP_KEY:
                        trigger = genDefaultDeviceTriggerBeann(in);
                        break;

                    default:
                        throw new UnhandledException("unknown property");
                }
            }

            // Valid only because the gen method has already consumed every property of the object.
            in.endObject();
            return trigger;
        }

        /**
         * Writes the kind identifier followed by the fields specific to that kind. A value that is
         * none of the three kinds gets no properties here.
         */
        private void writeSpecialProperties(JsonWriter out, ITrigger value)
                throws IOException {
            if (value instanceof SensorTriggerBean) {
                SensorTriggerBean sensorTriggerBean = (SensorTriggerBean) value;
                out.name(PROP_SENSOR_NAME).value(sensorTriggerBean.getSensorName());
                out.name(PROP_SENSOR_INDEX).value(sensorTriggerBean.getSensorIndex());
            } else if (value instanceof SELTriggerBean) {
                SELTriggerBean selTriggerBean = (SELTriggerBean) value;
                out.name(PROP_SENSOR_TYPE_KEY).value(selTriggerBean.getSensorTypeKey());
                out.name(PROP_SENSOR_TYPE_STR).value(selTriggerBean.getSensorTypeStr());
                out.name(PROP_MESSAGE).value(selTriggerBean.getMessage());
            } else if (value instanceof DefaultDeviceTriggerBean) {
                DefaultDeviceTriggerBean defDeviceTriggerBean = (DefaultDeviceTriggerBean) value;
                out.name(PROP_KEY).value(defDeviceTriggerBean.getKey());
                out.name(PROP_NAME).value(defDeviceTriggerBean.getName());
            }
        }

        /**
         * Writes the shared fields, but only for DeviceTriggerBean instances.
         */
        private void writeCommonProperties(JsonWriter out, ITrigger value)
                throws IOException {
            if (value instanceof DeviceTriggerBean) {
                DeviceTriggerBean deviceTriggerBean = (DeviceTriggerBean) value;
                out.name(PROP_DEVICE_ID).value(deviceTriggerBean.getDeviceId());
                out.name(PROP_TRIGGER_ID).value(deviceTriggerBean.getTriggerId());
                out.name(PROP_LEVEL).value(deviceTriggerBean.getLevel());

                // The three severity flags become an array in the fixed order WARNING, CRITICAL,
                // ERROR. For example, warning and error set with critical unset gives
                // [VALUE_WARNING, VALUE_ERROR].
                out.name(PROP_SEVERITYS);
                out.beginArray();
                if (deviceTriggerBean.isWarning()) {
                    out.value(VALUE_WARNING);
                }
                if (deviceTriggerBean.isCritical()) {
                    out.value(VALUE_CRITICAL);
                }
                if (deviceTriggerBean.isError()) {
                    out.value(VALUE_ERROR);
                }
                out.endArray();

                // Every matched severity is written, in the order WARNING, CRITICAL, ERROR.
                out.name(PROP_SEVERITYS_MATCH);
                out.beginArray();
                if (deviceTriggerBean.isMatchedSeverity(SeverityEnum.WARNING)) {
                    out.value(VALUE_WARNING);
                }
                if (deviceTriggerBean.isMatchedSeverity(SeverityEnum.CRITICAL)) {
                    out.value(VALUE_CRITICAL);
                }
                if (deviceTriggerBean.isMatchedSeverity(SeverityEnum.ERROR)) {
                    out.value(VALUE_ERROR);
                }
                out.endArray();
            }
        }

        /**
         * Called just after read has consumed the name sensorName, so the next token is that
         * property's value. The loop accepts the remaining properties in any order. Unknown names
         * are passed over with skipValue, so extra fields do not make parsing fail.
         */
        private SensorTriggerBean genSensorTriggerBean(JsonReader in) throws IOException {
            SensorTriggerBean bean = new SensorTriggerBean();
            bean.setSensorName(in.nextString());

            while (in.hasNext()) {
                switch (in.nextName()) {
                    case PROP_SENSOR_INDEX:
                        bean.setSensorIndex(in.nextInt());
                        break;

                    case PROP_DEVICE_ID:
                        bean.setDeviceId(in.nextInt());
                        break;
                    case PROP_TRIGGER_ID:
                        bean.setTriggerId(in.nextInt());
                        break;
                    case PROP_LEVEL:
                        bean.setLevel(in.nextInt());
                        break;
                    // Each recognised severity string sets its flag. Unrecognised strings are read
                    // and ignored, and any flag not listed keeps the bean's default value.
                    case PROP_SEVERITYS:
                        in.beginArray();
                        while (in.hasNext()) {
                            String severity = in.nextString();
                            if (severity.equals(VALUE_WARNING)) {
                                bean.setWarning(true);
                                continue;
                            }
                            if (severity.equals(VALUE_CRITICAL)) {
                                bean.setCritical(true);
                                continue;
                            }
                            if (severity.equals(VALUE_ERROR)) {
                                bean.setError(true);
                                continue;
                            }
                        }
                        in.endArray();
                        break;
                    // Each entry is parsed with SeverityEnum.parse and added directly to the set
                    // returned by getMatchedSeveritys. That set must therefore be non-null, and
                    // duplicate entries collapse into one.
                    case PROP_SEVERITYS_MATCH:
                        in.beginArray();
                        while (in.hasNext()) {
                            String matchedSeverity = in.nextString();
                            Set<SeverityEnum> set = bean.getMatchedSeveritys();
                            set.add(SeverityEnum.parse(matchedSeverity));
                        }
                        in.endArray();
                        break;
                    default:
                        in.skipValue();
                }
            }

            return bean;
        }

        /**
         * Uses the same scheme as genSensorTriggerBean. Here sensorTypeKey, already consumed by
         * read, becomes the bean's key, and sensorTypeStr and message are the extra fields.
         */
        private SELTriggerBean genSELTriggerBean(JsonReader in) throws IOException {
            SELTriggerBean bean = new SELTriggerBean();
            bean.setSensorTypeKey(in.nextString());

            while (in.hasNext()) {
                switch (in.nextName()) {
                    case PROP_SENSOR_TYPE_STR:
                        bean.setSensorTypeStr(in.nextString());
                        break;

                    case PROP_MESSAGE:
                        bean.setMessage(in.nextString());
                        break;

                    case PROP_DEVICE_ID:
                        bean.setDeviceId(in.nextInt());
                        break;
                    case PROP_TRIGGER_ID:
                        bean.setTriggerId(in.nextInt());
                        break;
                    case PROP_LEVEL:
                        bean.setLevel(in.nextInt());
                        break;
                    // Parses severities the same way as for sensor triggers: unknown strings are
                    // ignored.
                    case PROP_SEVERITYS:
                        in.beginArray();
                        while (in.hasNext()) {
                            String severity = in.nextString();
                            if (severity.equals(VALUE_WARNING)) {
                                bean.setWarning(true);
                                continue;
                            }
                            if (severity.equals(VALUE_CRITICAL)) {
                                bean.setCritical(true);
                                continue;
                            }
                            if (severity.equals(VALUE_ERROR)) {
                                bean.setError(true);
                                continue;
                            }
                        }
                        in.endArray();
                        break;
                    // Matched severities are added to the bean's set, which must be non-null.
                    case PROP_SEVERITYS_MATCH:
                        in.beginArray();
                        while (in.hasNext()) {
                            String matchedSeverity = in.nextString();
                            Set<SeverityEnum> set = bean.getMatchedSeveritys();
                            set.add(SeverityEnum.parse(matchedSeverity));
                        }
                        in.endArray();
                        break;
                    default:
                        in.skipValue();
                }
            }

            return bean;
        }

        /**
         * Uses the same scheme, with key as the identifying value and name as the only extra
         * field.
         */
        private DefaultDeviceTriggerBean genDefaultDeviceTriggerBeann(JsonReader in) throws IOException {
            DefaultDeviceTriggerBean bean = new DefaultDeviceTriggerBean();
            bean.setKey(in.nextString());

            while (in.hasNext()) {
                switch (in.nextName()) {
                    case PROP_NAME:
                        bean.setName(in.nextString());
                        break;

                    case PROP_DEVICE_ID:
                        bean.setDeviceId(in.nextInt());
                        break;
                    case PROP_TRIGGER_ID:
                        bean.setTriggerId(in.nextInt());
                        break;
                    case PROP_LEVEL:
                        bean.setLevel(in.nextInt());
                        break;
                    // Severity handling is the same as in the other two readers.
                    case PROP_SEVERITYS:
                        in.beginArray();
                        while (in.hasNext()) {
                            String severity = in.nextString();
                            if (severity.equals(VALUE_WARNING)) {
                                bean.setWarning(true);
                                continue;
                            }
                            if (severity.equals(VALUE_CRITICAL)) {
                                bean.setCritical(true);
                                continue;
                            }
                            if (severity.equals(VALUE_ERROR)) {
                                bean.setError(true);
                                continue;
                            }
                        }
                        in.endArray();
                        break;
                    case PROP_SEVERITYS_MATCH:
                        in.beginArray();
                        while (in.hasNext()) {
                            String matchedSeverity = in.nextString();
                            Set<SeverityEnum> set = bean.getMatchedSeveritys();
                            set.add(SeverityEnum.parse(matchedSeverity));
                        }
                        in.endArray();
                        break;
                    default:
                        in.skipValue();
                }
            }

            return bean;
        }
    }
}
