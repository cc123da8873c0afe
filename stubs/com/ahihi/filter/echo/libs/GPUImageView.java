// Stand-in for the filter library's GPUImageView (GL does not run here): shows its image through the
// chosen filter, worked out on the CPU, and capture() gives that filtered bitmap.
package com.ahihi.filter.echo.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter;
    private Bitmap filtered;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        update();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        update();
    }

    /** The image as shown, through the filter. */
    public Bitmap capture() {
        return filtered;
    }

    private void update() {
        filtered = image == null || filter == null ? image : filter.apply(image);
        setImageBitmap(filtered);
    }
}
