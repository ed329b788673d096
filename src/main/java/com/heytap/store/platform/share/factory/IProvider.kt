/*
 * Empty marker interface bound to an IService subtype, used as the Provider type of the method
 * classes.
 */
package com.heytap.store.platform.share.factory

import com.heytap.store.platform.share.factory.service.IService

interface IProvider<T : IService>
