// Stand-in for the Meiqia chat SDK: holds the image loader for the chat screen (the stand-in chat
// screen shows no images).
package com.meiqia.meiqiasdk.imageloader;

public class MQImage {
    private static MQImageLoader imageLoader;

    public static void setImageLoader(MQImageLoader loader) {
        imageLoader = loader;
    }
}
