/*
 * Builds a color filter that tints a drawable with the tint list's color for the drawable's
 * current state, or returns null when tint or mode is missing.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Tint for drawable
 *
 */
public final class TintHelper {

  public static PorterDuffColorFilter createTintFilter(
      Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
    if (tint == null || tintMode == null) {
      return null;
    }
    // States with no match in the list fall back to transparent.
    final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
    return new PorterDuffColorFilter(color, tintMode);
  }
}
