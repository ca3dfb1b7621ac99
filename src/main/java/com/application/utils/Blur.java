/*
 * Picasso transformation that blurs an image with RenderScript's intrinsic blur and returns a new
 * bitmap. The constructor clamps the radius to the 1 to 25 range, and transform copies the input,
 * blurs into the copy and recycles the input.
 */
package com.application.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.RequiresApi;

import com.squareup.picasso.Transformation;

public class Blur implements Transformation {
  protected final static int LOW_LIMIT = 1, UP_LIMIT = 25;
  protected final Context context;
  protected final int blurRadius;

  public Blur(final Context context, final int blurRadius) {
    this.context = context;

    // Out-of-range values are clamped, not rejected: 0 becomes 1 and 40 becomes 25.
    if (blurRadius < LOW_LIMIT) {
      this.blurRadius = LOW_LIMIT;
    } else if (blurRadius > UP_LIMIT) {
      this.blurRadius = UP_LIMIT;
    } else {
      this.blurRadius = blurRadius;
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
  @Override
  public Bitmap transform(final Bitmap bitmap) {
    try {
      // The copy keeps the input's config; the U8_4 element below describes four 8-bit channels
      // per pixel, as in ARGB_8888.
      final Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
      final RenderScript renderScript = RenderScript.create(this.context);
      final Allocation allocationIn = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
      final Allocation allocationOut = Allocation.createTyped(renderScript, allocationIn.getType());
      final ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
      scriptIntrinsicBlur.setInput(allocationIn);
      scriptIntrinsicBlur.setRadius(this.blurRadius);
      scriptIntrinsicBlur.forEach(allocationOut);
      allocationOut.copyTo(blurred);
      allocationIn.destroy();
      allocationOut.destroy();
      scriptIntrinsicBlur.destroy();
      renderScript.destroy();
      
      // Picasso requires the source to be recycled when a different bitmap is returned; this runs
      // only after the blur has completed.
      bitmap.recycle();

      return blurred;
    }
    catch (Exception ex) {
      // Any failure returns null and leaves the input unrecycled.
      return null;
    }
  }

  @Override
  public String key() {
    // A constant key, the same for every instance and radius.
    return "blurred";
  }
}
