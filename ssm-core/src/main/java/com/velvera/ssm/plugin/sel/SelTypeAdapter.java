/*
 * Converts an IPMI SEL record bean to and from a flat JSON object through Gson's streaming API.
 * write and read share the key constants declared below. write emits string fields and the ack
 * only when present, the nested NTP object only when it is set, and the four byte arrays only when
 * non-null, while the numeric and boolean fields are always emitted. read walks the object key by
 * key in any order, fills a fresh bean through its setters, skips keys it does not know, and
 * leaves any absent field at the bean's default. Because both sides pass bytes through signed
 * numbers, a record written and read back yields the same bit patterns.
 */
package com.velvera.ssm.plugin.sel;

import com.google.common.primitives.Bytes;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson adapter for SELRecordBean. Byte arrays become JSON arrays of signed ints, and single byte
 * fields become ints, so that read can cast each value back to the same bits.
 */
public class SelTypeAdapter extends TypeAdapter<SELRecordBean> {

    /**
     * These strings are the JSON keys, and read matches them exactly. Renaming one means JSON that
     * uses the old key no longer fills that field.
     */
    private static final String PROP_SENSOR_EVENT_KEY = "sensorEventKey";
    private static final String PROP_SENSOR_TYPE_STR = "sensorTypeStr";
    private static final String PROP_MESSAGE = "message";
    private static final String PROP_SENSOR_TYPE_KEY = "sensorTypeKey";
    private static final String PROP_SEVERITY = "severity";
    private static final String PROP_NTP_SETTING = "ntpSetting";
    private static final String PROP_IS_PROBLEMATIC = "isProblematic";
    private static final String PROP_ACK = "ack";
    private static final String PROP_RECORD_ID = "recordID";
    private static final String PROP_RECORD_TYPE = "recordType";
    private static final String PROP_TIMESTAMP = "timeStamp";
    private static final String PROP_DISPLAY_TIMESTAMP = "displayTimestamp";
    private static final String PROP_GENERATED_ID = "generatorID";
    private static final String PROP_EVMREV = "evMRev";
    private static final String PROP_SENSOR_TYPE = "sensorType";
    private static final String PROP_SENSOR_NAME = "sensorName";
    private static final String PROP_SENSOR_NUMBER = "sensorNumber";
    private static final String PROP_EVENT_DIR = "eventDir";
    private static final String PROP_EVENT_TYPE = "eventType";
    private static final String PROP_EVENTDATA1 = "eventData1";
    private static final String PROP_EVENTDATA2 = "eventData2";
    private static final String PROP_EVENTDATA3 = "eventData3";
    private static final String PROP_RAW = "raw";
    /**
     * Keys inside the nested ntpSetting object.
     */
    private static final String VALUE_ENABLE = "enable";
    private static final String VALUE_DAYLIGHTSAVING = "daylightSaving";
    private static final String VALUE_AUTODAYLIGHTSAVING = "autoDaylightSaving";
    private static final String VALUE_TIMEZONE = "timezone";

