/*
 * Builds an ImageView and has Picasso fill it from the URL asynchronously. The ImageView becomes
 * the only content of a dialog stretched over the whole screen.
 */
package com.example.user.restuarant.commonclass;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.user.restuarant.R;
import com.squareup.picasso.Picasso;

/**
 * Shows a product image at full size in a dialog.
 */
public class ShowFullSizePhoto {

    public void ShowPhoto(String url, Context context) {
        ImageView imageView = new ImageView(context);
        // The same drawable is shown while the image loads and when the load fails.
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.download)
                .error(R.drawable.download)
                .into(imageView);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(imageView);
        dialog.show();
        // Sized after show() so the window covers the screen instead of wrapping the image.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
