/*
 * Application subclass exposing two public static slots, a KeyValueStore and StoragePaths,
 * readable anywhere in the process.
 */
package com.selretia.renvovio;

import app.cover.KeyValueStore;

import app.storage.StoragePaths;

import android.app.Application;

public final class MyApplication extends Application {
   public static KeyValueStore recordStore;
   public static StoragePaths storagePaths;
}
