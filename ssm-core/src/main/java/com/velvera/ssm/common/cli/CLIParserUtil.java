/*
 * Collects an option's values from the argument iterator by handing each token straight to the
 * option, without the quote stripping the stock parser applies. Reflection reaches both the
 * parser's options and Option's non-public value method. Collection stops at a registered option,
 * at a value the option rejects, or at the end, stepping the iterator back so the caller sees the
 * unused token.
 */
package com.velvera.ssm.common.cli;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ListIterator;

import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.Parser;

/**
 * Utility for CLI parser.
 */
class CLIParserUtil {

    /**
     * Reads the parser's options again for each token.
     */
    static void processArgs(Option opt, ListIterator iter, Parser parser) throws ParseException
    {
        while (iter.hasNext())
        {
            String str = (String) iter.next();
            // stop at a known option starting with '-'
            Options options = getParserOptions(parser);
            // Both tests must pass, so an unregistered "-5" or a dashless option name is taken as
            // a value.
            if (options.hasOption(str) && str.startsWith("-"))
            {
                // Rewinding lets the outer parser handle this option.
                iter.previous();
                break;
            }
            try {
                Method m = Option.class.getDeclaredMethod("addValueForProcessing", String.class);
                m.setAccessible(true);
                m.invoke(opt, str);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // Reflection wraps the method's own exception, so its cause is checked; any other
                // reflective failure becomes a ParseException.
                if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException)
                {
                    // the option takes no more values: treat the value as the next argument
                    iter.previous();
                    break;
                }
                throw new ParseException(e.getMessage());
            } catch (RuntimeException exp)
            {
                // treat the value as an option
                iter.previous();
                break;
            }
        }

        // getValues is null when no token was added.
        if ((opt.getValues() == null) && !opt.hasOptionalArg())
        {
            throw new MissingArgumentException(opt);
        }
    }

    private static Options getParserOptions(Parser parser) throws ParseException {
        try {
            // getOptions is not public on Parser, so it is made accessible and invoked on this
            // instance.
            Method getOptionsMethod = Parser.class.getDeclaredMethod("getOptions");
            getOptionsMethod.setAccessible(true);
            return (Options) getOptionsMethod.invoke(parser);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            throw new ParseException(e.getMessage());
        }
    }
}
