/*
 * Lets each screen report a pressed button to the hosting activity as an integer index.
 */
package com.dalvabex.virtualgirltrick;

public interface OnSelectedButtonListener {

    void onStartFragmentSelected(int index);
    void onSelectedFragment(int index);
    void onDialogSelected(int index);
    void onEndClickButton(int index);
    void onGameFragment(int index);

}
