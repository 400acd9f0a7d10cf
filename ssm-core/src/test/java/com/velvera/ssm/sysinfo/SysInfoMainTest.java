/*
 * Tests the system-information tool in two ways: end to end, by running its main in a child JVM
 * and reading labelled fields from what it prints, and piece by piece, by feeding fixed command
 * output, DMI text and SMBIOS byte arrays straight to single parsers. run builds the child's
 * command line, optionally after a wrapper command, writes its standard output to a temporary file
 * and returns the exit code together with that text. field picks one labelled value out of the
 * text. Tests that need Linux commands, root rights or unshare are skipped through assumptions
 * when those are missing.
 */
package com.velvera.ssm.sysinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.sysinfo.cli.SysInfoMain;
import com.velvera.ssm.sysinfo.command.impl.LsdiskByPathAndIdCmd;
import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.element.bioslog.impl.DMIEventLogMgr;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.LinuxPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.storagevd.impl.LSIStorageVDInfo;
import com.velvera.ssm.sysinfo.oob.element.OobSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.export.DmiInfoImpl;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobDmiSupportImpl;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The system-information command line (run in a child JVM, since its main ends with System.exit)
 * and the DMI text parsing of the out-of-band code. Needs no DMI/BMC hardware: the board's SMBIOS
 * tables come from the stand-in of stubs/smbios.
 */
class SysInfoMainTest
{
    /**
     * Has two blocks and four value lines; three of them carry a short tag in braces and Version
     * has neither a tag nor quotes, which the property count of 4 and the raw-data count of 3
     * below depend on.
     */
    private static final String DMI = "# DMI information\n"
            + "[System]\n"
            + "Manufacturer {SYMF} = \"Example Systems\"\n"
            + "Serial Number {SYSN} = \"0123456789\"\n"
            + "\n"
            + "[BaseBoard]\n"
            + "Product Name {BBPD} = \"EXB-100\"\n"
            + "Version = 1.10\n";

    /** Runs the tool's main in a child JVM; returns exit code and standard output. */
    private static Object[] run(String... args) throws Exception
    {
        // An empty wrapper makes the JVM executable the first word of the command.
        return run(List.of(), args);
    }

