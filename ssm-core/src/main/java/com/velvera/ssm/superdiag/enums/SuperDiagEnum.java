/*
 * Lists the diagnostic components a SuperDiag run can target, each with a display name, the
 * command-line switch passed to the diagnostic EFI tool, an English description and a resource key
 * for its localized tooltip. The image store joins the switches of the chosen constants into the
 * startup script, and parseString maps a display name back to a constant.
 */
package com.velvera.ssm.superdiag.enums;

import java.util.stream.Stream;

public enum SuperDiagEnum {
    /**
     * ALL carries the /all switch but an empty description and i18n key, so it has no tooltip text
     * of its own.
     */
    ALL("ALL", "/all", "", ""),
    BIOS(
        "BIOS",
        "/dgbs",
        "Checks BIOS POST errors from NVRAM and reports fail results. The BIOS image checksum is also checked.",
        "superdiag.diag.comp.tooltip.bios"
    ),
    CPU(
        "CPU",
        "/dgc",
        "Checks CPU for floating-point, SSE, SSE2, SSE3, AVX, brand-string, frequency, cache, and temperature.",
        "superdiag.diag.comp.tooltip.cpu"
    ),
    FAN(
        "Fan",
        "/dgf",
        "Checks fan(s) to ensure their functionality and to confirm fan speed control is working.",
        "superdiag.diag.comp.tooltip.fan"
    ),
    HARD_DRIVE("Hard Drive", "/dgh", "Supports SATA (connected to PCH)/SAS (connect LSI 3108/3208)/NVMe diagnosis. The tool checks HDD S.M.A.R.T information for errors.", "superdiag.diag.comp.tooltip.harddrive"),
    IPMI("IPMI", "/dgi", "Checks IPMI I2C bus/NIC mode/Network Service.", "superdiag.diag.comp.tooltip.ipmi"),
    MEMORY("Memory", "/dgm", "Tests for memory address, pattern and bit-shift test. The default setting is to run address, 8-bit pattern, and 8-bit bit-shift tests only. However, the tool also allows the use of different parameters to run 8-bit, 16-bit, 32-bit, and 64-bit pattern and bit-shit test with a loop count.", "superdiag.diag.comp.tooltip.memory"),
    NETWORK(
        "Network",
        "/dgn",
        "The tool requires \"Network Stack\" and \"UEFI PXE OPROM\" to be enabled in BIOS Setup for network diagnostics. The network cable also needs to be connected and the tool will send an IP request to confirm the network connection.",
        "superdiag.diag.comp.tooltip.network"
    ),
    PCIE(
        "PCIe",
        "/dgpc",
        "Checks all add-on cards to detect for correctable errors, non-fatal errors, fatal errors, unsupported requests and pending transactions. Also checks the VPD (Vital Product Data) integrity.",
        "superdiag.diag.comp.tooltip.pcie"
    ),
    POWER_SUPPLY("Power Supply", "/dgps", "Detects Velvera PSU information including slave address, status, input voltage, input current, input power, main output voltage, main output current," + " main output power, temperature and fan speed.", "superdiag.diag.comp.tooltip.powersupply"),
    SERIAL_INTERFACE("Serial Interface", "/dgsr", "Conducts the serial port in-bank loopback test.", "superdiag.diag.comp.tooltip.serialinterface"),
    USB("USB", "/dgu", "Detects all USB devices and displays their information. USB diagnostics focuses on over-current detection.", "superdiag.diag.comp.tooltip.usb");

    /**
     * Display name, which differs from the constant name returned by name(): FAN.getName() is
     * "Fan" while FAN.name() is "FAN".
     */
    private String name;
    /**
     * Switch appended to the EFI tool's command line in startup.nsh, e.g. "/dgc" for CPU.
     */
    private String cmdArg;
    private String description;

    // the key of resource file
    private String i18nKey;

    SuperDiagEnum(String name, String cmdArg, String description, String i18nKey) {
        this.name = name;
        this.cmdArg = cmdArg;
        this.description = description;
        this.i18nKey = i18nKey;
    }

    public String getName() {
        return name;
    }

    public String getCmdArg() {
        return cmdArg;
    }

    public String getDescription() {
        return description;
    }

    public String getI18nKey() {
        return i18nKey;
    }

    /**
     * Matches on the display name exactly and case-sensitively, so "Hard Drive" gives HARD_DRIVE
     * while "HARD_DRIVE" or "hard drive" gives null; a null argument also gives null, because
     * every constant's name is non-null and equals(null) is false.
     */
    public static SuperDiagEnum parseString(String aName) {
        return Stream.of(SuperDiagEnum.values()).filter(c -> c.getName().equals(aName)).findFirst().orElse(null);
    }

}
