/*
 * Shows the mode picker as three image buttons that fade while pressed and report their choice to
 * the activity when released. The second button also reflects a lock flag set by the activity and
 * is drawn at half opacity while locked. A press on the locked button is still reported, so the
 * activity can offer the unlock dialog.
 */
package com.dalvabex.virtualgirltrick;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SelectedFragment extends Fragment implements View.OnTouchListener {

    ImageView imageView1, imageView2, imageViewBack;
    /**
     * Starts out locked. The activity calls setLock before the fragment is shown, and a copy that
     * the system re-creates through the no-arg constructor starts locked again.
     */
    public boolean mLock1;

    public void setLock(boolean Lock1) {
        mLock1 = Lock1;
    }

    public SelectedFragment(){
        mLock1 = true;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_selected, container, false);

        imageView1 = v.findViewById(R.id.imageView1);
        imageView2 = v.findViewById(R.id.imageView2);
        imageViewBack = v.findViewById(R.id.imageViewBack);

        imageView1.setOnTouchListener(this);
        imageView2.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);

        return v;
    }

    //Каждый раз надо загружаться заново, потому что замочек могут отковырять.
    @Override
    public void onResume(){

        super.onResume();
        // Full opacity marks the second mode as open and half opacity as locked; the press
        // feedback below uses 0.7.
        if (!mLock1){

            imageView2.setAlpha(1f);
        }else{

            imageView2.setAlpha(0.5f);
        }

    }




    @Override
    public boolean onTouch(View v, MotionEvent event) {

        OnSelectedButtonListener activityCallback;
        activityCallback = (OnSelectedButtonListener)getActivity();

        // ACTION_MASK drops the pointer index bits, so only the kind of action is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK){

            case MotionEvent.ACTION_DOWN:
                switch (v.getId()){

                    case R.id.imageView1:
                        imageView1.setAlpha(0.7f);

                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(0.7f);

                        break;
                    case R.id.imageView2:
                        // A locked button keeps its 0.5 opacity and gets no press feedback.
                        if (!mLock1){

                            imageView2.setAlpha(0.7f);
                        }

                        break;
                }


                break;

            case MotionEvent.ACTION_UP:
                switch (v.getId()){

                    case R.id.imageView1:
                        imageView1.setAlpha(1f);
                        activityCallback.onSelectedFragment(1);
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(1f);
                        activityCallback.onSelectedFragment(0);
                        break;
                    case R.id.imageView2:
                        if (!mLock1){

                            imageView2.setAlpha(1f);
                        }
                        // Reported whether the button is locked or not; MainActivity chooses
                        // between the dialog and the game.
                        activityCallback.onSelectedFragment(2);
                        break;
                }

                break;

        }

        // Consuming every event, the down event included, is what lets the later up event reach
        // this listener.
        return true;
    }

}
