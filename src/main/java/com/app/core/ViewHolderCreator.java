package com.app.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Makes the holder of a header or footer row. */
public interface ViewHolderCreator {
    RecyclerView.ViewHolder create(LayoutInflater inflater, ViewGroup parent);
}
