package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.dao.bios.exception.MissingAuthException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flashes the BIOS with SUM through the Redfish host interface of the BMC, signed in with the BMC
 * account of the flash option. The new BIOS takes effect after a manual reboot.
 */
public class SumRHIFlashBIOS extends SMIFlashBIOS {

    private static final Logger logger = LoggerFactory.getLogger(SumRHIFlashBIOS.class);

    /** -I Redfish_HI: through the host interface; -c UpdateBios --file: the ROM in the ROM folder. */
    private static final String UPDATE_BIOS_OPTION_STR = " -I Redfish_HI -c UpdateBios --file ../rom/";
    private static final String MASKED_PASSWORD = "******";

    public SumRHIFlashBIOS() {
        super(SMIFlashTypeEnum.SUM);
    }

    /**
     * Without the BMC account SUM cannot sign in over the host interface.
     */
    @Override
    public IPluginState flashBIOS(String romFile) {
        PluginStateImpl status = new PluginStateImpl(ExitCodeEnum.CRITICAL, new MissingAuthException().getMessage());
        new FlashBIOSCache().setStatus(status);
        return status;
    }

    @Override
    public String flashBIOS(FlashOption flashOption) throws FlashBIOSException {
        String id = flashOption.getId();
        String pwd = flashOption.getPwd();
        if (id == null || pwd == null) {
            throw new MissingAuthException();
        }
        String romFile = flashOption.getRomFile();
        IPluginState state = flashWithCommand(romFile, getFlashCommand(romFile, id, pwd),
                getFlashCommand(romFile, id, MASKED_PASSWORD));
        if (state.getExitCode() != ExitCodeEnum.OK) {
            throw new FlashBIOSException(state.getSummary());
        }
        return state.getSummary();
    }

    public String getFlashCommand(String romFile, String id, String pwd) {
        return new StringBuilder(PlatformUtil.isWindows() ? "sum.exe" : "sum")
                .append(UPDATE_BIOS_OPTION_STR).append(romFile)
                .append(" -u ").append(id)
                .append(" -p ").append(pwd)
                .toString();
    }

    @Override
    protected void logFlashCommand(ProcessBuilder pb) {
        // leave the password out of the log
        List<String> list = pb.command();
        StringBuilder command = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals("-p")) {
                i++;
                continue;
            }
            command.append(list.get(i)).append(' ');
        }
        logger.info("flashCmds = {}", command);
    }
}
