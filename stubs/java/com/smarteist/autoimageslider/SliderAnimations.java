// Stand-in for the auto image slider's SliderAnimations (not the real library): the page transformation the app picks.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
