package com.velvera.ssm.repository.flashbios;

import java.util.List;

/**
 * The history log of the BIOS flashes of this system, one line per flash.
 */
public interface FlashBIOSHistoryRepository {

    List<String> getHistoryLog();

    void writeHistoryLog(String line);
}
