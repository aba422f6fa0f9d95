/*
 * Supplies a tab page with nothing on it: each onCreateView call returns a new, empty View made
 * with the inflater's context.
 */
package com.lanvalor.perfectselfiecamera.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The blank page behind a bottom tab. */
public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
