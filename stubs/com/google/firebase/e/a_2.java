// Stand-in for FirebaseRemoteConfig (obfuscated name), a server client: a fetch reads
// <cloud.dir>/remote_config.properties (see com.google.firebase.CloudDir) on the main thread after
// the call returns; activation makes the fetched values the ones read. With no cloud.dir or no
// file the fetch fails through the failure listeners. The cache expiration is not applied:
// every fetch reads the file.
package com.google.firebase.e;

import com.google.android.gms.d.j;
import com.google.firebase.CloudDir;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

public class a_2 {

    private static a_2 instance;

    private f settings = new f.a_2().a();
    private Properties fetched;
    private Properties active = new Properties();

    /** getInstance */
    public static synchronized a_2 a() {
        if (instance == null)
            instance = new a_2();
        return instance;
    }

    /** setConfigSettings */
    public void a(f configSettings) {
        settings = configSettings;
    }

    /** getInfo */
    public Info c() {
        return new Info(settings);
    }

    /** fetch(cacheExpirationSeconds) */
    public j<Void> a(long cacheExpirationSeconds) {
        return new j<Void>(new Callable<Void>() {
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

    /** activateFetched: true when fetched values were made active. */
    public boolean b() {
        if (fetched == null)
            return false;
        active = fetched;
        fetched = null;
        return true;
    }

    /** getString: "" for a missing key. */
    public String a(String key) {
        return active.getProperty(key, "");
    }

    /** getBoolean: false for a missing key. */
    public boolean b(String key) {
        return a(key).trim().toLowerCase().matches("true|1|yes|y|on");
    }

    /** FirebaseRemoteConfigInfo: a() the settings in use. */
    public static class Info {

        private final f settings;

        Info(f settings) {
            this.settings = settings;
        }

        public f a() {
            return settings;
        }
    }
}
