/*
 * The class declares only an empty companion object and has no other members.
 */
package com.heytap.store.platform.share.sdk

class OpenHelper {

    companion object

}
