/*
 * Stand-in for SpringView's RotationFooter, which no registry here serves: a spinning wheel shown
 * below the list while the next page loads.
 */
package com.liaoinstan.springview.rotationheader;

import android.content.Context;
import android.widget.ProgressBar;

public class RotationFooter extends ProgressBar {
    public RotationFooter(Context context) {
        super(context);
    }
}
