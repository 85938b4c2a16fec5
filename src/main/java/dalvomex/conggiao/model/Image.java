package dalvomex.conggiao.model;

import android.graphics.Bitmap;

/**
 * Blurs a cover for the player's background.
 */
public class Image {
    /**
     * Returns a blurred copy: a box blur of the given radius across the rows, then down the columns.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first call blurs rows and writes an h-wide image. Called again with w and h swapped,
        // it blurs the original columns and transposes back to w by h.
        pixels = blurRows(blurRows(pixels, w, h, radius), h, w, radius);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Averages each channel over 2 * radius + 1 pixels of a row, repeating the edge pixels past
     * the ends, and writes the result transposed so that a second call blurs the columns.
     */
    private static int[] blurRows(int[] in, int w, int h, int radius) {
        int[] out = new int[w * h];
        // Window size: radius 2 averages 5 pixels.
        int n = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                // Seeds the sum for x = 0 with clamped indices. With radius 2 that is pixel 0
                // three times, plus pixels 1 and 2.
                add(sum, in[y * w + Math.max(0, Math.min(w - 1, i))], 1);
            }
            for (int x = 0; x < w; x++) {
                // Integer division truncates each channel average. Alpha is averaged too.
                out[x * h + y] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                // Slides the window: adds the pixel entering at x + radius + 1 and drops the one
                // at x - radius, each clamped to the row.
                add(sum, in[y * w + Math.min(w - 1, x + radius + 1)], 1);
                add(sum, in[y * w + Math.max(0, x - radius)], -1);
            }
        }
        return out;
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            // c = 0 is alpha and c = 3 is blue. The unsigned shift keeps alpha from being
            // sign-extended.
            sum[c] += sign * (pixel >>> (24 - 8 * c) & 0xFF);
        }
    }
}
