// Stands in for the support library's Fragment (also called android.support.v4.app.g): a platform
// android.app.Fragment whose obfuscated lifecycle and accessor names hand on to the platform ones.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onViewCreated. */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    public Context n() {
        return getContext();
    }

    public android.app.Activity p() {
        return getActivity();
    }

    public boolean v() {
        return isAdded();
    }

    public l s() {
        return new l(getChildFragmentManager());
    }

    public Bundle l() {
        return getArguments();
    }

    public void g(Bundle args) {
        setArguments(args);
    }
}
