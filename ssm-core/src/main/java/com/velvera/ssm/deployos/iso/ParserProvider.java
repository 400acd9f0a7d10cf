/*
 * Provides a lazily built, unsynchronized singleton whose create() gathers every IIsoInfoParser
 * that ServiceLoader finds, returning a new list on each call.
 */
package com.velvera.ssm.deployos.iso;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class ParserProvider {

    private static ParserProvider instance;

    private ParserProvider() {
    }

    public static ParserProvider get() {
        if (instance == null) {
            instance = new ParserProvider();
        }
        return instance;
    }

    public List<IIsoInfoParser> create() {

        List<IIsoInfoParser> parsers = new ArrayList<>();

        // ServiceLoader instantiates new parser objects on each load, so callers never share
        // parser state.
        for (IIsoInfoParser parser : ServiceLoader.load(IIsoInfoParser.class)) {
            parsers.add(parser);
        }

        return parsers;
    }
}
