package com.ixlalor.accountsdk.base

/**
 * Marker interface of the SDK's views.
 */
interface IBaseView
