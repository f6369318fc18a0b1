/*
 * Holds the views of one gallery item: the name, the no-data tip, the thumbnail and the record
 * mode icons, all looked up once in the constructor. It also holds an optional frame animation on
 * the thumbnail, which startAnimation restarts one second later.
 */
package com.arcsoft.privarex;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class EventViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView noDataView;
    ImageView imageView;
    ImageView motionIcon;
    ImageView soundIcon;
    ImageView faceIcon;
    ImageView sensorIcon;
    AnimationDrawable animation;
    int pendingIndex;
    public Runnable animationRestarter = new Runnable() {

        @Override
        public void run() {
            // Does nothing when no animation is set or the thumbnail is not on screen.
            if (animation == null || !imageView.isShown()) {
                return;
            }
            // Stopping first makes start replay from the first frame, since
            // AnimationDrawable.start does nothing while the animation is already running.
            animation.stop();
            animation.start();
        }

    };

    public EventViewHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.name);
        noDataView = (TextView) view.findViewById(R.id.no_data_tips);
        imageView = (ImageView) view.findViewById(R.id.image);
        motionIcon = (ImageView) view.findViewById(R.id.record_mode_motion);
        soundIcon = (ImageView) view.findViewById(R.id.record_mode_sound);
        faceIcon = (ImageView) view.findViewById(R.id.record_mode_face);
        sensorIcon = (ImageView) view.findViewById(R.id.record_mode_sensor);
    }

    public void startAnimation() {
        // Posted to the image view's queue, so run happens on the UI thread after 1000 ms.
        imageView.postDelayed(animationRestarter, 1000L);
    }

}
