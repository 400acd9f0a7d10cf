package com.velvera.ssm.repository.flashbios.impl;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.dao.bios.internal.FlashBIOSLogHandler;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The flash history in flashlogs.txt of the BIOS folder, the file the flash tools classes write,
 * read and appended under the file lock.
 */
public class FlashBIOSHistoryRepositoryImpl implements FlashBIOSHistoryRepository {

    static final String BIOS_LOGS_FILEPATH = Consts.SD5_PATH + "/BIOS/flashlogs.txt";

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getHistoryLog() {
        List<String> logContent = (List<String>) new FileLockHandler(new FlashBIOSLogHandler(), BIOS_LOGS_FILEPATH)
                .read();
        return logContent == null ? new ArrayList<>() : logContent;
    }

    @Override
    public void writeHistoryLog(String line) {
        new FileLockHandler(new FlashBIOSLogHandler(), BIOS_LOGS_FILEPATH).write((Object) line, true);
    }
}
