/*
 * Stand-in for SpringView's RotationHeader, which no registry here serves: a spinning wheel shown
 * above the list while it refreshes.
 */
package com.liaoinstan.springview.rotationheader;

import android.content.Context;
import android.widget.ProgressBar;

public class RotationHeader extends ProgressBar {
    public RotationHeader(Context context) {
        super(context);
    }
}
