package com.ixlalor.membership.sdk;

/**
 * Marker type for the parameter of OPMember's public constructor; never instantiated.
 */
public abstract class PrivateCtorMarker {
}
