// Stand-in for FirebaseRemoteConfig, a server client: a fetch reads
// <cloud.dir>/remote_config.properties (see com.google.firebase.CloudDir) on the main thread after
// the call returns; activation makes the fetched values the ones read. With no cloud.dir or no
// file the fetch fails through the failure listeners. The cache expiration is not applied:
// every fetch reads the file.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.CloudDir;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Properties values = new Properties();
                InputStream in = new FileInputStream(CloudDir.file("remote_config.properties"));
                try {
                    values.load(in);
                } finally {
                    in.close();
                }
                fetched = values;
                return null;
            }
        });
    }

    /** True when fetched values were made active. */
    public boolean activateFetched() {
        if (fetched == null)
            return false;
        active = fetched;
        fetched = null;
        return true;
    }

    /** "" for a missing key. */
    public String getString(String key) {
        return active.getProperty(key, "");
    }

    /** False for a missing key. */
    public boolean getBoolean(String key) {
        return getString(key).trim().toLowerCase().matches("true|1|yes|y|on");
    }
}
