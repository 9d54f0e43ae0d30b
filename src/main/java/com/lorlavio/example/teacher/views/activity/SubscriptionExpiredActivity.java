/*
 * Shows the subscription's start and end dates and its amounts, taken from intent extras, and
 * offers a card that opens a prefilled chat asking to renew. Dates arrive as seconds since the
 * epoch and are shown as day, full month name and year in the device's time zone. Amounts of zero
 * or less are shown as "-". The total due is the amount due plus the renewal amount. The back
 * press is swallowed, so the system back action does not close this screen.
 */
package com.lorlavio.example.teacher.views.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.lorlavio.example.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SubscriptionExpiredActivity extends AppCompatActivity {
    private TextView startDateText;
    private TextView endDateText;
    private TextView subscriptionAmountText;
    private TextView dueAmountText;
    private TextView renewalAmountText;
    private TextView totalDueText;
    private CardView contactUsCard;

    /**
     * Builds text such as "02 January 1970" from three separate format calls. The month name
     * follows the device locale.
     */
    private String formatDate(long timeStamp) {
        String date = (String) DateFormat.format("dd", toDate(timeStamp));
        date = date + " " + (String) DateFormat.format("MMMM", toDate(timeStamp));
        date = date + " " + (String) DateFormat.format("yyyy", toDate(timeStamp));
        return date;
    }

    /**
     * Takes seconds, not milliseconds, hence the factor of 1000. It formats the instant as
     * dd/MM/yyyy in the local zone, then parses that text back, which gives local midnight of that
     * day. For example, 86400 in a UTC zone gives "02/01/1970", then midnight on 2 January. If
     * parsing fails, the current time is returned instead.
     */
    private Date toDate(long timeStamp) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        sdf.setTimeZone(tz);
        String localTime = sdf.format(new Date(timeStamp * 1000));
        Date date = new Date();
        try {
            date = sdf.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The message names the coaching institute and its code and is URL-encoded as UTF-8. Java
     * guarantees UTF-8 support, so the catch path that would leave the URL empty does not occur.
     */
    private void openWhatsApp(View view) {
        String contact = getResources().getString(R.string.subscriptionContact);
        String msgTemplate = "Hello, \n I want to renew subscription of my app " + getResources().getString(R.string.CoachingName) + " \n " + getResources().getString(R.string.instituteCode);
        String url = "";
        try {
            url = "https://api.whatsapp.com/send?phone=" + contact + "&text=" + URLEncoder.encode(msgTemplate, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PackageManager pm = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the chat app's package is not
            // installed, which picks the branch below.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            // Without the app, the same link is opened by any handler for it, usually a browser.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Empty and without a super call, so pressing back neither finishes nor leaves the screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_expired);

        // Missing extras default to 0, so both dates then show the epoch day in the local zone,
        // for example "01 January 1970" under UTC.
        long startDateTimeStamp = getIntent().getLongExtra("start_date", 0);
        long endDateTimeStamp = getIntent().getLongExtra("end_date", 0);
        int regularAmount = getIntent().getIntExtra("subscription_amount", 0);
        int renewalAmount = getIntent().getIntExtra("renewal_amount", 0);
        int due = getIntent().getIntExtra("amount_due", 0);

        startDateText = findViewById(R.id.date_start);
        endDateText = findViewById(R.id.date_end);
        contactUsCard = findViewById(R.id.contact_us);
        subscriptionAmountText = findViewById(R.id.sub_amout);
        dueAmountText = findViewById(R.id.due_amout);
        renewalAmountText = findViewById(R.id.renewal_amout);
        totalDueText = findViewById(R.id.total_due);

        startDateText.setText(formatDate(startDateTimeStamp));
        endDateText.setText(formatDate(endDateTimeStamp));
        // Only positive amounts get the rupee prefix; zero or negative shows "-".
        if (regularAmount > 0) {
            subscriptionAmountText.setText(getResources().getString(R.string.rupee) + " " + regularAmount);
        } else {
            subscriptionAmountText.setText("-");
        }
        if (renewalAmount > 0) {
            renewalAmountText.setText(getResources().getString(R.string.rupee) + " " + renewalAmount);
        } else {
            renewalAmountText.setText("-");
        }
        if (due > 0) {
            dueAmountText.setText(getResources().getString(R.string.rupee) + " " + due);
        } else {
            dueAmountText.setText("-");

        }
        // The total reuses the due variable after the due label has been set. For example, due 500
        // and renewal 1200 show 1700, and both 0 shows "-".
        due = due + renewalAmount;
        if (due > 0) {
            totalDueText.setText(getResources().getString(R.string.rupee) + " " + due);
        } else {
            totalDueText.setText("-");
        }
        // The method reference passes the tapped view to openWhatsApp, which ignores it.
        contactUsCard.setOnClickListener(this::openWhatsApp);
    }
}
