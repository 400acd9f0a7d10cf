/*
 * Rewrites Hibernate mapping files in place. Each .hbm.xml file in one resource folder is read,
 * its id-generator keywords are replaced by plain text substitution, and its timestamp type
 * attribute is swapped for a custom DateTimeType. Files whose name contains Systeminfo get uuid
 * and all others get native. The tool runs once from main, prints the name of each non-Systeminfo
 * file it processes, then prints OK.
 */
package com.velvera.ssm.dao;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ChangeGenerator {

    public static void main(String[] args) {

        String generator = "native";
        String uuid = "uuid";
        String orgTimestamp = "type=\"timestamp\"";
        String newTimestamp = "type=\"com.velvera.ssm.dao.persistent.internal.DateTimeType\"";
        // This is a relative path, so it resolves against the working directory. Run the tool from
        // the ssm-core folder, whose mapping files sit under src/main/resources.
        String folder = "./src/main/resources/com/velvera/ssm/dao/persistent/po";
        File root = new File(folder);

        // listFiles returns null when the folder is missing or unreadable, and the check below
        // turns that into a run that only prints OK.
        File[] files = root.listFiles(new SSMFileFilter());

        if (null != files) {
            for (File file : files) {
                try {
                    String content = FileUtils.readFileToString(file);
                    if (file.getName().indexOf("Systeminfo") > -1) {

                        // Replacement is plain text, so every match anywhere in the file changes,
                        // not only generator values.
                        content = StringUtils.replace(content, "increment",
                                uuid);
                        content = StringUtils.replace(content, "identity", uuid);
                        content = StringUtils.replace(content, "sequence", uuid);
                        content = StringUtils
                                .replace(content, "seqhilo", uuid);
                        // This runs after seqhilo, which has already become uuid; if it ran first,
                        // seqhilo would have become sequuid.
                        content = StringUtils.replace(content, "hilo", uuid);
                        content = StringUtils.replace(content, "native", uuid);
                        content = StringUtils
                                .replace(content, "assigned", uuid);
                    } else {
                        content = StringUtils.replace(content, "increment",
                                generator);
                        content = StringUtils.replace(content, "identity",
                                generator);
                        content = StringUtils.replace(content, "sequence",
                                generator);
                        content = StringUtils.replace(content, "seqhilo",
                                generator);
                        content = StringUtils
                                .replace(content, "hilo", generator);
                        content = StringUtils.replace(content, "native",
                                generator);
                        content = StringUtils.replace(content, "assigned",
                                generator);
                        System.out.println(file.getName());
                    }
                    // Applies in both branches, and matches only the exact text type="timestamp"
                    // with double quotes.
                    content = StringUtils.replace(content, orgTimestamp,
                            newTimestamp);
                    // Overwrites the source file using the platform default encoding, the same
                    // encoding the read above uses.
                    FileUtils.writeStringToFile(file, content);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
        System.out.println("OK");

    }

}
