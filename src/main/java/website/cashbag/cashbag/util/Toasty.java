/*
 * Shows a message in a custom toast layout. Each show() call inflates custom_toast, sets the text,
 * a white text colour and the background, then displays a new Toast near the bottom of the screen.
 */
package website.cashbag.cashbag.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import website.cashbag.cashbag.R;

public class Toasty {

    Context context;
    Toast toast;

    public Toasty(Context context){
        this.context=context;
        toast = new Toast(context);
    }

    public void show(String message, int duration_time){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root's layout_* attributes have no parent to
        // apply against.
        final View layout = inflater.inflate(R.layout.custom_toast, null);

        final TextView toast_text   = layout.findViewById(R.id.text_toast);
        final LinearLayout toast_layout   = layout.findViewById(R.id.toast_layout);

        toast_text.setText(message);
        toast_text.setTextColor(context.getResources().getColor(R.color.white));
        toast_layout.setBackgroundResource(R.drawable.toast_background);

        Toast customToast = new Toast(context);

        // The 200 offset is in pixels upward from the bottom edge, so the visible distance varies
        // with screen density.
        customToast.setGravity(Gravity.BOTTOM, 0, 200);
        // Android expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG here.
        customToast.setDuration(duration_time);
        customToast.setView(layout);
        customToast.show();
    }
}
