/*
 * A Picasso transformation that draws the source through a BitmapShader into a new bitmap of the
 * same size as a rounded rectangle. The constructor turns dp into pixels. key() includes both
 * values, so differently rounded copies cache apart.
 */
package talvelio.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of a Picasso image by radius dp, inset by margin dp.
 */
public class RoundedCornersTransform implements Transformation {
    private final float radius, margin;

    public RoundedCornersTransform(Context context, int radius, int margin) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0, a radius of 8 becomes 16 px and a margin of 2 becomes 4 px.
        this.radius = radius * density;
        this.margin = margin * density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Pixels outside the inset rectangle stay transparent in the fresh ARGB_8888 bitmap.
        new Canvas(output).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
        // Picasso requires the source to be recycled when a transformation returns a different
        // bitmap.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "rounded(" + radius + "," + margin + ")";
    }
}
