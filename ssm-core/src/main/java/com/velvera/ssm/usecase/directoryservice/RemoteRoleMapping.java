/*
 * Pairs a remote directory user or group name with a local role display name, and checks whether
 * the pair is usable.
 */
package com.velvera.ssm.usecase.directoryservice;

import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteRoleMapping {

  private String remoteUser;

  private String localUserRole;

  /**
   * Matches any of + ; , " < > # without a preceding backslash, or a backslash that is neither
   * escaped nor followed by one of those characters or another backslash. For example, a\,b passes
   * and a,b fails.
   */
  private static final String INVALID_USER_GROUP_NAMES_PATTERN =
      "(?<!\\\\)[+;,\"<>#]|(?<!\\\\)\\\\(?![+;,\"<>#\\\\])";

  /**
   * Fails on an empty or null remote name, on an unescaped special character in it, or on a role
   * name that RoleEnum does not resolve.
   */
  public boolean isValidRemoteRoleMapping() {
    if (null == this.remoteUser || this.remoteUser.isEmpty()) {
      return false;
    }

    Pattern pattern = Pattern.compile(INVALID_USER_GROUP_NAMES_PATTERN);
    Matcher matcher = pattern.matcher(this.remoteUser);

    // find any invalid remote user and group name with invalid character.
    if (matcher.find()) {
      return false;
    }

    var role = RoleEnum.toRoleEnumByDisplayName(this.localUserRole);

    // local user role must not be null
    if (role == null) {
      return false;
    }

    return true;
  }

  public String getRemoteUser() {
    return remoteUser;
  }

  public void setRemoteUser(String remoteUser) {
    this.remoteUser = remoteUser;
  }

  public String getLocalUserRole() {
    return localUserRole;
  }

  public void setLocalUserRole(String localUserRole) {
    this.localUserRole = localUserRole;
  }


}
