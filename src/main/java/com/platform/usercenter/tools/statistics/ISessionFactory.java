package com.platform.usercenter.tools.statistics;

/**
 * 会话工厂
 */

public interface ISessionFactory {
}
