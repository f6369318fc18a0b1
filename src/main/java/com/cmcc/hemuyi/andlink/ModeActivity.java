/*
 * Screen that shows the automation title bar and hosts a ModeFragment in its list container. The
 * back button on the title bar closes the screen.
 */
package com.cmcc.hemuyi.andlink;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.fragment.ModeFragment;

public class ModeActivity extends FragmentActivity {

    private AndLinkTitleBar titleBar    = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_activity_mode);

        titleBar = (AndLinkTitleBar) findViewById(R.id.tb_mode_activity_title_bar);
        titleBar.setTitle(R.string.al_automation);
        titleBar.setBackClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment the container holds for a new ModeFragment each time
        // onCreate runs.
        fragmentTransaction.replace(R.id.al_mode_list_container, new ModeFragment());
        fragmentTransaction.commit();
    }
}
