// Stand-in for the PictureSelector library's entry point: opens the stand-in picker
// (PictureSelectorStandInActivity), reads its result, and previews a picked image full screen.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(PictureSelectorStandInActivity.EXTRA_PATHS);
        if (paths != null) {
            for (String p : paths) {
                list.add(new LocalMedia(p));
            }
        }
        return list;
    }

    public void externalPicturePreview(int position, List<LocalMedia> list) {
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        // Shows only the image at position, closed by a tap, where the library opens a preview
        // screen that pages through the whole list.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView iv = new ImageView(activity);
        iv.setImageBitmap(BitmapFactory.decodeFile(list.get(position).getPath()));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(iv);
        dialog.show();
    }
}
