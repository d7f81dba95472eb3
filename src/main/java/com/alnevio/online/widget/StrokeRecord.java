/*
 * Holds one drawn stroke: its path, plus its own copy of the paint used.
 */
package com.alnevio.online.widget;

import android.graphics.Paint;
import android.graphics.Path;

class StrokeRecord {
	final GraffitiView view;
  public Paint paint;
  public Path path;

  public StrokeRecord(GraffitiView graffitiView, Path path, Paint paint)
  {
	  this.view = graffitiView;
    // The paint is copied, so later changes to the caller's Paint do not restyle this stroke. The
    // path is kept by reference.
    this.paint = new Paint(paint);
    this.path = path;
  }
}
