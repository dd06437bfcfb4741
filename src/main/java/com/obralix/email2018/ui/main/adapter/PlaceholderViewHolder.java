/*
 * Holder for the loading row, with no views to bind.
 */
package com.obralix.email2018.ui.main.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
