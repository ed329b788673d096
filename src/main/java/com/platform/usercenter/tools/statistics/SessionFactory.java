/*
 * Empty implementation of ISessionFactory; it declares no members and adds no behavior.
 */
package com.platform.usercenter.tools.statistics;

public class SessionFactory implements ISessionFactory {
}
