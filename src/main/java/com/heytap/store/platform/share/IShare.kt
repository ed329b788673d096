/*
 * Marker interface implemented by ShareImpl and the channel share classes such as FaceBookShare.
 */
package com.heytap.store.platform.share

interface IShare
