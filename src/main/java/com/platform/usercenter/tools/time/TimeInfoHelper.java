/*
 * Empty public class with no fields or methods; it defines no behavior.
 */
package com.platform.usercenter.tools.time;

public class TimeInfoHelper {
}