    @Override
    public void write(JsonWriter out, SELRecordBean value) throws IOException {
        // The object opened here is closed only by the endObject at the very end, so every path
        // through this method has to reach that call for the output to stay balanced JSON.
        out.beginObject();
        // Each string-valued field is checked for null and left out entirely when it is null, so
        // read sees no key for it and the bean keeps whatever its constructor sets.
        if (value.getSensorEventKey() != null) {
            out.name(PROP_SENSOR_EVENT_KEY).value(value.getSensorEventKey());
        }
        if (value.getSensorStr() != null) {
            out.name(PROP_SENSOR_TYPE_STR).value(value.getSensorStr());
        }
        if (value.getMessage() != null) {
            out.name(PROP_MESSAGE).value(value.getMessage());
        }
        if (value.getSensorTypeKey() != null) {
            out.name(PROP_SENSOR_TYPE_KEY).value(value.getSensorTypeKey());
        }
        if (value.getSeverity() != null) {
            out.name(PROP_SEVERITY).value(value.getSeverity());
        }

        // All four NTP keys are written together as one nested object.
        if (value.getNTPSetting() != null) {
            out.name(PROP_NTP_SETTING);
            out.beginObject();
            out.name(VALUE_ENABLE).value(value.getNTPSetting().isEnable());
            out.name(VALUE_DAYLIGHTSAVING).value(value.getNTPSetting().isDaylightSaving());
            out.name(VALUE_AUTODAYLIGHTSAVING).value(value.getNTPSetting().isAutoDaylightSaving());
            out.name(VALUE_TIMEZONE).value(value.getNTPSetting().getTimezone());
            out.endObject();
        }
        // Always written, so the JSON holds an explicit false rather than a missing key.
        out.name(PROP_IS_PROBLEMATIC).value(value.isProblematic());

        if (value.getAck() != null) {
            // The ack is stored by its name, and read turns it back with AckedEnum.parseString, so
            // the two must stay in step.
            out.name(PROP_ACK).value(value.getAck().getName());
        }

        // From here on the numeric fields are written unconditionally. Each byte goes through
        // JsonWriter's numeric overload as a signed value, so a recordType of 0xC0 appears as -64,
        // and read's byte cast turns -64 back into 0xC0.
        out.name(PROP_RECORD_ID).value(value.getRecordID());
        out.name(PROP_RECORD_TYPE).value(value.getRecordType());
        // The timestamp uses the same pattern as the display timestamp, generator ID and raw
        // arrays below: the key is omitted when the array is null, and otherwise each byte becomes
        // one JSON number, in order.
        byte[] ts = value.getTimeStamp();
        if (ts != null) {
            out.name(PROP_TIMESTAMP);
            out.beginArray();
            // A byte is widened as a signed value, so 0xFF is written as -1. An empty array is
            // written as [].
            for (int i = 0; i < ts.length; i++) {
                out.value((int) ts[i]);
            }
            out.endArray();
        }

        byte[] disTs = value.getDisplayTimestamp();

        if (disTs != null) {
            out.name(PROP_DISPLAY_TIMESTAMP);
            out.beginArray();
            for (int i = 0; i < disTs.length; i++) {
                out.value((int) disTs[i]);
            }
            out.endArray();
        }

        // The generator ID is written with the same loop, so its element count in the JSON always
        // equals the array length.
        byte[] gid = value.getGeneratorID();
        if (gid != null) {
            out.name(PROP_GENERATED_ID);
            out.beginArray();
            for (int i = 0; i < gid.length; i++) {
                out.value((int) gid[i]);
            }
            out.endArray();
        }
        out.name(PROP_EVMREV).value(value.getEvMRev());
        out.name(PROP_SENSOR_TYPE).value(value.getSensorType());
        out.name(PROP_SENSOR_NAME).value(value.getSensorName());
        out.name(PROP_SENSOR_NUMBER).value(value.getSensorNumber());
        out.name(PROP_EVENT_DIR).value(value.getEventDir());
        out.name(PROP_EVENT_TYPE).value(value.getEventType());
        out.name(PROP_EVENTDATA1).value(value.getEventData1());
        out.name(PROP_EVENTDATA2).value(value.getEventData2());
        out.name(PROP_EVENTDATA3).value(value.getEventData3());
        // raw comes last, after the single event bytes. The position does not matter to read,
        // because read dispatches on key names rather than on order.
        byte[] raw = value.getRaw();
        if (raw != null) {
            out.name(PROP_RAW);
            out.beginArray();
            for (int i = 0; i < raw.length; i++) {
                out.value((int) raw[i]);
            }
            out.endArray();
        }

        out.endObject();
    }

