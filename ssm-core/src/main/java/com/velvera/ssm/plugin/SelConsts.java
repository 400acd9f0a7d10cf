/*
 * Holds one fixed list of ignored-SEL strings in two spellings: the command-line form keeps
 * colons, and the config form is derived from it once, when the class is first initialized.
 */
package com.velvera.ssm.plugin;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SelConsts {
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException, while set would change the entry seen through each name that
     * shares this list.
     */
    public static final List<String> DEFAULT_IGNORED_SELS = Arrays.asList("01",
                                                                          "02",
                                                                          "03",
                                                                          "04",
                                                                          "05:00",
                                                                          "@6f:08:01",
                                                                          "@6f:08:03",
                                                                          "ec:85",
                                                                          "ed:85",
                                                                          "ed:87",
                                                                          "ed:88",
                                                                          "ef:85",
                                                                          "ef:87");
    /**
     * Same list object as DEFAULT_IGNORED_SELS, not a copy.
     */
    public static final List<String> DEFAULT_IGNORED_SELS_OF_COMMANDLINE = DEFAULT_IGNORED_SELS;
    public static final List<String> DEFAULT_IGNORED_SELS_OF_CONFIG = DEFAULT_IGNORED_SELS.stream().map((sel) -> sel.replaceAll(":", "_")).map(String::toUpperCase).collect(Collectors.toList());
}
