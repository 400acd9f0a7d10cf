package com.velvera.ssm.common.cli;

import java.util.ListIterator;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * POSIX CLI Parser which can optionally keep double quotes in option values.
 */
public class PosixCLIParser extends PosixParser {

    /**
     * With the default false, option values keep their double quotes.
     */
    private boolean stripDoubleQuotes = false;

    @Override
    public void processArgs(Option opt, ListIterator iter) throws ParseException {
        if (stripDoubleQuotes) {
            // CLI arguments parsing logic will strip double quotes for each argument.
            super.processArgs(opt, iter);
        } else {
            // Customized CLI arguments parsing logic will not strip double quotes for each
            // argument.
            CLIParserUtil.processArgs(opt, iter, this);
        }
    }

    /**
     * Pass true to fall back to the parser's stock value handling.
     */
    public void stripDoubleQuotes(boolean flag) {
        this.stripDoubleQuotes = flag;
    }
}
