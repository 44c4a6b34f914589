/*
 * Robolectric tests for the two list adapters and for InputValidator. Each adapter test lays its
 * adapter out in a ListView of fixed size so the rows exist as children, then finds row views by
 * resource name and clicks them. The pay test also runs the main looper so delayed highlight work
 * and icon loading can finish. The validator test reads the tip dialog each failing check shows,
 * closes it, and clears the recorded dialog so the next check starts with none.
 */
package com.telvirio;

import static com.telvirio.TestSupport.count;
import static com.telvirio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvirio.adapter.BKMultiAccountAdapter;
import com.telvirio.adapter.BKMultiPayAdapter;
import com.telvirio.assistlib.utils.TimeUtils;
import com.telvirio.core.InputValidator;
import com.telvirio.protocol.bean.GetPayBean;
import com.telvirio.protocol.bean.LoginHistoryBean;
import com.telvirio.ui.util.ResUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ListsAndInputTest {
    /**
     * A new activity is built before every test, and the adapters, EditTexts and resource lookups
     * all use it as their context.
     */
    private Activity activity;

    @Before
    public void startActivity() {
        // setup() takes the activity through create, start and resume, so setContentView and
        // dialogs work on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * ListView creates its child rows only during layout, so the list gets an exact 480 by 800
     * size and is laid out at once; without this, getChildAt would return null. Right after this
     * first layout the first item is at the top, so child i is adapter position i.
     */
    private ListView show(ListAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * The id is looked up by name through ResUtils. The generic T lets each caller choose the view
     * type, and a wrong choice fails with a ClassCastException where the result is used.
     */
    private <T extends View> T find(View row, String name) {
        return row.findViewById(ResUtils.getViewId(activity, name));
    }

    @Test
    public void accountListShowsNamesAndLastLoginAndReportsTheTappedAccount() {
        // Both accounts share one timestamp, so the expected text can be built with the same
        // TimeUtils.formatTime call the row must use.
        long time = 1700000000000L;
        List<LoginHistoryBean> accounts = Arrays.asList(new LoginHistoryBean("alice", time), new LoginHistoryBean("bob", time));
        BKMultiAccountAdapter adapter = new BKMultiAccountAdapter(activity, accounts);
        AtomicReference<LoginHistoryBean> tapped = new AtomicReference<>();
        adapter.setOnAccountClickListener((view, position, bean) -> tapped.set(bean));
        // Child 1 is the second account, so its texts and its click must all point to
        // accounts.get(1).
        View row = show(adapter).getChildAt(1);
        assertEquals("bob", this.<TextView>find(row, "listv_multi_account").getText().toString());
        assertEquals("Last login: " + TimeUtils.formatTime(activity, time),
                this.<TextView>find(row, "listv_multi_time").getText().toString());
        // performClick calls the click listener directly, so tapped is already set when the next
        // line runs.
        row.performClick();
        // assertSame, not assertEquals: the listener must hand back the very bean from the list.
        assertSame(accounts.get(1), tapped.get());
    }

    @Test
    public void payListShowsAmountsAndIconsAndMovesTheHighlightToTheTappedChoice() throws Exception {
        // A real 8 by 8 PNG is written to a temp file so the first two rows have an icon that
        // decodes, while the third row points to a file that does not exist.
        File icon = Files.createTempFile("icon", ".png").toFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
        String url = icon.toURI().toString();
        List<GetPayBean.PayList> choices = Arrays.asList(new GetPayBean.PayList(url, "USD", "4.99"),
                new GetPayBean.PayList(url, "USD", "9.99"), new GetPayBean.PayList("file:///no/such/icon.png", "USD", "19.99"));
        BKMultiPayAdapter adapter = new BKMultiPayAdapter(activity, choices);
        AtomicReference<GetPayBean.PayList> tapped = new AtomicReference<>();
        adapter.setOnPayClickListener((view, position, payList) -> tapped.set(payList));
        ListView list = show(adapter);
        // The rows are captured once, so the later checks confirm that the highlight changes
        // inside these same view objects.
        View[] rows = {list.getChildAt(0), list.getChildAt(1), list.getChildAt(2)};
        assertEquals("USD 9.99", this.<TextView>find(rows[1], "listv_pay_amount").getText().toString());
        // binding a row does not change the data again, or a list that wraps its rows would rebind without end
        AtomicInteger changes = new AtomicInteger();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        // Measuring again with an AT_MOST height makes ListView measure its rows to size itself,
        // which binds them through getView; any data change fired during binding would raise
        // changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(0, changes.get());

        // Advancing the main looper 120 ms runs any posted or delayed highlight work before the
        // roots are read.
        ShadowLooper.idleMainLooper(120, TimeUnit.MILLISECONDS);
        // The root's enabled state marks the highlighted choice, and the first row starts
        // highlighted.
        assertTrue(find(rows[0], "listv_pay_root").isEnabled());
        assertFalse(find(rows[1], "listv_pay_root").isEnabled());

        // The click moves the highlight within the same call, so no looper idle is needed before
        // these checks.
        rows[1].performClick();
        assertSame(choices.get(1), tapped.get());
        assertFalse(find(rows[0], "listv_pay_root").isEnabled());
        assertTrue(find(rows[1], "listv_pay_root").isEnabled());

        // the icons load off the main thread; a failed download leaves the view as it was
        waitFor(() -> this.<ImageView>find(rows[0], "listv_pay_icon").getDrawable() != null
                && count("ImageLoader", "no/such/icon.png") > 0);
        assertNull(this.<ImageView>find(rows[2], "listv_pay_icon").getDrawable());
    }

    /**
     * Builds an unattached EditText holding text, the form the field validators read.
     */
    private static EditText field(Activity activity, String text) {
        EditText field = new EditText(activity);
        field.setText(text);
        return field;
    }

    /**
     * The message of the tip dialog that the check showed, closed by its button; null when none.
     */
    private static String tip(boolean passed) {
        // Robolectric keeps the latest AlertDialog until it is reset, so a passing check must find
        // none left over from an earlier check.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (passed) {
            assertNull(dialog);
            return null;
        }
        assertEquals("Tip", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // Clicking the positive button and then idling the looper lets the dismiss run, after
        // which the dialog must no longer be showing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Clearing the record makes the next call see only the dialog shown by the next check.
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void validatorsPassGoodInputAndShowTheReasonForBadInput() {
        // As the messages below show, field type 0 is checked by the account rule and type 1 by
        // the password rule; "player01" has 8 characters and passes.
        assertNull(tip(InputValidator.validateField(0, field(activity, "player01"))));
        assertNull(tip(InputValidator.validateRegistration(field(activity, "secret"), field(activity, "secret"))));
        assertNull(tip(InputValidator.validateCode(activity, "1234")));
        assertNull(tip(InputValidator.validateEmailOrAccount(activity, "a@b.tw")));

        // "player" has 6 characters, two short of the account minimum, and "12345" has 5, one
        // short of the password minimum.
        assertEquals("The account needs at least 8 characters", tip(InputValidator.validateField(0, field(activity, "player"))));
        assertEquals("The password needs at least 6 characters", tip(InputValidator.validateField(1, field(activity, "12345"))));
        assertEquals("The two passwords are different",
                tip(InputValidator.validateRegistration(field(activity, "secret"), field(activity, "secret2"))));
        assertEquals("Please enter the verification code", tip(InputValidator.validateCode(activity, "")));
        assertEquals("Please enter your email or account", tip(InputValidator.validateEmailOrAccount(activity, "")));
    }
}
