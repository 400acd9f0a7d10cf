/*
 * Static validators for discovery address input. Each one returns message keys instead of
 * throwing: an empty Optional or empty map means the input is valid.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.google.common.base.Strings;
import com.velvera.ssm.common.ValidAddressFormatPredicate;
import com.velvera.ssm.common.net.NetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryAddressUtil {

    private static Logger logger = LoggerFactory.getLogger(DiscoveryAddressUtil.class);

    private DiscoveryAddressUtil() {}


    public static Optional<String> checkDomainName(final String domianInput) {

        // Splits on comma, semicolon, pipe or the platform line separator, then trims and drops
        // blanks; "a, b;;c" gives [a, b, c]. A null input throws NullPointerException.
        List<String> addresses = Stream.of(domianInput.split(",|;|\\||" + System.lineSeparator() ))
                .map( str -> str.trim())
                .filter( str -> !Strings.isNullOrEmpty(str))
                .collect(Collectors.toList());
        logger.debug("address: {}", addresses);

        // Input made only of separators or spaces, such as " , ;", ends up here.
        if (addresses.size() < 1) {
            return Optional.of("hostDiscoveryObj.hostNames.Required");
        }

        ValidAddressFormatPredicate predicate = new ValidAddressFormatPredicate();

        // Stops at the first address the predicate rejects.
        for (String address: addresses) {
            if (!predicate.test(address)) {
                return Optional.of("hostDiscoveryObj.hostNames.PatternValidator");
            }
        }
        return Optional.empty();
    }

    // IPv4 address whose last octet may be a "*" wildcard
    public static Optional<String> checkClassC(String fromStr) {
        String pattern = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([\\*]|[01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
        Pattern p = Pattern.compile(pattern);
        if (!p.matcher(fromStr).matches()) {
            return Optional.of("ip.invalid");
        }
        return Optional.empty();
    }

    public static Optional<String> checkSingleIp(String fromStr) {
        if (!NetUtils.isIpv4(fromStr)) {
            return Optional.of("ip.invalid");
        }
        return Optional.empty();
    }

    /**
     * Returns a map from field key ("from_a", "to_a") to message keys; an empty map means both
     * ends are valid and in order.
     */
    public static Map<String, List<String>> checkIpRange(String fromStr, String toStr) {
        Map<String, List<String>> errCollector = new HashMap<>();
        List<String> err_from = new ArrayList<>();
        if (!NetUtils.isIpv4(fromStr)) {
            err_from.add("ip.from.invalid");
            errCollector.put("from_a",  err_from);
        }
        if (!NetUtils.isIpv4(toStr)) {
            errCollector.put("to_a", Arrays.asList("ip.to.invalid"));
        }

        // only the last octet is compared to check the range order
        if (NetUtils.isIpv4(fromStr) && NetUtils.isIpv4(toStr)) {
            String from_d = fromStr.split("\\.")[3];
            String to_d = toStr.split("\\.")[3];
            err_from.add("ip.duration.invalid");
            if (Integer.parseInt(from_d) > Integer.parseInt(to_d))  {
                errCollector.put("from_a", err_from);
            }
        }

        return errCollector;
    }
}
