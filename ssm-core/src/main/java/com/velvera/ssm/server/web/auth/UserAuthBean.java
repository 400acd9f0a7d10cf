/*
 * Read-only holder of one temporary password and its expiry date, stored per username by
 * NamePasswordTemporaryCredentialMgr.
 */
package com.velvera.ssm.server.web.auth;

import java.util.Date;

class UserAuthBean {
  private String password;
  private Date expireDate;

  UserAuthBean(String password, Date expireDate){
    this.password = password;
    this.expireDate = expireDate;
  }       
  
  public String getPassword(){
    return this.password;
  }
  
  public Date getExpireDate(){
    return this.expireDate;
  }
}
