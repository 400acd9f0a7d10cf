/*
 * Turns persisted logical-disk records into REST beans for the storage view. The public converter
 * walks the given records in order and maps each one through covert. covert copies the descriptive
 * fields, derives used space as capacity minus free space, renders the three byte counts as size
 * strings, and then fills the free and used percentages through setPercentage and its helpers.
 */
package com.velvera.ssm.server.web.rest.systeminfo.storage;

import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.persistent.po.SysteminfoLogicaldisk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LogicalDrivePresenter {
    private static final int ONE_HUND = 100;

    private LogicalDrivePresenter() {
    }

    public static List<LogicalDriveRestBean> convertLogicalDrivesToRestBeans(Iterable<SysteminfoLogicaldisk> logicalDrives) {
        List<LogicalDriveRestBean> result = new ArrayList<>();
        logicalDrives.forEach(ld ->
                result.add(covert(ld))
        );
        return result;
    }

    private static LogicalDriveRestBean covert(SysteminfoLogicaldisk logicaldisk) {
        LogicalDriveRestBean bean = new LogicalDriveRestBean();
        bean.setDrive(logicaldisk.getName());
        bean.setVolumeName(logicaldisk.getVolumeName());
        bean.setFileSystem(logicaldisk.getFileSystem());
        bean.setType(logicaldisk.getDescription());
        bean.setLastCheck(logicaldisk.getLastCheck());

        long cnSize = logicaldisk.getCnSize();
        long freeSize = logicaldisk.getFreeSpace();
        // Used space is not read from the record but derived, e.g. capacity 500 and free 200 give
        // 300.
        long usedSize = cnSize - freeSize;

        bean.setCapacity(getSize(cnSize));
        bean.setFreeSpace(UnitConverter.convertByteSize(freeSize));
        bean.setUsedSpace(UnitConverter.convertByteSize(usedSize));
        setPercentage(bean, freeSize, cnSize);
        return bean;
    }

    private static String getSize(long size) {
        // Only capacity gets the NA short name for zero; free and used space of zero still go
        // through the byte converter.
        return (size == 0) ? UnitEnum.NA.getShortName() : UnitConverter.convertByteSize(size);
    }

    private static void setPercentage(LogicalDriveRestBean bean, long freeSize, long cnSize) {
        double freeSizePer = getPercent(freeSize, cnSize);
        bean.setFreePercentage(covertPercent(freeSizePer));
        // Used is 100 minus free, so the two percentages add up to 100; with zero capacity free is
        // 0 and used shows 100.00%.
        bean.setUsedPercentage(covertPercent(ONE_HUND - freeSizePer));
    }

    private static double getPercent(long numerator, long denominator) {
        if (denominator == 0) {
            return 0;
        }
        return (((double) numerator / (double) denominator) * ONE_HUND);
    }

    private static String covertPercent(double percent) {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the server locale, so 37.5
        // becomes "37.50%".
        return String.format(Locale.ENGLISH, "%2.2f%%", percent);
    }
}
