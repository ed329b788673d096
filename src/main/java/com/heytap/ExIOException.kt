/*
 * Declares a deprecated IOException subtype with no message or extra state.
 */
package com.heytap

import java.io.IOException

@Deprecated("")
class ExIOException:IOException()
