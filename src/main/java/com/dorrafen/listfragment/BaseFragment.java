/*
 * Lends the inflater and container to setupViews only for the length of onCreateView, then drops
 * them, and returns whatever view setupViews inflated.
 */
package com.dorrafen.listfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose view is built in setupViews(): that sets the content with setContentLayout and
 * looks its views up with findView.
 */
public abstract class BaseFragment extends Fragment {

    private LayoutInflater inflater;

    private ViewGroup container;

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        setupViews();
        this.inflater = null;
        this.container = null;
        // This is null when setupViews never called setContentLayout; the fragment then has no
        // view, and findView would fail.
        return contentView;
    }

    public abstract void setupViews();

    /** Inflates the layout as this fragment's view. Only valid inside setupViews. */
    public void setContentLayout(int layoutResId) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(layoutResId, container, false);
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }
}
