/*
 * An Android Handler subclass bound to the given Looper, adding no behaviour of its own.
 */
package com.oplus.channel.client.utils

import android.os.Handler
import android.os.Looper

class WorkHandler(looper: Looper) : Handler(looper)