    /** The same, with the JVM's command line after the given one (e.g. a wrapper script). */
    private static Object[] run(List<String> wrapper, String... args) throws Exception
    {
        // Copied into a mutable list, since List.of results cannot be added to.
        List<String> cmd = new ArrayList<>(wrapper);
        // The child uses this JVM's java executable and class path, so it sees the same classes as
        // the test.
        cmd.addAll(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), SysInfoMain.class.getName()));
        cmd.addAll(List.of(args));
        Path out = Files.createTempFile("sysinfo", ".out");
        try {
            // Standard error is thrown away, so the returned text is standard output only and log
            // noise cannot match field patterns.
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD)
                    .redirectOutput(out.toFile()).start();
            // On timeout the child is killed and fail throws, so exitValue is only reached once
            // the process has ended.
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                fail("SysInfoMain did not end:\n" + Files.readString(out, StandardCharsets.UTF_8));
            }
            // Index 0 holds the Integer exit code and index 1 the output text.
            return new Object[] { p.exitValue(), Files.readString(out, StandardCharsets.UTF_8) };
        } finally {
            // The temporary file is removed whether the run succeeds, fails or times out.
            Files.deleteIfExists(out);
        }
    }

    private static String field(String out, String name)
    {
        // A label must begin a line after one space and be followed by at least one space; the
        // lazy group with a trailing \s* drops end-of-line blanks, so " Version     6.1.0  " gives
        // "6.1.0". Only the first match is used.
        Matcher m = Pattern.compile("(?m)^ " + Pattern.quote(name) + " +(.*?)\\s*$").matcher(out);
        assertTrue(m.find(), () -> name + " missing in:\n" + out);
        return m.group(1);
    }

    @Test
    void printsThisMachinesOperatingSystem() throws Exception
    {
        assumeTrue(System.getProperty("os.name").startsWith("Linux"), "the Linux element reads /etc/issue and uname");
        Object[] r = run("-e", "os");
        String out = (String) r[1];
        assertEquals(0, r[0], out);
        // The operating-system element must report exactly one record.
        assertTrue(out.contains(" Total record count : 1"), out);
        // On Linux the version column is the running kernel, i.e. what the JVM reports as os.version.
        assertEquals(System.getProperty("os.version"), field(out, "Version"));
        String caption = field(out, "Caption");
        // The caption is the distribution line of /etc/issue, without its getty escapes.
        if (Files.exists(Paths.get("/etc/issue")) && !Files.exists(Paths.get("/etc/redhat-release")))
            assertTrue(Files.readString(Paths.get("/etc/issue")).startsWith(caption) && !caption.isEmpty(), caption);
        assertEquals(caption, field(out, "Description"));
        // A value that is not a number makes parseInt throw, which fails the test as well.
        assertTrue(Integer.parseInt(field(out, "Number Of Processes")) > 0, out);
    }

    @Test
    void listsTheLogicalDisksAlsoWithoutSwap() throws Exception
    {
        assumeTrue(System.getProperty("os.name").startsWith("Linux"), "the Linux element runs lsblk, df and swapon");
        Object[] r = run("-e", "ld");
        assertEquals(0, r[0], (String) r[1]);
        // Called only for its assertion that a File System line is printed.
        field((String) r[1], "File System");
    }

    @Test
    void listsEveryProcessWithItsArguments() throws Exception
    {
        assumeTrue(System.getProperty("os.name").startsWith("Linux"), "the Linux element runs ps");
        Object[] r = run("-e", "p");
        String out = (String) r[1];
        assertEquals(0, r[0], out);
        // The ps run itself, normally the last line of its own output, with its arguments apart.
        assertTrue(Pattern.compile("(?m)^ Executable Path +ps -eo user,pid,stime,time,priority,ucmd,cmd$").matcher(out).find(), out);
    }

    @Test
    void readsTheBoardsSmbiosTablesWithTheDmtfTexts() throws Exception
    {
        // The stand-in's image as /dev/mem, in a mount namespace of the child's own (root and unshare needed).
        Path stub = Paths.get("..", "stubs", "smbios").toAbsolutePath().normalize();
        Path dir = Files.createTempDirectory("smbios");
        try {
            Path image = dir.resolve("mem");
            // The Python script must write the image and exit with 0 before the wrapper can use
            // it.
            assertEquals(0, new ProcessBuilder("python3", stub.resolve("smbios_image.py").toString(), image.toString())
                    .inheritIO().start().waitFor());
            // The wrapper takes the image path and then the command to run under it.
            List<String> withImage = List.of("sh", stub.resolve("with_smbios.sh").toString(), image.toString());
            List<String> probe = new ArrayList<>(withImage);
            probe.add("true");
            // Running the plain command true through the wrapper checks that it works here at all;
            // the test is skipped if it does not, and the finally block still removes the image.
            assumeTrue(new ProcessBuilder(probe).inheritIO().start().waitFor() == 0, "needs root and unshare -m");
            Object[] r = run(withImage, "-e", "chassis");
            String out = (String) r[1];
            assertEquals(0, r[0], out);
            assertTrue(out.contains(" Total record count : 1"), out);
            assertEquals("Example Chassis", field(out, "Manufacturer"));
            // Enumeration bytes of the type 3 table, named by the DMTF_SMBios bundle.
            assertEquals("Rack Mount Chassis", field(out, "Type"));
            assertEquals("Chassis lock is not present or the presence is unknown", field(out, "Lock Present"));
            assertEquals("Safe", field(out, "Boot-up State"));
        } finally {
            try (var files = Files.walk(dir)) {
                // Reverse order deletes files before the directories that hold them; a failed
                // delete is ignored.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    @Test
    void smbiosDataEndingInASingleZeroKeepsTheTablesBeforeIt()
    {
        // A type 1 structure, then an end-of-table structure cut after the first zero of its string set.
        byte[] data = { 1, 4, 1, 0, 'A', 0, 0, 127, 4, 2, 0, 0 };
        List<ISmBiosTable> tables = new ArrayList<>();
        // Both providers, the one here and the one of the platform package, which share a simple
        // name, must keep the one table before the cut-off end structure.
        AbstractSmBiosProvider.buildTables(data, tables);
        assertEquals(1, tables.size());
        tables.clear();
        com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider.buildTables(data, tables);
        assertEquals(1, tables.size());
    }

    @Test
    void megaCliVirtualDrivesKeepTheirOwnLinesAndAnUnnamedSpannedLevelStaysUnknown()
    {
        // MegaCli -LDInfo output: the first drive has no "Bad Blocks Exist" line, the last is spanned with a level text the parser does not name.
        String out = "Adapter 0 -- Virtual Drive Information:\n"
                + "Virtual Drive: 0 (Target Id: 0)\nRAID Level          : Primary-1, Secondary-0, RAID Level Qualifier-0\nSpan Depth          : 1\n\n"
                + "Virtual Drive: 1 (Target Id: 1)\nRAID Level          : Primary-0, Secondary-0, RAID Level Qualifier-0\nSpan Depth          : 1\nBad Blocks Exist    : Yes\n\n"
                + "Virtual Drive: 2 (Target Id: 2)\nRAID Level          : Primary-1, Secondary-3, RAID Level Qualifier-0\nSpan Depth          : 2\nBad Blocks Exist    : No\n";
        LSIStorageVDInfo vd = new LSIStorageVDInfo();
        // Adapter 0 matches the "Adapter 0" header of the text.
        vd.setAdapterNumbers(List.of(0));
        String[][] rows = vd.execute(out);
        assertEquals(3, rows.length);
        // The first drive has no Bad Blocks line, yet its row still holds the label in column 44,
        // with an empty value in column 45.
        assertEquals(List.of("Bad Blocks Exist", ""), List.of(rows[0][44], rows[0][45]));
        // Column 10 holds the RAID level label; the first drive's Primary-1, Secondary-0 gives
        // "RAID 1", and the spanned third drive's Primary-1, Secondary-3 gives "Unknown".
        assertEquals(List.of("RAID Level", "RAID 1", "Unknown"), List.of(rows[2][10], rows[0][11], rows[2][11]));
    }

    @Test
    void eventLogTableWithSixtyFourLogTypesListsThemAll()
    {
        // A type 15 structure whose list of supported log types (two bytes each, from 17h) has 64 entries.
        byte[] data = new byte[0x17 + 128 + 2];
        data[0] = 15;
        data[1] = (byte) (0x17 + 128);
        data[0x15] = 64;
        data[0x16] = 2;
        com.velvera.ssm.sysinfo.smbios.table.Type15 table = new com.velvera.ssm.sysinfo.smbios.table.Type15(data, 0, data.length);
        // The preemptive timeout runs the call on another thread and gives up after 30 seconds, so
        // a parser that loops forever fails the test instead of hanging it.
        assertEquals(64, assertTimeoutPreemptively(Duration.ofSeconds(30), table::getListofSupportedEventLogTypeDescriptors).size());
    }

    @Test
    void smbiosNumbersAreReadLowByteFirstAndUnsigned()
    {
        // Service VLAN 5 at bytes 86-89 of a Redfish-over-IP record.
        byte[] record = new byte[91];
        // Only the lowest of the four bytes is set, so reading it low byte first gives exactly 5.
        record[86] = 5;
        assertEquals("5", new com.velvera.ssm.sysinfo.smbios.table.RedfishProtocolRecord(record).getServiceVlanId());
        // A type 22 structure with SBDS serial 40000 (9C40h) and OEM-specific 1; a type 9 slot on bus 81h.
        byte[] battery = { 22, 26, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0x40, (byte) 0x9C, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0 };
        com.velvera.ssm.sysinfo.smbios.table.Type22 type22 = new com.velvera.ssm.sysinfo.smbios.table.Type22(battery, 0, battery.length);
        assertEquals(1, type22.getOEMspecific());
        // Read low byte first, 0x40 then 0x9C is 0x9C40, which is 40000; read the other way round
        // it would be 0x409C, which is 16540.
        assertTrue(type22.dumpDetail().contains("=40000\n"), type22.dumpDetail());
        byte[] slot = { 9, 17, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x81, 0, 0, 0 };
        String dump = new com.velvera.ssm.sysinfo.smbios.table.Type9(slot, 0, slot.length).dumpDetail();
        // Read unsigned, the bus byte 0x81 is 129; read as a signed Java byte it would be -127.
        assertTrue(dump.contains("=129\n"), dump);
    }

    @Test
    void biosLogEndingOneByteBeforeTheAreaEndIsParsed()
    {
        // An OEM entry (type 80h, 8 bytes, skipped by the parser), then the last byte of the log area.
        byte[] area = { (byte) 0x80, 8, 0x24, 0x03, 0x15, 0x10, 0x20, 0x30, (byte) 0xFF };
        // No entry may come out: the OEM entry is skipped, and the single byte left must not make
        // parsing fail.
        assertTrue(DMIEventLogMgr.getInstance().parseLog(area).isEmpty());
    }

    @Test
    void diskListingKeepsTheNumberOfAWholeDiskAndCutsThatOfAPartition()
    {
        String ls = "lrwxrwxrwx 1 root root  9 Dec 21 07:18 ata-DVD_A -> ../../sr0\n"
                + "lrwxrwxrwx 1 root root  9 Dec 21 07:18 ata-DVD_B -> ../../sr1\n"
                + "lrwxrwxrwx 1 root root 13 Dec 21 07:18 mmc-SD16G -> ../../mmcblk0\n"
                + "lrwxrwxrwx 1 root root 15 Dec 21 07:18 mmc-SD16G-part1 -> ../../mmcblk0p1\n"
                + "lrwxrwxrwx 1 root root 10 Dec 21 07:18 ata-HDD-part1 -> ../../sda1\n"
                + "lrwxrwxrwx 1 root root  9 Dec 21 07:18 ata-HDD -> ../../sda\n";
        // Six links give four devices in sorted order with the /dev prefix; no partition name such
        // as sda1 or mmcblk0p1 is listed, while mmcblk0 keeps its digit.
        assertEquals(List.of("/dev/mmcblk0", "/dev/sda", "/dev/sr0", "/dev/sr1"), new LsdiskByPathAndIdCmd().parse(ls));
    }

    @Test
    void rhelKernelLinesNamingNoMouseDeviceAddNoRow()
    {
        // Only the second line has a device path; the first names the product alone and must not
        // add a row.
        String dmesg = "usb 2-1: Product: USB Optical Mouse\ninput: USB Optical Mouse as /devices/input/input5\n";
        String[][] rows = new LinuxPointingDeviceInfo().executeOnRHEL(dmesg);
        assertEquals(1, rows.length);
        // Column 3 joins the device name and its input path.
        assertEquals("USB Optical Mouse(/devices/input/input5)", rows[0][3]);
    }

    @Test
    void unknownOptionPrintsUsageAndExitsWithTwo() throws Exception
    {
        // An option the parser does not know gives exit code 2 and the usage text on standard
        // output.
        Object[] r = run("-x");
        assertEquals(2, r[0]);
        assertTrue(((String) r[1]).contains("usage: system") && ((String) r[1]).contains(" -e <arg>"), (String) r[1]);
    }

    @Test
    void dmiTextIsParsedIntoBlockPropertiesAndShortKeys() throws Exception
    {
        DmiInfoImpl dmi = new DmiInfoImpl(DMI);
        // Blocks are listed in the order they appear in the text.
        assertEquals(List.of("System", "BaseBoard"), dmi.getAvailableBlockNames());
        Map<String, String> props = dmi.getProperties();
        assertEquals("Example Systems", props.get("System.Manufacturer"));
        assertEquals("0123456789", props.get("System.Serial Number"));
        assertEquals("EXB-100", props.get("BaseBoard.Product Name"));
        assertEquals("1.10", props.get("BaseBoard.Version"));
        // Keys are the block name, a dot and the field name; the comment line and the blank line
        // add nothing.
        assertEquals(4, props.size());

        ITagFinder finder = new OobDmiSupportImpl(DMI).parseSysinfoContent();
        assertEquals("Example Systems", finder.find("SYMF"));
        assertEquals("0123456789", finder.find("SYSN"));
        assertEquals("EXB-100", finder.find("BBPD"));
        // A tag that does not occur in the text gives null rather than an exception.
        assertNull(finder.find("BSVR"));
        // Only the three tagged lines go into the raw data; the untagged Version line does not.
        assertEquals(3, finder.getRawData().size());
    }

    @Test
    void aSinglePowerSupplyInAnIndexedBlockIsListed()
    {
        // Both the block name and the tags carry the index (1).
        String dmi = "[System Power Supply (1)]\nUnit Group {PS(1)UG} = \"1\"\nDevice Name {PS(1)DN} = \"PSU1\"\n";
        String[][] rows = new OobSysPowerSupplyInfo(new OobDmiSupportImpl(dmi)).getRecords();
        assertEquals(1, rows.length);
        // Column 5 holds the device name.
        assertEquals("PSU1", rows[0][5]);
    }

    @Test
    void dmidecodeBiosGivesOneRowOfAllColumns()
    {
        String dmi = "Handle 0x0000, DMI type 0, 26 bytes\nBIOS Information\n\tVendor: AMI\n\tVersion: 2.1\n\tROM Size: 32 MB\n\n";
        String[][] rows = new com.velvera.ssm.sysinfo.element.bios.impl.DmiBiosInfo().execute(dmi);
        assertEquals(1, rows.length);
        // Column 5 holds the BIOS version; one handle block gives one row.
        assertEquals("2.1", rows[0][5]);
    }

    @Test
    void missingDmiContentIsReportedAsSysInfoException()
    {
        // Null content fails when parsing is asked for, not when the object is built.
        SysInfoException e = assertThrows(SysInfoException.class, () -> new OobDmiSupportImpl(null).parseSysinfoContent());
        assertEquals("Require a DMI content to be parsed.", e.getMessage());
        // DmiInfoImpl, by contrast, gives an empty block list for null content.
        assertTrue(new DmiInfoImpl(null).getBlocks().isEmpty());
    }

    @Test
    void bmcConfigurationOfOneEmptyElementParsesToNoBlocks()
    {
        // A root element without children yields no blocks.
        assertTrue(new com.velvera.ssm.sysinfo.oob.export.BmcCfgImpl("<BmcCfg/>").getBlocks().isEmpty());
    }
}
