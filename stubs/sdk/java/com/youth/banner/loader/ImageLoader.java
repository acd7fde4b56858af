// Stands in for com.youth.banner.loader.ImageLoader of the banner library 1.4: the base of the app's
// tool.MyGlideImageLoader. Banner asks it for one ImageView per page and has it display that page's image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
