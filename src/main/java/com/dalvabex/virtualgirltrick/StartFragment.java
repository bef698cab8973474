/*
 * Shows the start screen, with Start and More games text buttons in a custom font and a pill
 * animation on Start. Each click is turned into an index and passed to the hosting activity, which
 * must implement OnSelectedButtonListener.
 */
package com.dalvabex.virtualgirltrick;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class StartFragment extends Fragment implements View.OnClickListener {

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          View v = inflater.inflate(R.layout.fragment_start, container, false);

          TextView buttonStart = v.findViewById(R.id.textViewStart);
          // The font is read from the app's assets each time the view is built; a missing file
          // makes createFromAsset throw.
          buttonStart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

          TextView buttonMoreGames = v.findViewById(R.id.textViewMoreGames);
          buttonMoreGames.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

          buttonStart.setOnClickListener(this);
          buttonMoreGames.setOnClickListener(this);

          Animation pillAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pill);

          buttonStart.startAnimation(pillAnim);

          return v;
      }

      @Override
      public void onClick(View v) {

          int index = translateIdToIndex(v.getId());
          OnSelectedButtonListener activityCallback;
          // The cast throws ClassCastException if the hosting activity does not implement the
          // listener.
          activityCallback = (OnSelectedButtonListener)getActivity();
          activityCallback.onStartFragmentSelected(index);
      }

    /**
     * Maps Start to 1 and More games to 2, matching the cases in onStartFragmentSelected; any
     * other id gives -1, which the activity ignores apart from the sound.
     */
    int translateIdToIndex(int id) {
        switch (id) {

            case R.id.textViewStart:
                return 1;

            case R.id.textViewMoreGames:
                return 2;

            default:
                return -1;
        }
    }
}
