/*
 * Drives installer custom actions outside the installer. Each action is created by class name,
 * handed an installer proxy over a plain variable map, and then checked by reading that same map.
 * The email tests compare how the SMTP action fills in server variables when only defaults are
 * present and when the user has already entered values. The console test feeds scripted keyboard
 * input through System.in and injects the static console proxy by reflection. The database test
 * first probes a local port and is skipped rather than failed when nothing listens there.
 */
package com.velvera.ssm.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.velvera.ssm.installer.serveraddress.PhysicalAddressesDropdownConsole;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

/** An installer custom action, loaded by name and run as the installer host runs it. */
class InstallerActionTest
{
    /**
     * Returns the map it was given, so callers read what the action wrote through the proxy from
     * the same object they filled in.
     */
    private static Map<String, Object> install(String actionClass, Map<String, Object> variables) throws Exception
    {
        // The class needs a no-argument constructor, and a class that is not a CustomCodeAction
        // fails here with a ClassCastException.
        CustomCodeAction action = (CustomCodeAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
        action.install(new InstallerProxy(variables));
        return variables;
    }

    @Test
    void emailActionTakesTheDefaultsWhenTheUserGaveNoServer() throws Exception
    {
        // Only default keys are set and there is no SERVER_EMAIL_SMTP, so server, port, security
        // ("none") and auth ("true", since a default password exists) all have to come from the
        // action's fallback.
        Map<String, Object> vars = new HashMap<>();
        vars.put("EMAIL_DEFAULT_SENDER", "ssm@example.org");
        vars.put("EMAIL_DEFAULT_SMTP", "smtp.example.org");
        vars.put("EMAIL_DEFAULT_PORT", "25");
        vars.put("EMAIL_DEFAULT_USERNAME", "mailer");
        vars.put("EMAIL_DEFAULT_PASSWORD", "secret");

        install("com.velvera.ssm.installer.ConfigureEmailSmtpAction", vars);

        assertEquals("smtp.example.org", vars.get("SERVER_EMAIL_SMTP"));
        assertEquals("25", vars.get("SERVER_EMAIL_SMTP_PORT"));
        assertEquals("none", vars.get("SERVER_EMAIL_SMTP_SECURITY"));
        assertEquals("true", vars.get("SERVER_EMAIL_AUTH"));
    }

    @Test
    void emailActionKeepsTheUsersServerAndTurnsAuthOffWithoutPassword() throws Exception
    {
        // A user server, user name and security are present but no password at all; the action
        // must keep the user's values, store the password as an empty string and set auth to
        // "false".
        Map<String, Object> vars = new HashMap<>();
        vars.put("EMAIL_DEFAULT_SMTP", "smtp.example.org");
        vars.put("SERVER_EMAIL_SMTP", "mail.local");
        vars.put("SERVER_EMAIL_USERNAME", "me");
        vars.put("SERVER_EMAIL_SMTP_SECURITY", "starttls");

        install("com.velvera.ssm.installer.ConfigureEmailSmtpAction", vars);

        assertEquals("mail.local", vars.get("SERVER_EMAIL_SMTP"));
        assertEquals("", vars.get("SERVER_EMAIL_PASSWORD"));
        assertEquals("starttls", vars.get("SERVER_EMAIL_SMTP_SECURITY"));
        assertEquals("false", vars.get("SERVER_EMAIL_AUTH"));
    }

    /** Without adapters, an empty or malformed typed address is refused and asked again, as the panel does. */
    @Test
    void serverAddressConsoleAsksAgainUntilTheAddressIsValid() throws Exception
    {
        // An empty adapter list with exit code "1" means there is nothing to pick from, so the
        // console must take a typed address; a valid address should leave the exit code at "0".
        Map<String, Object> vars = new HashMap<>(Map.of("NETWORK_ADAPTERS", "[]", "NETWORK_ADAPTERS_EXITCODE", "1"));
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream("\nbad..name\n10.0.0.5\n".getBytes(StandardCharsets.UTF_8)));
        try {
            // The field is static, so it is set with a null target; the console action reads its
            // variables through this proxy.
            Field proxy = CustomCodeConsoleAction.class.getDeclaredField("consoleProxy");
            proxy.setAccessible(true);
            proxy.set(null, new IAProxy(vars));
            new PhysicalAddressesDropdownConsole().executeConsoleAction();
        } finally {
            // Restored in finally so that later tests are not fed the scripted input.
            System.setIn(in);
        }
        assertEquals("10.0.0.5", vars.get("SERVER_ADDRESS"));
        assertEquals("0", vars.get("NETWORK_ADAPTERS_EXITCODE"));
    }

    /** The database check against the MariaDB of this machine (skipped when 127.0.0.1:3306 is not reachable). */
    @Test
    void dbCheckConnectsAndGivesTheReasonOfAWrongPassword() throws Exception
    {
        // One-second connect probe; on failure assumeTrue(false) makes JUnit report the test as
        // skipped instead of failed.
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 3306), 1000);
        } catch (IOException e) {
            assumeTrue(false, "no MariaDB");
        }
        Map<String, Object> vars = new HashMap<>(Map.of("DB_URL", "jdbc:mysql://127.0.0.1", "DB_PORT", "3306",
                "DB_NAME", "mysql", "DB_USERNAME", "root", "DB_PASSWORD", ""));
        install("com.velvera.ssm.installer.CheckDBAction", vars);
        assertEquals("0", vars.get("CHECK_DB_STATUS"));
        // The same map is reused, so the second run overwrites CHECK_DB_STATUS; it throws
        // NonfatalInstallException and still records status "1" and the server's error text.
        vars.put("DB_PASSWORD", "wrong");
        assertThrows(NonfatalInstallException.class, () -> install("com.velvera.ssm.installer.CheckDBAction", vars));
        assertEquals("1", vars.get("CHECK_DB_STATUS"));
        assertTrue(vars.get("CHECK_DB_ERROR").toString().contains("Access denied"), vars.toString());
    }
}
