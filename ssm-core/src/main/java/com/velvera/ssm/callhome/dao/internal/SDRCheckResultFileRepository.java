/*
 * Loads a host's sensor-reading results from a JSON summary file on disk and turns them into a
 * list of SensorBean objects. findById asks getSDRFilePath to choose between two summary files
 * under a configured base directory. That choice is the only file if just one exists, the newer
 * one if both do, and an exception if neither does. The file's text is fetched through a
 * FileCheckResultStore and parsed, and its "entries" array goes to a shared Gson instance. That
 * Gson instance sends each element through SDRTypeAdapter, which maps JSON property names to
 * SensorBean setters via SdrTypeProp. The adapter only reads; writing is refused.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.velvera.ssm.callhome.dao.SDRCheckResultRepository;
import com.velvera.ssm.callhome.exception.ExceptionConstants;
import com.velvera.ssm.callhome.exception.SDRRetrieveException;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.IPMIFeatures;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.resultstore.FileCheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

public class SDRCheckResultFileRepository implements SDRCheckResultRepository {
    /**
     * Message carried by the SDRRetrieveException thrown when neither summary file exists for a
     * host.
     */
    final public static String SDR_NOT_CHECKED = ExceptionConstants.SDR_NOT_READY;
    /**
     * Shared by every call; registerTypeHierarchyAdapter routes SensorBean and any subclass
     * through SDRTypeAdapter. Pretty printing only matters for output, which the adapter does not
     * support.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(SensorBean.class, new SDRTypeAdapter()).setPrettyPrinting().create();
    /**
     * The anonymous subclass keeps the generic element type at runtime, so Gson builds SensorBean
     * elements rather than generic maps.
     */
    private static final TypeToken<List<SensorBean>> token = new TypeToken<List<SensorBean>>() { };

    /**
     * Returns an empty list when the parsed document is not a JSON object or has no "entries" key,
     * because getAsJsonArray yields null for an absent key. The SDRRetrieveException from
     * getSDRFilePath passes straight through to the caller.
     */
    @Override
    public List<SensorBean> findById(int hostOid) throws SDRRetrieveException {
        Path path = getSDRFilePath(hostOid);
        // A new store is built on every call, so nothing is cached and each lookup rereads the
        // file.
        ICheckResultStore resultStore = new FileCheckResultStore(path);
        String jsonStr = resultStore.fetch();
        JsonElement elm = JsonUtil.parse(jsonStr);

        if (elm.isJsonObject()) {
            JsonObject obj = elm.getAsJsonObject();
            JsonArray entries = obj.getAsJsonArray("entries");
            if (entries != null) {
                // Each array element is decoded by SDRTypeAdapter.read, in array order.
                return gson.fromJson(entries, token.getType());
            }
        }
        return Collections.emptyList();
    }

    /**
     * Both candidates sit in a per-host directory: for hostOid 42 they are
     * <base>/42/check_redfish_sensor_health_summary.json and
     * <base>/42/check_ipmi_sensor_health_summary.json.
     */
    private Path getSDRFilePath(int aHostOid) throws SDRRetrieveException {
        String basePathStr = Features.value(IPMIFeatures.SEL_BASE_PATH);
        Path pathRedfish = Paths.get(basePathStr, String.valueOf(aHostOid),
                "check_redfish_sensor_health_summary.json");
        Path pathIpmi = Paths.get(basePathStr, String.valueOf(aHostOid),
                "check_ipmi_sensor_health_summary.json");
        File ipmiFile = pathIpmi.toFile();
        File redfishFile = pathRedfish.toFile();

        // The three branches cover every case except both files existing, which falls through to
        // the timestamp comparison below.
        if (!ipmiFile.exists() && !redfishFile.exists()) {
            throw new SDRRetrieveException(SDR_NOT_CHECKED);
        } else if (!ipmiFile.exists() && redfishFile.exists()) {
            return pathRedfish;
        } else if (ipmiFile.exists() && !redfishFile.exists()) {
            return pathIpmi;
        }

        // The IPMI file wins only when strictly newer. For example, timestamps 2000 against 1000
        // pick IPMI, but equal times of 1500 each pick Redfish.
        if (ipmiFile.lastModified() > redfishFile.lastModified())
            return pathIpmi;
        else
            return pathRedfish;
    }

    /**
     * Maps the JSON property names in a sensor entry to constants the adapter can switch on.
     * UNKNOWN is the fallback for any name not listed.
     */
    public enum SdrTypeProp {
        PROP_NAME_NAME("name"),
        PROP_NAME_READING("reading"),
        PROP_NAME_UNIT("unit"),
        PROP_NAME_HI_LIMIT("hiLimit"),
        PROP_NAME_LOW_LIMIT("lowLimit"),
        PROP_NAME_FACTORY_HI_LIMIT("factoryHiLimit"),
        PROP_NAME_FACTORY_LOW_LIMIT("factoryLowLimit"),     
        PROP_NAME_HI_NC_LIMIT("hiNCLimit"),
        PROP_NAME_HI_C_LIMIT("hiCLimit"),
        PROP_NAME_HI_NR_LIMIT("hiNRLimit"),
        PROP_NAME_LOW_NC_LIMIT("lowNCLimit"),
        PROP_NAME_LOW_C_LIMIT("lowCLimit"),
        PROP_NAME_LOW_NR_LIMIT("lowNRLimit"),
        PROP_NAME_STATE("state"),
        PROP_NAME_IS_MONITORED("isMonitored"),
        PROP_NAME_SENSOR_TYPE("sensorType"),
        PROP_NAME_INDEX("index"),
        PROP_NAME_SOURCE("source"),
        PROP_NAME_SLAVE("slave"),
        PROP_NAME_IS_SCANNING_DIABLED("isScanningDisabled"),
        PROP_NAME_SEVERITY("severity"),
        PROP_NAME_IS_UNRMASK_ENABLED("isUNRMaskEnabled"),
        PROP_NAME_IS_UCMASK_ENABLED("isUCMaskEnabled"),
        PROP_NAME_IS_UNCMASK_ENABLED("isUNCMaskEnabled"),
        PROP_NAME_IS_LNRMASK_ENABLED("isLNRMaskEnabled"),
        PROP_NAME_IS_LCMASK_ENABLED("isLCMaskEnabled"),
        PROP_NAME_IS_LNCMASK_ENABLED("isLNCMaskEnabled"),
        PROP_NAME_IS_UNRASSERTION_ENABLED("isUNRAssertionEnabled"),
        PROP_NAME_IS_UCASSERTION_ENABLED("isUCAssertionEnabled"),
        PROP_NAME_IS_UNCASSERTION_ENABLED("isUNCAssertionEnabled"),
        PROP_NAME_IS_LNRASSERTION_ENABLED("isLNRAssertionEnabled"),
        PROP_NAME_IS_LCASSERTION_ENABLED("isLCAssertionEnabled"),
        PROP_NAME_IS_LNCASSERTION_ENABLED("isLNCAssertionEnabled"),

        UNKNOWN("unknown");

        private String fieldName;

        SdrTypeProp(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldName() {
            return fieldName;
        }

        /**
         * Scans every constant without breaking early, so the last match wins, and names are
         * compared case-sensitively. A null or unlisted name yields UNKNOWN. The literal name
         * "unknown" also maps to UNKNOWN, so its value is skipped like any other unlisted
         * property.
         */
        public static SdrTypeProp parseString(String fieldName) {
            SdrTypeProp type = UNKNOWN;
            for (SdrTypeProp prop : SdrTypeProp.values()) {
                if (prop.getFieldName().equals(fieldName)) {
                    type = prop;
                }
            }
            return type;
        }
    }

    /**
     * Read-only Gson adapter that builds a SensorBean field by field from a JSON object, keyed by
     * SdrTypeProp.
     */
    public static class SDRTypeAdapter extends TypeAdapter<SensorBean> {

        @Override
        public void write(JsonWriter out, SensorBean value) throws IOException {
            // Any attempt to serialize a SensorBean through this Gson fails with this exception.
            throw new UnhandledException("SDR provider does not support the write function.");
        }

        @Override
        public SensorBean read(JsonReader in) throws IOException {
            // Properties missing from the JSON leave whatever value a freshly constructed
            // SensorBean holds.
            SensorBean bean = new SensorBean();

            // Each entry must be a JSON object; JsonReader.beginObject throws
            // IllegalStateException for any other token, such as null.
            in.beginObject();
            while (in.hasNext()) {
                SdrTypeProp prop = SdrTypeProp.parseString(in.nextName());
                switch (prop) {
                    case PROP_NAME_NAME:
                        bean.setName(in.nextString());
                        break;
                    case PROP_NAME_READING:
                        // JsonReader.nextDouble accepts a number or a numeric string; a JSON null
                        // here throws instead of leaving the field unset.
                        bean.setReading(in.nextDouble());
                        break;
                    case PROP_NAME_UNIT:
                        bean.setUnit(in.nextString());
                        break;
                    case PROP_NAME_HI_LIMIT:
                        bean.setHiLimit(in.nextDouble());
                        break;
                    case PROP_NAME_LOW_LIMIT:
                        bean.setLowLimit(in.nextDouble());
                        break;
                    case PROP_NAME_FACTORY_HI_LIMIT:
                        bean.setFactoryHiLimit(in.nextDouble());
                        break;
                    case PROP_NAME_FACTORY_LOW_LIMIT:
                        bean.setFactoryLowLimit(in.nextDouble());
                        break;                    
                    case PROP_NAME_HI_NC_LIMIT:
                        bean.setHiNCLimit(in.nextDouble());
                        break;
                    case PROP_NAME_HI_C_LIMIT:
                        bean.setHiCLimit(in.nextDouble());
                        break;
                    case PROP_NAME_HI_NR_LIMIT:
                        bean.setHiNRLimit(in.nextDouble());
                        break;
                    case PROP_NAME_LOW_NC_LIMIT:
                        bean.setLowNCLimit(in.nextDouble());
                        break;                   
                    case PROP_NAME_LOW_C_LIMIT:
                        bean.setLowCLimit(in.nextDouble());
                        break;
                    case PROP_NAME_LOW_NR_LIMIT:
                        bean.setLowNRLimit(in.nextDouble());
                        break;                        
                    case PROP_NAME_STATE:
                        // JsonReader.nextInt throws NumberFormatException when the value has a
                        // fractional part, for example 2.5.
                        bean.setState(in.nextInt());
                        break;            
                    case PROP_NAME_IS_MONITORED:
                        bean.setMonitored(in.nextBoolean());
                        break;
                    case PROP_NAME_SENSOR_TYPE:
                        bean.setSensorType(in.nextInt());
                        break;
                    case PROP_NAME_INDEX:
                        bean.setIndex(in.nextInt());
                        break;
                    case PROP_NAME_SOURCE:
                        bean.setSource(in.nextInt());
                        break;
                    case PROP_NAME_SLAVE:
                        // The int is narrowed to a byte, so values above 127 wrap; 200 is stored
                        // as -56.
                        bean.setSlave((byte)in.nextInt());
                        break;
                    case PROP_NAME_IS_SCANNING_DIABLED:
                        bean.setScanningDisabled(in.nextBoolean());
                        break;
                    case PROP_NAME_SEVERITY:
                        // The severity arrives as a string and is converted by SeverityEnum.parse.
                        bean.setSeverity(SeverityEnum.parse(in.nextString()));
                        break;
                    case PROP_NAME_IS_UNRMASK_ENABLED:
                        bean.setUNRMaskEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_UCMASK_ENABLED:
                        bean.setUCMaskEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_UNCMASK_ENABLED:
                        bean.setUNCMaskEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_LNRMASK_ENABLED:
                        bean.setLNRMaskEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_LCMASK_ENABLED:
                        bean.setLCMaskEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_LNCMASK_ENABLED:
                        bean.setLNCMaskEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_UNRASSERTION_ENABLED:
                        bean.setUNRAssertionEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_UCASSERTION_ENABLED:
                        bean.setUCAssertionEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_UNCASSERTION_ENABLED:
                        bean.setUNCAssertionEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_LNRASSERTION_ENABLED:
                        bean.setLNRAssertionEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_LCASSERTION_ENABLED:
                        bean.setLCAssertionEnabled(in.nextBoolean());
                        break;
                    case PROP_NAME_IS_LNCASSERTION_ENABLED:
                        bean.setLNCAssertionEnabled(in.nextBoolean());
                        break;
                    default:
                        // unknown property: consume its value so the next name can be read
                        in.skipValue();
                        break;
                }
            }

            // Consumes the closing brace so the enclosing array read can move on to the next
            // element.
            in.endObject();

            return bean;
        }
    }
}
