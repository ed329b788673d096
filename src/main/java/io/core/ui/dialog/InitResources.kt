package io.core.ui.dialog

/**
 * define dialog interface
 */
interface InitResources
{
}
