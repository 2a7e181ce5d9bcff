// STAND-IN, NOT THE REAL SPINNER-WHEEL LIBRARY: ONLY WHAT THE APP CALLS.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    //CALLED WHEN A DRAG (OR TAP) ON THE WHEEL BEGINS TO MOVE IT
    void onScrollingStarted(AbstractWheel wheel);

    //CALLED WHEN THE WHEEL STOPS, AFTER ALL ITS CHANGES
    void onScrollingFinished(AbstractWheel wheel);
}
