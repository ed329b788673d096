/*
 * Empty marker interface for model types; it declares no members.
 */
package com.ixlalor.membership.sdk.base

interface IBaseModel {
}
