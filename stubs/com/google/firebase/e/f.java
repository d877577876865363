// Stand-in for the remote config settings (FirebaseRemoteConfigSettings, obfuscated name) and its
// builder f.a_2: only the developer-mode flag.
package com.google.firebase.e;

public class f {

    private final boolean developerMode;

    f(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** isDeveloperModeEnabled */
    public boolean a() {
        return developerMode;
    }

    public static class a_2 {

        private boolean developerMode;

        /** setDeveloperModeEnabled */
        public a_2 a(boolean enabled) {
            developerMode = enabled;
            return this;
        }

        /** build */
        public f a() {
            return new f(developerMode);
        }
    }
}
