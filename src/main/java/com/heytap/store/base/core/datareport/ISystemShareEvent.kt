/*
 * Callbacks for the system share chooser: the picked target, and whether the panel appeared.
 */
package com.heytap.store.base.core.datareport

import android.content.ComponentName

interface ISystemShareEvent {
    fun onItemClick(componentName: ComponentName?)
    fun panelShowResult(showed: Boolean)
}
