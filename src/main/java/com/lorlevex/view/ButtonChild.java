/*
 * Fills its FrameLayout parent with a top-to-bottom gradient and the density-scaled corner radius.
 * A click reads the display rotation, passes it with the button's test flag, header colour and
 * campaign names to PopupLoadTask, and executes the shared task with the app key unless it is
 * already running.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask.Status;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorlevex.tasks.PopupLoadTask;
import com.lorlevex.utils.ColorUtils;
import com.lorlevex.widget.LorleVexButton;

/**
 * The button's body: a gradient from the button colour to a darker shade. A click on it opens
 * the popup.
 */
public class ButtonChild extends View implements OnClickListener {

    private final LorleVexButton lorleVexButton;

    public ButtonChild(Context context, LorleVexButton lorleVexButton) {
        super(context);
        this.lorleVexButton = lorleVexButton;
        int color = Color.parseColor(lorleVexButton.getColor());
        GradientDrawable body = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {color, ColorUtils.darken(color)});
        body.setCornerRadius(ScaleHelper.getInstance().scale(context));
        setBackground(body);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The rotation constant, 0 to 3, goes to the server as the orientation parameter.
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        PopupLoadTask task = PopupLoadTask.getInstance(getContext(), null, lorleVexButton.isTest(),
                lorleVexButton.getHeaderColor(), lorleVexButton, rotation);
        // A running task is left to finish, since executing it again would throw.
        if (!task.getStatus().equals(Status.RUNNING)) {
            task.execute(LorleVexButton.getAppKey());
        }
    }
}
