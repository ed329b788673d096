package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

/**
 * Remote settings beyond AppConfigEntity; none are read on the upload path.
 */
class AppConfigFlexibleEntity
