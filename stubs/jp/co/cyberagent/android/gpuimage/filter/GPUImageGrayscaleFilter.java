// GPUImage stand-in (no GPU here): a filter that is never applied.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
