/*
 * Static boolean checks for directory service settings: config name, port, security type, host,
 * domain name and the hidden-password marker. None of them keeps state. The host and domain checks
 * delegate to a new predicate object on each call.
 */
package com.velvera.ssm.usecase.directoryservice;

import com.velvera.ssm.common.ValidAddressFormatPredicate;
import com.velvera.ssm.common.ValidDomainFormatPredicate;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.regex.Pattern;

public class DirectoryServiceConfigValidateUtil {

  private static final String PERIOD = ".";

  private static final String TWO_PERIOD = "..";

  private static final String USER_AND_GROUP_MAPPING = "userAndGroupMapping";

  private static final String PATTERN = "[\r\n\t\b\f%;/\\\\?#\\[\\]]+";

  private DirectoryServiceConfigValidateUtil() {}

  /**
   * Rejects a name that contains any of \r \n \t \b \f % ; / backslash ? # [ ], the reserved name
   * userAndGroupMapping in any letter case, or exactly . or .. as the name. A null name throws
   * NullPointerException from matcher.
   */
  public static boolean isValidConfigName(String name) {
    return !Pattern.compile(PATTERN).matcher(name).find()
        && !name.equalsIgnoreCase(DirectoryServiceConfigValidateUtil.USER_AND_GROUP_MAPPING)
        && !name.equals(PERIOD) && !name.equals(TWO_PERIOD);
  }

  public static boolean isValidPort(int port) {
    // Accepts 1 to 65535, the TCP port range without 0. For example, 389 passes, while 0 and 65536
    // fail.
    return port > 0 && port < 65536;
  }

  public static boolean isTLS(String securityType) {
    return ILDAPConfig.SecureType.of(securityType).equals(ILDAPConfig.SecureType.TLS);
  }

  /**
   * Only the toString forms of NONE and TLS pass, compared case-sensitively. A null value returns
   * false instead of throwing.
   */
  public static boolean isValidSecurityType(String securityType) {
    return ILDAPConfig.SecureType.NONE.toString().equals(securityType)
        || ILDAPConfig.SecureType.TLS.toString().equals(securityType);
  }

  public static boolean isValidHost(String host) {
    ValidAddressFormatPredicate predicate = new ValidAddressFormatPredicate();
    return predicate.test(host);
  }

  public static boolean isValidDomainName(String domainName) {
    ValidDomainFormatPredicate predicate = new ValidDomainFormatPredicate();
    return predicate.test(domainName);
  }

  /**
   * Compares against the exact marker text with equals, so a null password throws
   * NullPointerException.
   */
  public static boolean isHiddenPassword(String password) {
    return password.equals("(Hidden-Password)");
  }

}
