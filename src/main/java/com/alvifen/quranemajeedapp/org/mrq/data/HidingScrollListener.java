package com.alvifen.quranemajeedapp.org.mrq.data;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the scroll direction of a RecyclerView: onHide while the list scrolls down, onShow while
 * it scrolls up.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A positive dy moves the content up, i.e. the user scrolls down the list.
        if (dy > 0) {
            onHide();
        } else if (dy < 0) {
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
