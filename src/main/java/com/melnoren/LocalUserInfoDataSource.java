/*
 * Empty type held by the repository and handed to LocalUserInfoLiveData, which does not keep it.
 */
package com.melnoren;

public class LocalUserInfoDataSource {
}
