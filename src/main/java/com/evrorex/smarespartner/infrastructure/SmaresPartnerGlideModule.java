package com.evrorex.smarespartner.infrastructure;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide module of the app.
 */
public class SmaresPartnerGlideModule extends AppGlideModule {}
