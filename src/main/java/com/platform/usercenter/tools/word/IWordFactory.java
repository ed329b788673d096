/*
 * Empty marker interface with no members, implemented by WordFactory.
 */
package com.platform.usercenter.tools.word;

public interface IWordFactory {
}
