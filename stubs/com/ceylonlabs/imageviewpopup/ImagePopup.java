// Stand-in for ImagePopup (com.ceylonlabs.imageviewpopup): a dialog showing one image loaded by
// Picasso from a URL; a tap on the image, outside it or Back closes it.
package com.ceylonlabs.imageviewpopup;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImagePopup {

    private final Dialog dialog;
    private final ImageView imageView;

    public ImagePopup(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
    }

    public void initiatePopupWithPicasso(String imageUrl) {
        Picasso.get().load(imageUrl).into(imageView);
    }

    public void viewPopup() {
        dialog.show();
    }
}
