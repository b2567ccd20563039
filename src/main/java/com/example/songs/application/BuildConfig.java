package com.example.songs.application;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Cute.Ringtones.Sounds";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comCuteRingtonesSounds";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "7.2.3";
}
