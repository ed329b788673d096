/*
 * A single shared string set; each write copies the backing array, so iteration needs no lock.
 */
package com.heytap.httpdns.env

import java.util.concurrent.CopyOnWriteArraySet

object WhiteHttpPolicy : CopyOnWriteArraySet<String>()
