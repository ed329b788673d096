// Stand-in for the launcher card SDK (com.oplus.cardwidget; the launcher is a host), not the real
// SDK: only the members the app calls.
package com.oplus.cardwidget.domain.pack

import com.oplus.smartenginehelper.dsl.DSLCoder

/**
 * Stand-in for the launcher card SDK's data pack: writes a card's data into a coder, returning
 * whether the card is to be updated.
 */
abstract class BaseDataPack {
    abstract fun onPack(coder: DSLCoder): Boolean
}
