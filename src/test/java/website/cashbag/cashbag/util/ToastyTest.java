package website.cashbag.cashbag.util;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import website.cashbag.cashbag.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToastyTest {

    @Test
    public void customToastShowsWhiteTextOnItsBackground() {
        new Toasty(RuntimeEnvironment.getApplication()).show("Saved", Toast.LENGTH_LONG);

        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewById(R.id.text_toast);
        assertEquals("Saved", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}
