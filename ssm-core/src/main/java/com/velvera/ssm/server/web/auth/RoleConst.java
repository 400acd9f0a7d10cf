/*
 * Role name strings kept as constants; the private constructor prevents instantiation.
 */
package com.velvera.ssm.server.web.auth;

public final class RoleConst {
  public static final String ROLE_ADMIN = "ROLE_ADMIN";

  public static final String ROLE_ADMINISTRATOR = "ROLE_ADMINISTRATOR";
  public static final String ROLE_WEBCMD_USER = "ROLE_WEBCMD_USER";
  
  public static final String ROLE_REMOTE_USER = "ROLE_REMOTE_USER";
  public static final String ROLE_OPERATOR = "ROLE_OPERATOR";
  public static final String ROLE_USER = "ROLE_USER";
  
  private RoleConst(){
    
  }
}