    @Override
    public SELRecordBean read(JsonReader in) throws IOException {
        // Each call builds a new bean, so reading never changes an existing record. If the JSON
        // object is empty, every field keeps the value that SELRecordBean's constructor gives it.
        SELRecordBean bean = new SELRecordBean();
        in.beginObject();
        while (in.hasNext()) {
            // A key that appears twice in one object calls its setter again, so the last
            // occurrence wins. The exception is isProblematic, where a later false cannot undo an
            // earlier true.
            switch (in.nextName()) {
                case PROP_SENSOR_EVENT_KEY:
                    bean.setSensorEventKey(in.nextString());
                    break;
                case PROP_SENSOR_TYPE_STR:
                    bean.setSensorStr(in.nextString());
                    break;
                case PROP_MESSAGE:
                    bean.setMessage(in.nextString());
                    break;
                case PROP_SENSOR_TYPE_KEY:
                    bean.setSensorTypeKey(in.nextString());
                    break;
                case PROP_SEVERITY:
                    bean.setSeverity(in.nextString());
                    break;
                case PROP_NTP_SETTING:
                    // A fresh NTPSetting is filled from the nested keys and attached to the bean
                    // only after the inner object closes. Nested keys that are absent keep
                    // NTPSetting's defaults.
                    OEM0x68SetsCommand.NTPSetting ntp = new OEM0x68SetsCommand.NTPSetting();
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case VALUE_ENABLE:
                                ntp.setEnable(in.nextBoolean());
                                break;
                            case VALUE_DAYLIGHTSAVING:
                                ntp.setDaylightSaving(in.nextBoolean());
                                break;
                            case VALUE_AUTODAYLIGHTSAVING:
                                ntp.setAutoDaylightSaving(in.nextBoolean());
                                break;
                            case VALUE_TIMEZONE:
                                ntp.setTimezone(in.nextString());
                                break;
                            default:
                                // skipValue consumes the whole value, including any nested array
                                // or object, so the reader stays positioned at the next name.
                                in.skipValue();
                                break;
                        }
                    }
                    in.endObject();
                    bean.setNTPSetting(ntp);
                    break;
                case PROP_IS_PROBLEMATIC:
                    // false calls nothing, so there is no step that clears the mark.
                    if (in.nextBoolean()) {
                        bean.makrAsProblem();
                    }
                    break;
                case PROP_ACK:
                    // parseString receives the exact name text that write produced. What it
                    // returns for a name it does not recognise is decided inside AckedEnum.
                    bean.setAck(AckedEnum.parseString(in.nextString()));
                    break;
                case PROP_RECORD_ID:
                    // nextInt throws NumberFormatException when the JSON number is fractional or
                    // lies outside the int range. That exception ends the whole read.
                    bean.setRecordID(in.nextInt());
                    break;
                case PROP_RECORD_TYPE:
                    // The (byte) cast keeps the low 8 bits, so 255 and -1 both give 0xFF and 256
                    // gives 0.
                    bean.setRecordType((byte) in.nextInt());
                    break;
                case PROP_TIMESTAMP:
                    in.beginArray();
                    // The bytes are collected in a list because the array length is unknown until
                    // endArray. Guava's Bytes.toArray then unboxes them into a primitive array in
                    // the same order, so [16, -1] becomes {0x10, 0xFF}.
                    List<Byte> arList = new ArrayList<>();
                    while (in.hasNext()) {
                        byte ts = (byte) in.nextInt();
                        arList.add(ts);
                    }
                    in.endArray();
                    // An empty JSON array gives a zero-length array, not null.
                    bean.setTimeStamp(Bytes.toArray(arList));
                    break;
                case PROP_DISPLAY_TIMESTAMP:
                    in.beginArray();
                    // The display timestamp is decoded exactly like the timestamp above: the same
                    // signed-to-byte cast applies, and an empty array gives a zero-length array.
                    List<Byte> arList2 = new ArrayList<>();
                    while (in.hasNext()) {
                        byte ts = (byte) in.nextInt();
                        arList2.add(ts);
                    }
                    in.endArray();
                    bean.setDisplayTimestamp(Bytes.toArray(arList2));
                    break;
                case PROP_GENERATED_ID:
                    in.beginArray();
                    List<Byte> gidList = new ArrayList<>();
                    while (in.hasNext()) {
                        byte gid = (byte) in.nextInt();
                        gidList.add(gid);
                    }
                    in.endArray();
                    bean.setGeneratorID(Bytes.toArray(gidList));
                    break;
                case PROP_EVMREV:
                    // The single-byte fields are cast in the same way as recordType, so a JSON
                    // value of 200 is stored as the byte 0xC8, which Java reads as -56.
                    bean.setEvMRev((byte) in.nextInt());
                    break;
                case PROP_SENSOR_TYPE:
                    bean.setSensorType((byte) in.nextInt());
                    break;
                case PROP_SENSOR_NAME:
                    bean.setSensorName(in.nextString());
                    break;
                case PROP_SENSOR_NUMBER:
                    bean.setSensorNumber((byte) in.nextInt());
                    break;
                case PROP_EVENT_DIR:
                    bean.setEventDir((byte) in.nextInt());
                    break;
                case PROP_EVENT_TYPE:
                    bean.setEventType((byte) in.nextInt());
                    break;
                case PROP_EVENTDATA1:
                    bean.setEventData1((byte) in.nextInt());
                    break;
                case PROP_EVENTDATA2:
                    bean.setEventData2((byte) in.nextInt());
                    break;
                case PROP_EVENTDATA3:
                    bean.setEventData3((byte) in.nextInt());
                    break;
                case PROP_RAW:
                    in.beginArray();
                    List<Byte> rawList = new ArrayList<>();
                    while (in.hasNext()) {
                        // Each raw element is cut to its low 8 bits. Numbers written by this
                        // adapter therefore come back exactly, while numbers above 127 or below
                        // -128 from other sources wrap.
                        byte raw = (byte) in.nextInt();
                        rawList.add(raw);
                    }
                    in.endArray();
                    bean.setRaw(Bytes.toArray(rawList));
                    break;
                default:
                    // Any key not matched above is consumed and ignored rather than rejected, so
                    // extra properties do not make the read fail.
                    in.skipValue();
                    break;
            }
        }
        // endObject requires that every value inside the object has been consumed. Each case above
        // reads or skips exactly one value, and that is what keeps this call valid.
        in.endObject();

        return bean;
    }

}
