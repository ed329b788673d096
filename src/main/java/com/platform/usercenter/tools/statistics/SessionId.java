package com.platform.usercenter.tools.statistics;

/**
 * 会话Id
 */
public class SessionId implements ISession {
}
