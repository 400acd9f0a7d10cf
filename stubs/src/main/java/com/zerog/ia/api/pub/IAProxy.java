/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the host hands to custom code: the installer variables and the host's services. */
public class IAProxy implements VariableAccess
{
    private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

    private final Map<String, Object> variables;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public IAProxy(Map<String, Object> variables)
    {
        this.variables = variables;
        services.put(ConsoleUtils.class, new ConsoleUtils());
        services.put(CustomError.class, new CustomError());
    }

    private static String key(String name)
    {
        return name.length() > 1 && name.startsWith("$") && name.endsWith("$") ? name.substring(1, name.length() - 1) : name;
    }

    @Override
    public Object getVariable(String name)
    {
        return variables.get(key(name));
    }

    @Override
    public void setVariable(String name, Object value)
    {
        variables.put(key(name), value);
    }

    @Override
    public String substitute(String text)
    {
        Matcher m = VARIABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find())
        {
            Object value = variables.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public Object getService(Class<?> type)
    {
        return services.get(type);
    }
}
