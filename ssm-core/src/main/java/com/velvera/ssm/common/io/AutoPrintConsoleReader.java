package com.velvera.ssm.common.io;

import java.io.IOException;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.Stack;

import jline.console.ConsoleReader;
import jline.console.completer.CandidateListCompletionHandler;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Console reader that pages printColumns output behind a "more" prompt and adds askForAgreement
 * for single-key confirmations.
 */
public class AutoPrintConsoleReader extends ConsoleReader {

    private static Logger logger = LoggerFactory.getLogger(AutoPrintConsoleReader.class);

    //-------------------------------------------------------------------------
    // <editor-fold desc="Members" defaultstate="collapsed">
    //-------------------------------------------------------------------------
    private final ResourceBundle resources = ResourceBundle.getBundle(CandidateListCompletionHandler.class.getName());
    //</editor-fold>

    /**
     * Constructor
     *
     * @throws java.io.IOException
     */
    public AutoPrintConsoleReader() throws IOException {
    }

    //-------------------------------------------------------------------------
    // <editor-fold desc="Function - printColumns" defaultstate="collapsed">
    //-------------------------------------------------------------------------
    /**
     * Print the specified collection in columns to the output stream.
     *
     * @param items the collection to print
     */
    @Override
    public void printColumns(final Collection<? extends CharSequence> items) throws IOException {
        // Null or empty input prints nothing.
        if (items == null || items.isEmpty()) {
            return;
        }

        int width = getTerminal().getWidth();
        int height = getTerminal().getHeight();
        int maxWidth = 0;

        for (CharSequence item : items) {
            maxWidth = Math.max(maxWidth, item.length());
        }
        //Additional blank to improve readability
        maxWidth += 3;

        //Defined display line number:height - 1
        int showLines;
        if (isPaginationEnabled()) {
            // One line is kept free for the prompt.
            showLines = height - 1; // page limit
        }
        else {
            showLines = Integer.MAX_VALUE;
        }
        StringBuilder buff = new StringBuilder();
        for (CharSequence item : items) {
            if ((buff.length() + maxWidth) > width) {
                println(buff);
                buff.setLength(0);
                // The prompt appears when the countdown reaches 1. On a 24-line terminal that
                // happens after 22 printed rows.
                if (--showLines == 1) {
                    // Marker
                    print(resources.getString("DISPLAY_MORE"));
                    flush();

                    // Blocks until a key is pressed. Any key other than q or Ctrl+C shows the next
                    // page.
                    int c = readCharacter();
                    // Handle listening input keys character
                    // Note:different operating system and keyboard will produce different input char.
                    //0x0D: ENTER(13) 0x0A: NEWLINE(10)
                    if (c == '\r' || c == '\n') {
                        // Display next page
                        showLines = height - 1;
                    }
                    // 0x03: Ctrl+C
                    else if (c == 3) {
                        // System.exit() to quit immediately
                        System.exit(0);
                    }
                    // 0x71: q
                    else if (c == 'q') {
                        // Just stop.
                    }
                    // 0x20: SPACE (Default)
                    else {
                        // Display next page
                        showLines = height - 1;
                    }
                    // Move the cursor back to silently delete the "Marker"
                    back(resources.getString("DISPLAY_MORE").length());
                    // q stops paging, and nothing more is printed because buff was cleared just
                    // before the prompt.
                    if (c == 'q') {
                        break;
                    }
                }
            }
            buff.append(item.toString());

            for (int i = 0; i < item.length(); i++) {
                // Replace newline with a space
                if (item.charAt(i) == '\n') {
                    buff.setCharAt(buff.length() - item.length() + i, ' ');
                }
            }

            for (int i = 0; i < (maxWidth - item.length()); i++) {
                buff.append(' ');
            }
        }
        if (buff.length() > 0) {
            println(buff);
        }
    }
    //</editor-fold>

    public StringBuffer askForAgreement(String message, char[] exceptChar) throws IOException {
        //Print the except char.
        for (char c : exceptChar) {
            logger.debug("Except user input = {}", c);
        }

        // Repeats the prompt until the user types exactly one of exceptChar and presses Enter,
        // then returns that single character. Ctrl+C exits the JVM.
        StringBuffer sb = new StringBuffer();
        Stack<Integer> pushBackChar = new Stack<Integer>();
        boolean isContinue = true;

        //Keep asking user for confirmation unless the value is equal to exceptInput.
        while (isContinue) {
            int inputChar = -1;
            sb = sb.delete(0, sb.length());

            print(message);

            //Keep reading until Enter is pressed 
            while (inputChar != 13) {
                //Write the input char to out put
                flush();
                char enter = 13;
                char back = 8;
                char terminate = 3;
                //Define the default chars that are always accepted besides the except chars
                char[] defaultChar = {enter, back, terminate};
                //Combine user's exceptChar with default exceptChar
                char[] allChar = ArrayUtils.addAll(exceptChar, defaultChar);
                // Only keys in allChar are returned; jline keeps waiting through any other key.
                inputChar = this.readCharacter(allChar);
                logger.debug("inputChar = {}", inputChar);
                //Display Back char
                if (inputChar == 8) {
                    // Check if the user deleted the whole input.
                    if (!pushBackChar.isEmpty()) {
                        // Backspace, space, backspace erases the last echoed character on screen.
                        this.getOutput().write(8);
                        this.getOutput().write(32);
                        this.getOutput().write(8);
                        pushBackChar.pop();
                    }
                }//Can't display Enter char
                else if (inputChar == 13) {
                }//Ctrl+C terminates the program
                else if (inputChar == 3) {
                    System.exit(0);
                }//Display everything that user inputs.
                else {
                    pushBackChar.push(inputChar);
                    this.getOutput().write(inputChar);
                }
            }

            //Put pushBackChar properly into sb
            for (Object object : pushBackChar.toArray(new Integer[0])) {
                Integer i = (Integer) object;
                char c = (char) i.intValue();
                sb.append(c);
            }
            pushBackChar.clear();

            logger.debug("User input = {}", sb.toString());

            //Check if we meet the except char while iterate the whole except char array.
            for (char c : exceptChar) {
                // A multi-character answer such as "yy" never matches, so the prompt repeats.
                if (sb.toString().equals(String.valueOf(c))) {
                    logger.debug("User input '{}' is equal to except input '{}'.", sb.toString(), c);
                    isContinue = false;
                }
            }
            //Add a next line.
            print("\n");
            flush();
        }
        return sb;
    }
}
