/*
 * Loads remote or bundled images into ImageViews through Glide, sharing request options built by
 * two helpers, and renders text into a QR code Bitmap with ZXing. Every loader returns at once on
 * a null view, and Glide requests are started through the given context. The singleton accessor
 * returns a lazily created instance, though every other method is static.
 */
package mn.ralvivo.tv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ralvivo.smarttv.R;

public final class ImageLoader {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static void loadImage(ImageView view, String imageUrl, int defaultImage, Context context) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestOptions options = buildOptions(defaultImage);
            Glide.with(context).load(imageUrl).apply(options).into(view);
        } else {
            // An empty or null URL skips Glide and shows defaultImage directly.
            view.setImageResource(defaultImage);
        }
    }

    private static RequestOptions buildOptions(int defaultImage) {
        return new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(defaultImage)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    public static void loadBitmap(ImageView view, String imageUrl, int defaultImage, Context context) {
        if (view == null) {
            return;
        }
        RequestOptions options = buildOptions(defaultImage);
        // Unlike loadImage, this method does not check the URL, and dontAnimate turns off Glide's
        // default transition.
        Glide.with(context).load(imageUrl).dontAnimate().apply(options).into(view);
    }

    public static void loadImageNoPlaceholder(ImageView view, String imageUrl, Context context) {
        if (view == null) {
            return;
        }
        RequestOptions options = buildDefaultOptions();
        // An empty URL leaves the view's current image unchanged.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).apply(options).into(view);
        }
    }

    private static RequestOptions buildDefaultOptions() {
        return new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }



    public static void loadGif(ImageView view, Context context) {
        if (view == null) {
            return;
        }
        Glide.with(context).load(R.mipmap.atv_live_icon_playgif).into(view);
    }

    public static Bitmap createQrCode(String content, final int QR_WIDTH) {
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix matrix = multiFormatWriter
                    .encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // The array starts as all zeros, which are fully transparent pixels; only set modules
            // are painted black, so the code has a transparent background rather than a white one.
            int[] pixes = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixes[y * width + x] = Color.BLACK;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixes, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure yields null, so callers need a null check.
            return null;
        }
    }
}
