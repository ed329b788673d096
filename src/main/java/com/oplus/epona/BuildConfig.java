package com.oplus.epona;

public final class BuildConfig {
}
