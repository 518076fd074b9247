package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;
import com.welvodor.iot.R;

 /**
      * A utility class that composites the theme's elevation overlay color onto the theme's surface
      * color, with an opacity that grows with the elevation.
      */
     public class ElevationOverlayProvider {

         public final boolean enabled;
         public final int surfaceColor;
         public final int overlayColor;

         public final float displayDensity;

         /**
          * Theme values are read once here, so a theme change needs a new instance.
          */
         public ElevationOverlayProvider(Context context) {
             this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
             this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
             this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
             this.displayDensity = context.getResources().getDisplayMetrics().density;
         }

         public boolean isEnabled() {
             return enabled;
         }

         /**
          * Calculates the opacity of the overlay at a given elevation. It is 0 for no elevation and
          * grows logarithmically with the elevation in dp, capped at 1.
          */
         public float calculateOverlayAlpha(float elevation) {
             // Zero or negative elevation, or a non-positive density, gives no overlay. This also
             // avoids dividing by zero.
             if (displayDensity <= 0 || elevation <= 0f) {
                 return 0f;
             }

             // Elevation arrives in pixels and is turned into dp.
             float dp = elevation / displayDensity;

             // For example, 1 dp gives 4.5 × ln 2 + 2 ≈ 5.1, an alpha of about 0.05. 24 dp gives
             // about 16.5, an alpha of about 0.16.
             float value = 4.5f * (float) Math.log1p(dp) + 2f;
             return Math.min(value / 100f, 1f);
         }

         /**
          * Overlay the overlay color onto the given color with elevation dependent opacity.
          */
         public int compositeOverlay(int backgroundColor, float elevation) {
             float alpha = calculateOverlayAlpha(elevation);
             // The background's alpha is read before the color is changed and is passed back in
             // the last step.
             int originalAlpha = Color.alpha(backgroundColor);

             backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
             int compositeOverlay = MaterialColors.layer(backgroundColor, overlayColor, alpha);

             return ColorUtils.setAlphaComponent(compositeOverlay, originalAlpha);
         }

         /**
          * Overlay the overlay color onto the background color with the default elevation dependent
          * opacity (in the case that it's enabled and the background color is a surface color).
          */
         public int applyElevationOverlay(int backgroundColor, float elevation) {
             // A disabled overlay, or any color other than the theme surface color, returns the
             // input unchanged.
             if (!enabled || !isThemeSurfaceColor(backgroundColor)) {
                 return backgroundColor;
             }

             return compositeOverlay(backgroundColor, elevation);

         }

         public final boolean isThemeSurfaceColor(int color) {
             return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
         }

     }
