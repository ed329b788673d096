package com.platform.usercenter.tools.statistics;

/**
 * 会话Id接口
 */

public interface ISession {
}
