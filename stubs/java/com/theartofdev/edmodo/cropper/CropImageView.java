// Stand-in for Android Image Cropper's CropImageView (not the real library): only the Guidelines choice the app passes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {ON}
}
