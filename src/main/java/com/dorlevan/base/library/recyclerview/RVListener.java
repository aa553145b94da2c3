package com.dorlevan.base.library.recyclerview;

import java.util.List;

/** Told which row of which list was used. */
public interface RVListener {
    void onListInteraction(List<? extends RVModel> list, int position);
}
