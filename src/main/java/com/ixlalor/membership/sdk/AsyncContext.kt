package com.ixlalor.membership.sdk

import java.lang.ref.WeakReference

/**
 * Handed to the tasks started by doAsync and asyncResult; weakRef holds their receiver.
 */
class AsyncContext<T>(val weakRef: WeakReference<T>)
