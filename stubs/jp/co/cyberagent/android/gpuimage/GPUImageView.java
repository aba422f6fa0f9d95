// Stand-in for GPUImage's view (no GPU here): inflates, draws nothing, hands on to GPUImage.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends FrameLayout {

    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores it here; the real view also renders it on screen.
     */
    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
