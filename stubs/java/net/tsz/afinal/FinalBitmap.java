// Stand-in for afinal's FinalBitmap (net.tsz.afinal): the image loader, handing on to Picasso.
package net.tsz.afinal;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FinalBitmap {
    private final Context context;
    private int loadingImage;
    private int loadFailImage;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context.getApplicationContext());
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImage = resId;
        return this;
    }

    // Picasso keeps its own disk cache and thread pool
    public FinalBitmap configDiskCacheSize(int size) {
        return this;
    }

    public FinalBitmap configBitmapLoadThreadSize(int size) {
        return this;
    }

    public void display(ImageView imageView, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        RequestCreator request = Picasso.with(context).load(uri);
        if (loadingImage != 0) request.placeholder(loadingImage);
        if (loadFailImage != 0) request.error(loadFailImage);
        request.into(imageView);
    }
}
