// Stands in for the support library's FragmentManager under its obfuscated name; the members are in
// FragmentManager.
package android.support.v4.app;

public class l extends FragmentManager {
    public l(android.app.FragmentManager manager) {
        super(manager);
    }
}
