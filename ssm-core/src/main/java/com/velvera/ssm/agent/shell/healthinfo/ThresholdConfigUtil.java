/*
 * Converts sensor threshold data to and from a seven-column CSV text whose header is the mMetas
 * list. dumpBuildinSesnor writes the header plus one row per built-in sensor with its limits and
 * current reading, while dumpSesnor appends header-less rows for item beans, putting their state's
 * name in the Reading column. validFormat reads such a file back, skipping the header, and
 * convertThreshold2ItemBean turns each row into an ItemBean, enforcing per-type rules on which
 * limit columns must be filled or empty and on their numeric ranges. Any bad row stops the whole
 * read with an Exception naming the sensor and row.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.ItemBeanUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ThresholdConfigUtil {
    /**
     * Column order here must match the order both dump methods write and the indexes
     * convertThreshold2ItemBean reads; the Reading column is written but not read on import.
     */
    private static String mMetas[] = {"Key", "Type", "IsMonitored", "Name", "HighLimit", "LowLimit", "Reading"};
    private static final String ThresholdConfig = "thresholdConfig.csv";

    public static String getOutputFileName() {
        return ThresholdConfig;
    }

    /**
     * Sensors whose monitor object is not built-in are skipped; the result always starts with the
     * header line, even for an empty list.
     */
    public static StringBuffer dumpBuildinSesnor(List<IMonitorItemOperator> itemList) throws ChipException {

        StringBuffer result = new StringBuffer();

        // Joins the column names with commas and ends the header with a newline.
        for (int i = 0; i < mMetas.length; i++) {
            result.append(mMetas[i]);
            if (i != (mMetas.length - 1))
                result.append(",");
            else
                result.append("\n");
        }

        for (IMonitorItemOperator item : itemList) {

            if (!item.getMonitorItemObject().isBuiltinSensor())
                continue;

            ItemBean bean = ItemBeanUtil.newItemBean(item);

            result.append(bean.getKey()).append(",");
            if (item.getType() == MonitorItemOperatorEnum.TEMP) {
                // thermal-text sensors are written with their type offset by 100
                if (((ITemperatureObject) item).getThermalText().length() != 0)
                    result.append(bean.getSensorType() + 100).append(",");
                else
                    result.append(bean.getSensorType()).append(",");
            } else
                result.append(bean.getSensorType()).append(",");
            result.append(bean.isMonitored()).append(",");
            result.append("\"").append(bean.getName()).append("\"").append(",");
            // Limit columns mirror the empty or filled rules convertThreshold2ItemBean checks: a
            // fan writes only LowLimit, a voltage both limits, a plain temperature only HighLimit,
            // and a thermal-text temperature or any other type leaves both empty.
            if (item.getType() == MonitorItemOperatorEnum.FAN) {
                result.append("").append(",");
                result.append(bean.getLowLimit()).append(",");
            } else if (item.getType() == MonitorItemOperatorEnum.VOLTAGE) {
                result.append(bean.getHighLimit()).append(",");
                result.append(bean.getLowLimit()).append(",");
            } else if (item.getType() == MonitorItemOperatorEnum.TEMP) {
                if (((ITemperatureObject) item).getThermalText().length() != 0) {
                    result.append("").append(",");
                    result.append("").append(",");
                } else {
                    result.append(bean.getHighLimit()).append(",");
                    result.append("").append(",");
                }
            } else {
                result.append("").append(",");
                result.append("").append(",");
            }

            // Readings are rendered per type: a switch reading of 0 prints OK and any other value
            // Critical; a voltage is divided by 1000, so 12050 prints 12.05; a thermal-text
            // temperature prints the ThermalTextEnum name for the reading.
            if (item.getType() == MonitorItemOperatorEnum.SWITCH)
                result.append(item.getReading() == 0 ? "OK" : "Critical").append("\n");
            else if (item.getType() == MonitorItemOperatorEnum.VOLTAGE)
                result.append(item.getReading() / new Double(1000.0)).append("\n");
            else if (item.getType() == MonitorItemOperatorEnum.TEMP) {
                if (((ITemperatureObject) item).getThermalText().length() != 0) {
                    result.append(ThermalTextEnum.valueOf(item.getReading()).name()).append("\n");
                } else
                    result.append(item.getReading()).append("\n");
            } else
                result.append(item.getReading()).append("\n");
        }

        return result;
    }

    /**
     * Appends to and returns the caller's buffer, so a header must already be in it if one is
     * wanted; an empty list leaves it unchanged.
     */
    public static StringBuffer dumpSesnor(StringBuffer result, List<ItemBean> itemList) {

        for (ItemBean bean : itemList) {
            result = dumpSesnor(result, bean);
        }

        return result;
    }

    /**
     * Limits are always written empty here, and the Reading column carries the full name of the
     * ExitCodeEnum matching the bean's state instead of a measured value.
     */
    public static StringBuffer dumpSesnor(StringBuffer result, ItemBean bean) {

        result.append(bean.getKey()).append(",");
        result.append(bean.getSensorType()).append(",");
        result.append(bean.isMonitored()).append(",");
        result.append("\"").append(bean.getName()).append("\"").append(",");
        result.append("").append(",");
        result.append("").append(",");
        result.append(ExitCodeEnum.valueOf(bean.getState()).getFullName()).append("\n");

        return result;
    }

    /**
     * The first line is taken as the header and not checked; each following line becomes one
     * ItemBean, and rowNum is i + 1 so the first data line is reported as row 2, the row a user
     * sees in the file. A header-only file gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static List<ItemBean> validFormat(File file) throws IOException, Exception {

        List<ItemBean> result = new ArrayList<ItemBean>();

        // readLines without a charset decodes with the platform default encoding.
        List<String> beanList = FileUtils.readLines(file);

        for (int i = 1; i < beanList.size(); i++) {
            String item = beanList.get(i);

            result.add(convertThreshold2ItemBean((i + 1), item));
        }

        return result;
    }


    /**
     * Checks run in column order and stop at the first failure; the name is set first so every
     * message can include it, and the Reading column at index 6 is not read.
     */
    private static ItemBean convertThreshold2ItemBean(int rowNum, String line) throws Exception {
        List<String> thresholdArray = StringUtil.splitCommand(line, ',');

        // A row whose split gives six or eight fields is rejected here, before any column is
        // checked.
        if (thresholdArray.size() != 7)
            throw new Exception("Missing attribute values in row " + rowNum);

        ItemBean bean = new ItemBean();

        String key = thresholdArray.get(0);
        String sensorType = thresholdArray.get(1);
        String isMonited = thresholdArray.get(2);
        String name = thresholdArray.get(3);
        String highLimit = thresholdArray.get(4);
        String lowLimit = thresholdArray.get(5);

        bean.setName(name);

        if (StringUtils.isEmpty(key))
            throw new Exception("The Key of '" + name + "' cannot allow empty value in row " + rowNum);

        bean.setKey(key);

        if (StringUtils.isEmpty(sensorType))
            throw new Exception("The Type of '" + name + "' cannot allow empty value in row " + rowNum);

        // isNumeric accepts only digits, so "-1", "+2" and "1.5" are rejected as types.
        if (!StringUtils.isNumeric(sensorType))
            throw new Exception("The Type of '" + name + "' only allows numeric value in row " + rowNum);

        bean.setSensorType(Integer.parseInt(sensorType));

        if (isMonited.isEmpty())
            throw new Exception("The IsMonitored of '" + name + "' cannot allow empty value in row " + rowNum);

        // Accepts true or false in any letter case, e.g. "TRUE" or "False", and nothing else; the
        // value is lower-cased before parsing.
        if (!isMonited.matches("([tT][rR][uU][eE]|[fF][aA][lL][sS][eE])"))
            throw new Exception("The IsMonitored of '" + name + "' only allows boolean value in row " + rowNum);

        bean.setMonitored(Boolean.parseBoolean(isMonited.toLowerCase(Locale.ENGLISH)));

        // Only the three types below carry limits; the parsed type number is compared with each
        // enum's value.
        if (bean.getSensorType() == MonitorItemOperatorEnum.FAN.getValue()) {

            if (!StringUtils.isEmpty(highLimit))
                throw new Exception("The HighLimit of '" + name + "' only allows empty value in row " + rowNum);

            if (StringUtils.isEmpty(lowLimit))
                throw new Exception("The LowLimit of '" + name + "' cannot allow empty values in row " + rowNum);

            // The pattern allows an optional sign, up to five digits, and an optional point with
            // up to five decimals, such as "1500" or "-3.25".
            if (!lowLimit.matches("^[-+]?\\d{0,5}+(\\.{0,1}(\\d{0,5}))?$"))
                throw new Exception("The LowLimit of '" + name + "' only allows numeric value in row " + rowNum);

            double lowLimitValue = Double.parseDouble(lowLimit);
            // A fan minimum below 1, e.g. "0.5" or "-10", is rejected.
            if (lowLimitValue < 1)
                throw new Exception("The LowLimit of '" + name + "' must be at least 1 in row " + rowNum);

            bean.setLowLimit(Double.parseDouble(lowLimit));
        }
        else if (bean.getSensorType() == MonitorItemOperatorEnum.VOLTAGE.getValue()) {

            if (StringUtils.isEmpty(highLimit))
                throw new Exception("The HighLimit of '" + name + "' cannot allow empty values in row " + rowNum);

            if (!highLimit.matches("^[-+]?\\d{0,5}+(\\.{0,1}(\\d{0,5}))?$"))
                throw new Exception("The HighLimit of '" + name + "' only allows numeric value in row " + rowNum);

            double highLimitValue = Double.parseDouble(highLimit);

            bean.setHighLimit(highLimitValue);

            if (StringUtils.isEmpty(lowLimit))
                throw new Exception("The LowLimit of '" + name + "' cannot allow empty values in row " + rowNum);

            if (!lowLimit.matches("^[-+]?\\d{0,5}+(\\.{0,1}(\\d{0,5}))?$"))
                throw new Exception("The LowLimit of '" + name + "' only allows numeric value in row " + rowNum);

            double lowLimitValue = Double.parseDouble(lowLimit);

            bean.setLowLimit(lowLimitValue);

            // Equal limits are allowed: high 12 with low 12 passes, while high 11.4 with low 12.6
            // fails.
            if (lowLimitValue > highLimitValue)
                throw new Exception("The HighLimit of '" + name + "' must be bigger than LowLimit in row " + rowNum);
        }
        else if (bean.getSensorType() == MonitorItemOperatorEnum.TEMP.getValue()) {
            int sensorMax = 120;
            if (StringUtils.isEmpty(highLimit))
                throw new Exception("The HighLimit of '" + name + "' cannot allow empty values in row " + rowNum);

            if (!highLimit.matches("^[-+]?\\d{0,5}+(\\.{0,1}(\\d{0,5}))?$"))
                throw new Exception("The HighLimit of '" + name + "' only allows numeric value in row " + rowNum);

            double highLimitValue = Double.parseDouble(highLimit);

            // The code accepts 1 to 120 inclusive: "120" passes, while "0.5" and "121" fail.
            if (highLimitValue > sensorMax || highLimitValue < 1)
                throw new Exception("The HighLimit of '" + name + "' must be between 0 and " + sensorMax + " in row " + rowNum);

            bean.setHighLimit(highLimitValue);

            // A temperature row carries only a high limit.
            if (!StringUtils.isEmpty(lowLimit))
                throw new Exception("The LowLimit of '" + name + "' only allows empty value in row " + rowNum);

        }
        else {
            // Every other type must leave both limit columns empty.
            if (!StringUtils.isEmpty(highLimit))
                throw new Exception("The HighLimit of '" + name + "' only allows empty value in row " + rowNum);

            if (!StringUtils.isEmpty(lowLimit))
                throw new Exception("The LowLimit of '" + name + "' only allows empty value in row " + rowNum);
        }

        return bean;
    }
}
