// Stand-in for the auto image slider's IndicatorAnimations (not the real library): the indicator animation the app picks.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    WORM
}
