/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/** The console installer's prompt service, over the process's standard streams. */
public class ConsoleUtils
{
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));

    public void wprint(String text)
    {
        IASys.out.print(text);
        IASys.out.flush();
    }

    public void wprintln(String text)
    {
        IASys.out.println(text);
    }

    private String readLine()
    {
        try
        {
            String line = in.readLine();
            return line == null ? "" : line;
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** Prompts; an empty answer takes the default. */
    public String promptAndGetValueWithDefaultValue(String prompt, String defaultValue)
    {
        wprint(prompt + " (Default: " + defaultValue + "): ");
        String answer = readLine().trim();
        return answer.isEmpty() ? defaultValue : answer;
    }

    /** Prompts; when the value is required, asks again until the answer is not empty. */
    public String promptAndGetValue(String prompt, boolean required)
    {
        String answer;
        do
        {
            wprint(prompt + ": ");
            answer = readLine().trim();
        } while (required && answer.isEmpty());
        return answer;
    }

    /** Prompts without echo where there is a terminal. */
    public String promptAndGetSensitiveInformation(String prompt)
    {
        Console console = System.console();
        if (console != null)
        {
            char[] answer = console.readPassword("%s: ", prompt);
            return answer == null ? "" : new String(answer);
        }
        wprint(prompt + ": ");
        return readLine();
    }
}
