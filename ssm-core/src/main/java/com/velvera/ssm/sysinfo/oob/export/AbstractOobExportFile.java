/*
 * Gives parsed out-of-band export files a common read interface and a CSV exporter. Subclasses
 * supply createScript, which parses the text held by setContent; block and global property lists
 * come lazily from that script, are cached in fields, and getProperties flattens them into
 * "Block.key" entries. exportCsv builds one instance per host through a reflective String
 * constructor and lays out one column per property seen in any host and one row per host.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.GlobalProperty;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractOobExportFile implements IOobExportFile {

    /**
     * Joins block name and property key into one flat name, e.g. block "Main" and key "Boot"
     * become "Main.Boot".
     */
    private static final String SPLITTER = ".";

    private String mFileContent = null;

    /**
     * May stay null when parsing fails; the getters then return empty lists and call createScript
     * again on each call.
     */
    protected Script mScript = null;
    /**
     * Filled on first use from getBlocks or getGlobalProperties and never refreshed, even if
     * mScript changes later.
     */
    protected List<Block> mBlocks = null;
    protected List<GlobalProperty> mGlobalProperties = null;

    protected abstract Script createScript();

    @Override
    public List<Block> getBlocks() {
        if (null == mScript) {
            mScript = createScript();
        }

        if (null == mScript) {
            return new LinkedList<>();
        }

        return mScript.getBlocks();
    }

    @Override
    public List<GlobalProperty> getGlobalProperties() {
        if (null == mScript) {
            mScript = createScript();
        }

        if (null == mScript) {
            return new LinkedList<>();
        }

        return mScript.getGlobalProperties();
    }

    @Override
    public List<String> getAvailableBlockNames() {
        if (null == mBlocks) {
            mBlocks = getBlocks();
        }

        List<String> availableBlockNames = new LinkedList<>();

        for (Block block : mBlocks) {
            availableBlockNames.add(block.getName());
        }

        return availableBlockNames;
    }

    @Override
    public List<String> getAvailablePropertyNames(String aBlockName) {
        List<String> availablePropertyNames = new LinkedList<>();

        if (null == aBlockName) {
            return availablePropertyNames;
        }

        if (null == mBlocks) {
            mBlocks = getBlocks();
        }

        for (Block block : mBlocks) {
            // Names match case-insensitively, and every matching block adds its keys, so two
            // blocks with the same name give one combined list.
            if (!block.getName().equalsIgnoreCase(aBlockName)) {
                continue;
            }

            for (Property p : block.getProperties()) {
                availablePropertyNames.add(p.getKey());
            }
        }

        return availablePropertyNames;
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> properties = new LinkedHashMap<>();

        if (null == mGlobalProperties) {
            mGlobalProperties = getGlobalProperties();
        }

        // Global properties go in first under their bare key, then block properties under
        // "Block.key"; a repeated key keeps its first position but takes the later value.
        for (GlobalProperty gp : mGlobalProperties) {
            properties.put(gp.getKey(), gp.getValue());
        }

        if (null == mBlocks) {
            mBlocks = getBlocks();
        }

        for (Block block : mBlocks) {
            for (Property p : block.getProperties()) {
                properties.put(block.getName() + SPLITTER + p.getKey(), p.getValue());
            }
        }

        return properties;
    }

    @Override
    public void setContent(String aFileContent) {
        mFileContent = aFileContent;
    }

    @Override
    public String getContent() {
        return mFileContent;
    }

    /**
     * Hosts whose file cannot be read or whose class cannot be constructed get no row. Columns are
     * the union of keys per block in first-seen order, so a key only one host has still gets a
     * column and the other hosts show NA there.
     */
    public static String exportCsv(Map<String,String> filenameMap, Class<? extends IOobExportFile> aClass) {
        Map<String, Set<String>> headMap = new LinkedHashMap<>();
        Map<String, Map<String, String>> cfgValueMap = new LinkedHashMap<>();

        for (Map.Entry<String, String> entry : filenameMap.entrySet()) {
            String content = getFileContent(entry.getValue());
            if (content == null) {
                continue;
            }

            IOobExportFile bioscfg = newOobExportFile(aClass, content);
            if (bioscfg == null) {
                continue;
            }

            String hostName = entry.getKey();
            Map<String, String> cfg = cfgValueMap.containsKey(hostName) ? cfgValueMap.get(hostName) : new LinkedHashMap<>();

            // Global properties are grouped under the empty block name and stored as ".key", so
            // the body lookup "" + "." + key finds them; e.g. key "Version" is stored as
            // ".Version".
            Set<String> set   = headMap.containsKey("") ? headMap.get("") : new LinkedHashSet<>();

            for (GlobalProperty gp : bioscfg.getGlobalProperties()) {
                set.add(gp.getKey());
                cfg.put("." + gp.getKey(), gp.getValue());
            }

            // The fresh cfg can be non-empty here only if this host had global properties, so the
            // empty-name group is registered only then.
            if (!cfg.isEmpty())
                headMap.put("", set);

            for (Block block : bioscfg.getBlocks()) {
                String bname = block.getName();

                set   = headMap.containsKey(bname) ? headMap.get(bname) : new LinkedHashSet<>();

                for (Property prop : block.getProperties()) {
                    set.add(prop.getKey());
                    cfg.put(bname + SPLITTER + prop.getKey(), prop.getValue());
                }

                headMap.put(bname, set);
            }

            cfgValueMap.put(hostName, cfg);
        }

        StringBuffer sb = new StringBuffer();
        // heading
        sb.append("HostName");
        for (Map.Entry<String, Set<String>> entry : headMap.entrySet()) {
            String bname = entry.getKey();
            for (String prop : entry.getValue()) {

                sb.append(",");
                String head = prop;

                // Global columns carry no block prefix, so key "Version" heads its column as plain
                // "Version".
                if(!bname.isEmpty()) {
                    head = bname + SPLITTER + head;
                }

                if (head.contains(",")) {// "," would split the .csv column
                    head = "\"" + head + "\"";
                }

                // Integer-looking text is written as ="123" so a spreadsheet keeps it as text
                // instead of a number.
                if (isNumber(head)) {
                    head = "=\"" + head + "\"";
                }

                sb.append(head);
            }
        }

        sb.append("\r\n");

        // content body
        for (Map.Entry<String, Map<String, String>> entry : cfgValueMap.entrySet()) {
            // One row per parsed host, in filenameMap order, with a cell for every header column.
            String hostName = entry.getKey();
            sb.append(hostName);

            for (Map.Entry<String, Set<String>> entry2 : headMap.entrySet()) {
                String bname = entry2.getKey();

                for (String prop : entry2.getValue()) {
                    sb.append(",");
                    String fieldName = bname + SPLITTER + prop;
                    String val = entry.getValue().get(fieldName);
                    if (null != val && val.contains(",")) { // wrap values containing "," in quotes
                        sb.append("\"").append(val).append("\"");
                    }
                    else if (null != val && isNumber(val)) {
                        sb.append("=\"").append(val).append("\"");
                    }
                    else {
                        if (null != val) {
                            sb.append(val);
                        } else {
                            sb.append("NA");
                        }
                    }
                }
            }
            sb.append("\r\n");
        }

        return  sb.toString();
    }

    /**
     * True only when Integer.parseInt accepts the whole string: "-5" passes, while "3.5", "" and
     * values beyond int range fail.
     */
    private static boolean isNumber(String s) {
        boolean isNumber = true;
        try {
            Integer.parseInt(s);
        }catch (Exception ex){
            isNumber = false;
        }
        return isNumber;
    }

    /**
     * Prints the IOException and returns null, which exportCsv treats as a host to skip.
     */
    private static String getFileContent(String filepath) {
        File file = new File(filepath);
        try {
            String encoding = detectEncodingType(file);
            return FileUtil.getContent(file, encoding);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If the first line from FileUtil.getContent(aFile, 1) is an XML declaration with an encoding
     * attribute, e.g. encoding="UTF-16", that name is returned; otherwise UTF-8.
     */
    private static String detectEncodingType(File aFile) throws IOException {
        // examine the file header to detect the encoding type
        // ex: <?xml version="1.0" encoding="UTF-16" ?>
        List<String> lines = FileUtil.getContent(aFile, 1);

        if (!lines.isEmpty() && lines.get(0).startsWith("<?xml")) {
            Matcher m = Pattern.compile("encoding=\"([^\"]+)\"").matcher(lines.get(0));
            if (m.find()) {
                return m.group(1);
            }
        }

        return "UTF-8";
    }

    /**
     * Needs a public constructor taking the content string; any failure to find or run it is
     * printed and gives null.
     */
    private static IOobExportFile newOobExportFile(Class<? extends IOobExportFile> aClass, String content) {
        try {
            return aClass.getConstructor(String.class).newInstance(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
