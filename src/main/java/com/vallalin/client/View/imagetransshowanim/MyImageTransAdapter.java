package com.vallalin.client.View.imagetransshowanim;

import it.liuting.imagetrans.listener.ImageTransAdapter;

/**
 * The viewer's overlay: none, the picture is shown alone.
 */
public class MyImageTransAdapter extends ImageTransAdapter {
}
