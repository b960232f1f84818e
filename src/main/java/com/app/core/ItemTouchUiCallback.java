/*
 * Callback contract that hands a view holder's swipe, move, selection change and child drawing
 * (canvas, offsets, active flag) to an implementer.
 */
package com.app.core;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchUiCallback {

  void onSwiped(RecyclerView.ViewHolder myViewHolder, int direction);

  void onMoved(RecyclerView.ViewHolder myViewHolder, int direction);

  void onSelectedChanged(RecyclerView.ViewHolder myViewHolder, int direction);

  void onChildDraw(
      Canvas myCanvas,
      RecyclerView.ViewHolder myViewHolder,
      float dX, float dY,
      boolean isCurrentlyActive);
}
