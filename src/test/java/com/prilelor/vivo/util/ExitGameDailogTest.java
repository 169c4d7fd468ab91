/*
 * Shows ExitGameDailog on a plain activity and checks its texts, message line and buttons, looking
 * views up by resource name. Each button dismisses the dialog whether or not a listener is set,
 * and the listener hears sure and cancel in click order.
 */
package com.prilelor.vivo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitGameDailogTest {

    @Test
    public void dialogShowsTextsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitGameDailog dialog = new ExitGameDailog(activity);
        dialog.show();
        TextView title = dialog.findViewById(activity.getResources().getIdentifier("tv_logo", "id", activity.getPackageName()));
        Button sure = dialog.findViewById(activity.getResources().getIdentifier("sure", "id", activity.getPackageName()));
        Button cancel = dialog.findViewById(activity.getResources().getIdentifier("cancel", "id", activity.getPackageName()));
        // replaceResource sets the title, sure and cancel texts in that order.
        dialog.replaceResource("退出", "好的", "再玩一会");
        assertEquals("退出", title.getText().toString());
        assertEquals("好的", sure.getText().toString());
        assertEquals("再玩一会", cancel.getText().toString());

        dialog.setMessage("确定退出？");
        assertEquals(View.VISIBLE, dialog.GetText().getVisibility());
        assertEquals("确定退出？", dialog.GetText().getText().toString());
        // The color is given by resource name, and this one resolves to #01AAFE.
        dialog.setTextMsgColor("prilelor_dialog_title");
        assertEquals(Color.parseColor("#01AAFE"), dialog.GetText().getCurrentTextColor());
        // An empty message hides the text view instead of leaving it blank.
        dialog.setMessage("");
        assertEquals(View.GONE, dialog.GetText().getVisibility());
        // Hiding the cancel button does not stop its click being handled later in this test.
        dialog.setCancelButtonShow(false);
        assertEquals(View.GONE, cancel.getVisibility());

        List<String> clicks = new ArrayList<>();
        dialog.setDialogListener(new ExitGameDailog.GameDialogListener() {
            @Override
            public void onclick() {
                clicks.add("sure");
            }

            @Override
            public void onCancelclick() {
                clicks.add("cancel");
            }
        });
        sure.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[sure, cancel]", clicks.toString());

        // With a null listener, a click still dismisses the dialog and records nothing.
        dialog.setDialogListener(null);
        dialog.show();
        sure.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(clicks.size() == 2);
    }
}
