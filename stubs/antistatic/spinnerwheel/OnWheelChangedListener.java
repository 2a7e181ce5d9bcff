// STAND-IN, NOT THE REAL SPINNER-WHEEL LIBRARY: ONLY WHAT THE APP CALLS.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    //CALLED WHEN THE CURRENT ITEM CHANGES
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
