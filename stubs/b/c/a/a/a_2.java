// Stand-in for the photo effects library (b.c.a.a, not served here): fourteen colour effects computed pixel by pixel.
package b.c.a.a;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Photo effects. Each method returns a new ARGB_8888 bitmap holding the effect; the input bitmap
 * is left unchanged and the alpha of every pixel is kept. The pixels are worked on as int arrays,
 * not drawn through a Canvas.
 */
public class a_2 {
    private static final int GREY = 0;
    private static final int SEPIA = 1;
    private static final int INVERT = 2;
    private static final int BRIGHTEN = 3;
    private static final int DARKEN = 4;
    private static final int HIGH_CONTRAST = 5;
    private static final int POSTERIZE = 6;
    private static final int BLACK_WHITE = 7;
    private static final int COOL = 8;
    private static final int WARM = 9;
    private static final int GREEN = 10;
    private static final int SWAP_CHANNELS = 11;
    private static final int VINTAGE = 12;
    private static final int SOLARIZE = 13;

    public Bitmap m(Context context, Bitmap bitmap) {
        return apply(bitmap, GREY);
    }

    public Bitmap k(Context context, Bitmap bitmap) {
        return apply(bitmap, SEPIA);
    }

    public Bitmap f(Context context, Bitmap bitmap) {
        return apply(bitmap, INVERT);
    }

    public Bitmap c(Context context, Bitmap bitmap) {
        return apply(bitmap, BRIGHTEN);
    }

    public Bitmap j(Context context, Bitmap bitmap) {
        return apply(bitmap, DARKEN);
    }

    public Bitmap h(Context context, Bitmap bitmap) {
        return apply(bitmap, HIGH_CONTRAST);
    }

    public Bitmap a(Context context, Bitmap bitmap) {
        return apply(bitmap, POSTERIZE);
    }

    public Bitmap g(Context context, Bitmap bitmap) {
        return apply(bitmap, BLACK_WHITE);
    }

    public Bitmap b(Context context, Bitmap bitmap) {
        return apply(bitmap, COOL);
    }

    public Bitmap n(Context context, Bitmap bitmap) {
        return apply(bitmap, WARM);
    }

    public Bitmap l(Context context, Bitmap bitmap) {
        return apply(bitmap, GREEN);
    }

    public Bitmap e(Context context, Bitmap bitmap) {
        return apply(bitmap, SWAP_CHANNELS);
    }

    public Bitmap d(Context context, Bitmap bitmap) {
        return apply(bitmap, VINTAGE);
    }

    public Bitmap i(Context context, Bitmap bitmap) {
        return apply(bitmap, SOLARIZE);
    }

    /** Copies the pixels of source, runs the effect on each and returns them as a new bitmap. */
    private static Bitmap apply(Bitmap source, int effect) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int p = 0; p < pixels.length; p++) {
            int pixel = pixels[p];
            pixels[p] = (pixel & 0xff000000) | effect(effect, (pixel >> 16) & 0xff, (pixel >> 8) & 0xff, pixel & 0xff);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One pixel of the effect: takes red, green and blue (0 to 255), returns them packed as 0xRRGGBB. */
    private static int effect(int effect, int r, int g, int b) {
        // Luminance, as the eye weighs the three channels
        int grey = (r * 299 + g * 587 + b * 114) / 1000;
        switch (effect) {
            case GREY:
                return rgb(grey, grey, grey);
            case SEPIA:
                return rgb(0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b);
            case INVERT:
                return rgb(255 - r, 255 - g, 255 - b);
            case BRIGHTEN:
                return rgb(r + 60, g + 60, b + 60);
            case DARKEN:
                return rgb(r * 0.6, g * 0.6, b * 0.6);
            case HIGH_CONTRAST:
                // Stretches every channel away from the middle grey 128
                return rgb((r - 128) * 1.8 + 128, (g - 128) * 1.8 + 128, (b - 128) * 1.8 + 128);
            case POSTERIZE:
                // Four levels per channel: 0, 85, 170 and 255
                return rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85);
            case BLACK_WHITE:
                return grey < 128 ? 0 : 0xffffff;
            case COOL:
                return rgb(r * 0.8, g, b + 50);
            case WARM:
                return rgb(r + 50, g, b * 0.8);
            case GREEN:
                return rgb(r * 0.8, g + 50, b * 0.8);
            case SWAP_CHANNELS:
                return rgb(b, g, r);
            case VINTAGE:
                // Faded, yellowish: lower contrast with the shadows lifted
                return rgb(r * 0.75 + 50, g * 0.7 + 40, b * 0.6 + 30);
            default:
                // SOLARIZE: channels above the middle are inverted
                return rgb(r < 128 ? r : 255 - r, g < 128 ? g : 255 - g, b < 128 ? b : 255 - b);
        }
    }

    /** Packs three channels as 0xRRGGBB, each rounded down and held within 0 to 255. */
    private static int rgb(double r, double g, double b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
