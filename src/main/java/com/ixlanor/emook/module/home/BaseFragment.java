/*
 * Base fragment that stores its host activity once that activity exists. It then wires a shared
 * back button, found by id in the activity's layout, to the activity's back handling.
 */
package com.ixlanor.emook.module.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.ixlanor.emook.app.R;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity's onCreate has finished, so findViewById on the activity can
        // already see its content view.
        activity = getActivity();

        initCommonUI();
    }

    protected void initCommonUI() {
        ImageView backImageView = (ImageView) activity.findViewById(R.id.commonBackImageView);
        // Layouts without commonBackImageView are skipped without error.
        if (backImageView != null) {
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against the stored activity being null when the click arrives.
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
        }
    }
}
