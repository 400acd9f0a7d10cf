package com.velvera.ssm.common.embedded;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Base class of script.
 * 
 */
public abstract class AbstractShellScript implements IShellScript {
    /**
     * Same literal as EmbeddedJavaManager.EMBEDDED_TOKEN.
     */
    public static final String EMBEDDED_TOKEN = "+ejssm";
    private static final String CLASSPATH = "CLASSPATH=";
    private File mFile = null;
    private String mContent = null;

    public AbstractShellScript(File file) throws IOException {
        // The whole script is read once here. Later edits to the file are not seen unless setFile
        // is called again.
        setFile(file);
    }

    /**
     * Get absolute path. Make Java path is equal bash.
     * 
     * @return String List of absolute classpaths.
     */
    @Override
    public List<String> getAbsoluteClasspaths() {
        List<String> absoluteClasspaths = new ArrayList<String>();

        List<String> classpaths = getClasspaths();
        // Each entry is resolved against the folder that holds the script, not the working
        // directory.
        String basepath = FileUtil.getFolderFromFile(mFile.getAbsolutePath());
        for (String classpath : classpaths) {
            absoluteClasspaths.add(basepath + File.separator + classpath);
        }

        return absoluteClasspaths;
    }

    @Override
    public void setFile(File file) throws IOException {
        if (null == file) {
            throw new FileNotFoundException("Invalid shell script.");
        }

        mFile = file;
        mContent = FileUtil.getContent(file);
    }

    @Override
    public abstract String getJavaMainClass();

    @Override
    public abstract List<String> getClasspaths();

    /**
     * Get class path in script content.
     * 
     * @return Classpath string.
     */
    @Override
    public String getDefinedClasspath() {
        // Only the first "CLASSPATH=" is used. The match is case-sensitive and also hits text such
        // as "MYCLASSPATH=".
        int index = mContent.indexOf(CLASSPATH);

        // no define class path
        if (-1 == index) {
            return null;
        }

        String classpathString = mContent.substring(index + CLASSPATH.length());

        // collect lines until two consecutive empty lines are found

        StringTokenizer tknr = new StringTokenizer(classpathString, "\n", true);
        String token = null;
        boolean last_line_empty = false;
        StringBuilder full_classpath = new StringBuilder();
        while (tknr.hasMoreTokens()) {
            token = tknr.nextToken();
            full_classpath.append(token);

            if (last_line_empty == true && token.trim().isEmpty() == true) {
                break;
            }
            last_line_empty = token.trim().isEmpty();
        }

        return full_classpath.toString().trim();
    }

    /**
     * Get classpaths.
     * 
     * @param splitLineRegex Regex of split line.
     * @param continueSymbol Continuous symbol.
     * @param basePathMacro Base path mache format. e.g. $BASEPATH/
     * @param classpathRegex Split classpath regular expression.
     * @return List of classpaths, empty if none is defined.
     */
    protected List<String> getClasspaths(String splitLineRegex, String continueSymbol,
            String basePathMacro, String classpathRegex) {
        // Worked example for bash: "$BASEPATH/lib/a.jar:\\" followed by "$BASEPATH/lib/b.jar"
        // becomes "$BASEPATH/lib/a.jar:$BASEPATH/lib/b.jar". Removing the macro then gives
        // ["lib/a.jar", "lib/b.jar"].
        List<String> classpathList = new ArrayList<String>();

        String classpathString = getDefinedClasspath();
        if (null == classpathString || true == classpathString.isEmpty()) {
            return classpathList;
        }

        String[] tokens = classpathString.split(splitLineRegex);
        StringBuilder full_clapth = new StringBuilder();
        for (String token : tokens) {
            token = token.trim();
            if (token.endsWith(continueSymbol)) {
                // Exactly one trailing character is dropped, so continueSymbol must be a single
                // character. Lines are joined with no separator, so a line break without a
                // classpath separator glues two entries together.
                full_clapth.append(token.substring(0, token.length() - 1));
            } else {
                full_clapth.append(token);
            }
        }

        // replace $BASEPATH/ to empty
        String[] classpaths = full_clapth.toString().replace(basePathMacro, "").split(classpathRegex);
        for (String classpath : classpaths) {
            classpathList.add(classpath);
        }

        return classpathList;
    }

    /**
     * Get embedded java main class name.
     * 
     * @return Embedded Java main class name which is defined in script content.
     */
    protected String getEJSSMJavaMainClass() {
        // Only the first MAX_LINE lines are scanned, and the first line containing the token wins.
        // The class name is the text between the first and second "=", so "# +ejssm=com.x.Main"
        // gives "com.x.Main".
        int currentLineNumber = 0;
        String[] lines = mContent.split("\n");
        for (String line : lines) {
            if (currentLineNumber >= EmbeddedJavaManager.MAX_LINE) {
                break;

            }
            if (line.indexOf(EMBEDDED_TOKEN) != -1) {
                String[] tokens = line.split("=");
                // A token line without "=" defines no main class.
                if (tokens.length < 2) {
                    return null;
                }
                String className = tokens[1];

                if (className != null) {
                    return className.trim();
                } else {
                    return null;
                }
            }
            currentLineNumber = currentLineNumber + 1;
        }

        // not found
        return null;
    }
}
