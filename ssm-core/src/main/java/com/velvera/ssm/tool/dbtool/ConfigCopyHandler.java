/*
 * Unpacks a source archive into a temporary folder, treats each top-level entry as one host's
 * folder of config files, and appends `size` copies of host data to the target file, cycling
 * through those folders. Each copy gets a new host name taken from the first host_name line, or
 * else the folder name, and rewritten by one of three strategies chosen by the two builder flags:
 * a counter suffix, a 192.168 prefix plus suffix, or a dotted name made unique by changing one
 * octet. In the last two modes, address and ipmi_address values get the same new name. The counter
 * and the used-name set are static, so numbering and uniqueness span every instance in the JVM.
 */
package com.velvera.ssm.tool.dbtool;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigCopyHandler {
    private static final String VIRTUAL_HOST_PREFIX = "192.168";
    /**
     * Shared by all instances, so suffixes keep rising across handlers instead of restarting at 0.
     */
    private static final AtomicInteger counter = new AtomicInteger(0);
    /**
     * Ordering by file name makes both the written output and the host_name search follow a stable
     * file order.
     */
    private static Comparator<File> sorter = (f1, f2) -> f1.getName().compareTo(f2.getName());

    Logger logger = LoggerFactory.getLogger(ConfigCopyHandler.class);

    File sourceFile = null;
    File targetFile = null;
    Integer size = null;

    private boolean uniqueIP = false;
    private boolean toCreateTestingHost = false;
    /**
     * Never cleared, so a name claimed by one handler stays taken for every later handler in the
     * same JVM.
     */
    private static Set<String> hostNameSet = new HashSet<>();
    /**
     * Per-instance octet cursors start at 1 and only move forward; once one reaches 255 that octet
     * is not tried again by this handler.
     */
    private AtomicInteger ip1Count = new AtomicInteger(1);
    private AtomicInteger ip2Count = new AtomicInteger(1);
    private AtomicInteger ip3Count = new AtomicInteger(1);
    private AtomicInteger ip4Count = new AtomicInteger(1);

    public ConfigCopyHandler(File sourceFile, File targetFile, Integer size) {
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.size = size;
    }

    /**
     * Steps run in this order; an exception from unpacking or writing propagates before the
     * delete, leaving the temporary folder in place.
     */
    public void execute() throws IOException {
        File tempConfigFolder = FileUtil.createTempFolder();
        unZipConfig(tempConfigFolder);
        readFilesAndModifyName(tempConfigFolder, size, targetFile);
        FileUtil.delete(tempConfigFolder.getAbsolutePath());
    }

    private void unZipConfig(File tempConfigFolder) throws IOException {
        logger.info("Temp folder path=" + tempConfigFolder.getAbsolutePath());
        JarUtil.unJar(sourceFile.getAbsolutePath(), tempConfigFolder.getAbsolutePath());
    }

    private void readFilesAndModifyName(File folder, Integer size, File outputFile) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        List<File> fileList = Arrays.asList(files);

        // Append mode keeps whatever the target file already holds and adds the new copies after
        // it.
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile, true);
                Writer writer = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);) {
            for (int i = 0; i < size; i++) {
                // The modulo cycles through the folders in listFiles order: with 3 folders and
                // size 7, folders 0,1,2,0,1,2,0 are written.
                File configFolder = fileList.get(i % fileList.size());
                writeOneHostData(configFolder, writer);
            }
        }
    }

    private String replaceValue(String aLine, String newValue) {
        String oldValue = StringUtil.getSecond(aLine, " ");

        // String.replace swaps every occurrence of the extracted text in the line, not only one.
        return aLine.replace(oldValue, newValue);
    }

    private void writeOneHostData(File hostFolder, Writer writer) throws IOException {
        File[] files = hostFolder.listFiles();
        if (files == null) {
            return;
        }

        List<File> oneHostFolderList = Arrays.asList(files);
        Collections.sort(oneHostFolderList, sorter);

        // Computed once per copy, so all files of one copy share a name, while repeated copies of
        // the same folder get different names because the counter advances each call.
        String newHostName = findHostName(hostFolder);

        for (File file : oneHostFolderList) {
            StringBuffer sb = new StringBuffer();
            List<String> lines = Files.readAllLines(file.toPath());

            lines.stream().map(line -> {
                if (checkHostName(line)) {
                    return replaceValue(line, newHostName);
                }
                else if ((uniqueIP || toCreateTestingHost) && (checkAddress(line) || checkIpmiAddress(line))) {
                    return replaceValue(line, newHostName);
                }
                else {
                    return line;
                }
            })
                    .map(line -> line + "\n")
                    .forEach(sb::append);
            writer.write(sb.toString());
        }
    }

    private String findHostName(File hostFolder) throws IOException {
        Optional<String> hostName = Stream.of(hostFolder.listFiles())
                .sorted(sorter)
                .map(File::toPath)
                .flatMap(this::readAllLine)
                .filter(this::checkHostName)
                .findFirst()
                .map(line -> StringUtil.getSecond(line, " "));

        String newHostName = "";
        // Testing-host mode wins when both flags are set; unique-IP mode applies only otherwise.
        if (toCreateTestingHost) {
            newHostName = getVirtualHost(hostName.orElseGet(() -> hostFolder.getName()));
        }
        else if (uniqueIP) {
            newHostName = getUniqeName(hostName.orElseGet(() -> hostFolder.getName()));
        }
        else {
            newHostName = addRandomString(hostName.orElseGet(() -> hostFolder.getName()));
        }
        logger.debug("hostName={}->{}", hostName.orElseGet(() -> hostFolder.getName()), newHostName);
        return newHostName;
    }

    /**
     * A read failure is logged and yields no lines, so one unreadable file does not stop the
     * host_name search.
     */
    private Stream<String> readAllLine(Path aPath) {
        try {
            return Files.readAllLines(aPath).stream();
        }
        catch (IOException ex) {
            logger.error("", ex);
            return Stream.empty();
        }
    }

    private boolean checkHostName(String aLing) {
        if (aLing.isEmpty())
            return false;
        String key = StringUtil.getFirst(aLing, " ");
        if (key.equals("host_name"))
            return true;
        return false;
    }

    private boolean checkAddress(String aLing) {
        if (aLing.isEmpty())
            return false;
        String key = StringUtil.getFirst(aLing, " ");
        if (key.equals("address"))
            return true;
        return false;
    }

    private boolean checkIpmiAddress(String aLing) {
        if (aLing.isEmpty())
            return false;
        String key = StringUtil.getFirst(aLing, " ");
        // Unlike the other checks, ipmi_address also needs a non-null second part before it
        // counts.
        if (key.equals("ipmi_address") && StringUtil.getSecond(aLing, " ") != null)
            return true;
        return false;
    }

    private String addRandomString(String s) {
        // With the counter at 5, "web1" becomes "web1_5".
        return s + "_" + counter.getAndIncrement();
    }

    private String getVirtualHost(String host) {
        Pattern p = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)$");
        Matcher m = p.matcher(host);
        if (m.matches()) {
            String result = m.replaceAll("192.168" + ".$3.$4");
            return addRandomString(result);
        }
        return addRandomString(host);
    }

    private String getUniqeName(String s) {
        // A name seen for the first time is recorded and returned unchanged; non-dotted repeats
        // are also returned unchanged.
        if (!hostNameSet.contains(s)) {
            hostNameSet.add(s);
            return s;
        }

        Pattern p = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)$");
        Matcher m = p.matcher(s);
        if (!m.matches()) {
            return s;
        }

        while (ip3Count.get() < 255) {
            String result = m.replaceAll("$1.$2." + ip3Count.getAndIncrement() + ".$4");
            if (!hostNameSet.contains(result)) {
                hostNameSet.add(result);
                return result;
            }
        }

        while (ip4Count.get() < 255) {
            String result = m.replaceAll("$1.$2.$3." + ip4Count.getAndIncrement());
            if (!hostNameSet.contains(result)) {
                hostNameSet.add(result);
                return result;
            }
        }

        while (ip2Count.get() < 255) {
            String result = m.replaceAll("$1." + ip2Count.getAndIncrement() + ".$3.$4");
            if (!hostNameSet.contains(result)) {
                hostNameSet.add(result);
                return result;
            }
        }

        while (ip1Count.get() < 255) {
            String result = m.replaceAll(ip1Count.getAndIncrement() + ".$2.$3.$4");
            if (!hostNameSet.contains(result)) {
                hostNameSet.add(result);
                return result;
            }
        }
        // When every octet range is used up, the original name is returned even though it is
        // already in the set.
        return s;
    }

    /**
     * Builder-style setters return this so they can be chained before execute().
     */
    public ConfigCopyHandler uniqueIP(boolean aUniqueIP) {
        this.uniqueIP = aUniqueIP;
        return this;
    }

    public ConfigCopyHandler toCreateTestingHost(boolean aToCreateTestingHost) {
        this.toCreateTestingHost = aToCreateTestingHost;
        return this;
    }
}
