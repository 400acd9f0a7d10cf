/*
 * Parses a PCI device listing, one device per line, into PCIDeviceInfo records; lines that don't
 * match the pattern are skipped silently.
 */
package com.velvera.ssm.sysinfo.lspci;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PCIDeviceInfoReader {

    private static Logger logger = LoggerFactory.getLogger(PCIDeviceInfoReader.class);

    private String mPciPath;

    public PCIDeviceInfoReader(String path) {
        mPciPath = path;
    }

    /**
     * Read pci infos
     * @return PCIDeviceInfo
     * @throws IOException fail to read data
     */
    public List<PCIDeviceInfo> read() throws IOException {
        File pciFile = new File(mPciPath);

        List<PCIDeviceInfo> ret = new ArrayList<>();
        String content = FileUtil.getContent(pciFile);
        // StringTokenizer treats each line-separator character as a delimiter and merges runs of
        // them, so blank lines yield no token.
        StringTokenizer stringTokenizer = new StringTokenizer(content, System.lineSeparator());
        // Group 1 is the packed bus/devfn field and group 2 the hex field whose first four
        // characters are the vendor id and next four the device id; uppercase hex does not match.
        Pattern pattern = Pattern.compile("([a-f0-9]+)[\\t]([a-f0-9]+).*");
        while (stringTokenizer.hasMoreTokens()) {
            PCIDeviceInfo info = new PCIDeviceInfo();
            Matcher matcher = pattern.matcher(stringTokenizer.nextToken());
            if (matcher.matches()) {
                // Example: "00fb" gives bus 0, device 0xfb>>3 = 31 and function 3.
                int fl = Integer.parseInt(matcher.group(1), 16);
                info.setBus((byte) getBus(fl));
                info.setDev((byte) getDev(fl));
                info.setFunc((byte) getFun(fl));
                String data = matcher.group(2);
                // If group 2 is shorter than eight characters, substring throws
                // StringIndexOutOfBoundsException out of read.
                info.setVendorId(data.substring(0, 4));
                info.setDeviceId(data.substring(4, 8));
                ret.add(info);
            }
        }
        return ret;
    }

    private int getBus(int fl) {
        return (fl >> 8) & 0xFF;
    }

    private int getDev(int fl) {
        return (fl >> 3) & 0x1F;
    }

    private int getFun(int fl) {
        return fl & 0x7;
    }
}
