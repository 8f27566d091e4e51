// Stand-in for the PictureSelector library's gallery screen: it shows nothing and at once hands back
// the image files named in the system property vallalin.picture.files (paths separated by commas,
// at most the requested number); with none named it returns "cancelled".
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PictureSelectorStandInActivity extends Activity {
    static final String EXTRA_PATHS = "stand_in_paths";
    static final String EXTRA_MAX = "stand_in_max";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(EXTRA_MAX, 9);
        ArrayList<String> paths = new ArrayList<>();
        for (String p : System.getProperty("vallalin.picture.files", "").split(",")) {
            if (p.trim().length() > 0 && paths.size() < max) {
                paths.add(p.trim());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths));
        }
        finish();
    }
}
