package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.dao.bios.internal.FlashBiosMethodEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The flash BIOS settings of the BIOS folder (FlashBios.properties): which flash method to use,
 * and which boards flash with SAA or with SUM over SMI. Lists are comma separated. Without the
 * file, or for a missing key, the method is AUTO and the lists are empty. The file is read once,
 * when the object is made.
 */
public class FlashBiosConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(FlashBiosConfig.class);

    public static final String CONFIG_FILE = Consts.SD5_PATH + "/BIOS/FlashBios.properties";

    static final String FLASH_BIOS_METHOD_KEY = "flashBiosMethod";
    static final String MB_MODEL_NAME_FLASH_WITH_SAA_KEY = "mbModelNameFlashWithSaa";
    static final String BOARD_IDS_FLASH_WITH_SAA_KEY = "boardIdsFlashWithSaa";
    static final String GUID_FLASH_WITH_SMI_SUM_KEY = "guidFlashWithSmiSum";

    private final Properties properties;

    public FlashBiosConfig() {
        this(CONFIG_FILE);
    }

    public FlashBiosConfig(String configFile) {
        this.properties = load(new File(configFile));
    }

    public FlashBiosMethodEnum getFlashBiosMethod() {
        String value = properties.getProperty(FLASH_BIOS_METHOD_KEY);
        if (value == null || value.trim().isEmpty()) {
            return FlashBiosMethodEnum.AUTO;
        }
        return FlashBiosMethodEnum.parse(value.trim());
    }

    public List<String> getMBModelNameFlashWithSaa() {
        return getList(MB_MODEL_NAME_FLASH_WITH_SAA_KEY);
    }

    public List<String> getBoardIdsFlashWithSaa() {
        return getList(BOARD_IDS_FLASH_WITH_SAA_KEY);
    }

    public List<String> getGUIDFlashWithSmiSumList() {
        return getList(GUID_FLASH_WITH_SMI_SUM_KEY);
    }

    private List<String> getList(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (String item : value.split(",")) {
            if (!item.trim().isEmpty()) {
                result.add(item.trim());
            }
        }
        return result;
    }

    private static Properties load(File file) {
        Properties props = new Properties();
        if (!file.isFile()) {
            return props;
        }
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            LOGGER.warn("Cannot read {}; the defaults are used. {}", file, e.getMessage());
        }
        return props;
    }
}
