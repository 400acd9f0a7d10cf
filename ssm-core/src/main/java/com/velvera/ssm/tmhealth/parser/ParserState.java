package com.velvera.ssm.tmhealth.parser;

/**
 * One state of a line-by-line configuration parser: it takes a line and gives the state for the
 * next line.
 */
public abstract class ParserState {

    /**
     * @param aLine one line of the configuration file, without its line end
     * @return the state that reads the next line (this state when it stays the same)
     */
    public abstract ParserState parse(String aLine);

    /**
     * True for a "[...]" section header line.
     */
    protected static boolean isHeader(String aLine) {
        return aLine.startsWith("[") && aLine.endsWith("]");
    }

    /**
     * The name inside a "[...]" header, without the brackets and without the underscores of a
     * "[_NAME_]" header.
     */
    protected static String headerName(String aLine) {
        String name = aLine.substring(1, aLine.length() - 1).trim();
        if (name.length() >= 2 && name.startsWith("_") && name.endsWith("_")) {
            name = name.substring(1, name.length() - 1).trim();
        }
        return name;
    }

    /**
     * True for a line that carries nothing: blank, or a comment starting with ';', '#' or "//".
     */
    protected static boolean isIgnorable(String aLine) {
        return aLine.isEmpty() || aLine.startsWith(";") || aLine.startsWith("#") || aLine.startsWith("//");
    }
}
