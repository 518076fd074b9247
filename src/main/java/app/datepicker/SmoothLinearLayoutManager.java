/*
 * Makes a linear RecyclerView layout smooth-scroll at a fixed physical speed: each
 * smoothScrollToPosition call builds a new LinearSmoothScroller whose per-pixel speed comes from
 * the screen density, aims it at the given adapter position and starts it.
 */
package app.datepicker;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link LinearLayoutManager} whose smooth scrolling uses a {@link LinearSmoothScroller} with a
 * fixed speed of 100 milliseconds per inch.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

  public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  @Override
  public void smoothScrollToPosition(
      RecyclerView recyclerView, RecyclerView.State state, int position) {
    RecyclerView.SmoothScroller linearSmoothScroller =
        new LinearSmoothScroller(recyclerView.getContext()) {
          @Override
          public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Dividing 100 ms per inch by dots per inch gives milliseconds per pixel; at 400 dpi
            // that is 0.25 ms, so 1,000 pixels take about 250 ms.
            return 100.0F / displayMetrics.densityDpi;
          }
        };

    linearSmoothScroller.setTargetPosition(position);
    startSmoothScroll(linearSmoothScroller);
  }
}
