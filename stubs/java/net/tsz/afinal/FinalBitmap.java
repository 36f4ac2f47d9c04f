// Stand-in for afinal's FinalBitmap (net.tsz.afinal): the image loader, handing on to Picasso.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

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

    /**
     * The thread count is ignored in this stub, unlike afinal, which sizes its loading pool with
     * it.
     */
    public FinalBitmap configBitmapLoadThreadSize(int size) {
        return this;
    }

    // an ImageView shows the image, any other view gets it as its background
    public void display(final View view, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        RequestCreator request = Picasso.with(context).load(uri);
        if (loadingImage != 0) request.placeholder(loadingImage);
        if (loadFailImage != 0) request.error(loadFailImage);
        if (view instanceof ImageView) {
            request.into((ImageView) view);
            return;
        }
        Target target = new Target() {
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }

            public void onBitmapFailed(Drawable errorDrawable) {
                view.setBackground(errorDrawable);
            }

            public void onPrepareLoad(Drawable placeHolderDrawable) {
                view.setBackground(placeHolderDrawable);
            }
        };
        view.setTag(target); // Picasso keeps only a weak reference to its target
        request.into(target);
    }
}
