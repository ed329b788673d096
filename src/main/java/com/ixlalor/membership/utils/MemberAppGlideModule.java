/*
 * Registers the app's Glide module and turns off manifest parsing, so Glide does not scan the
 * manifest for older module declarations.
 */
package com.ixlalor.membership.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MemberAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {

        return false;
    }
}
