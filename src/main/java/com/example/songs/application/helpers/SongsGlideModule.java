package com.example.songs.application.helpers;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's compiler makes GlideApp, which the adapters load the icons with, from this module.
 */
@GlideModule
public final class SongsGlideModule extends AppGlideModule {
}
