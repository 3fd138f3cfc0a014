package com.example.Tracker1;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
