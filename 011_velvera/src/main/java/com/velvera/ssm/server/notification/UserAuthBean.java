package com.velvera.ssm.server.notification;

public class UserAuthBean {
}
