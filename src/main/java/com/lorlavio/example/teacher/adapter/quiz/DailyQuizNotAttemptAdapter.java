/*
 * Fills a list of test records, one row per entry, with the position number, student name, local
 * time the test was taken, percentage score and avatar. The RecyclerView first asks
 * onCreateViewHolder for a row, which inflates the layout and looks up its child views once. It
 * then calls onBindViewHolder, which reads the matching list entry and writes its values into
 * those views. Every row's view button uses the same click listener from the caller, and the
 * button's tag holds the bound record. The list reference is stored as given, so getItemCount
 * reflects later changes to it.
 */
package com.lorlavio.example.teacher.adapter.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.utils.Util;

import java.text.DecimalFormat;
import java.util.List;

public class DailyQuizNotAttemptAdapter extends RecyclerView.Adapter<DailyQuizNotAttemptAdapter.QuestionMessageViewHolders> {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Shared display options for all rows: memory and disk caching are on, and pictures are
     * rotated according to their EXIF data.
     */
    private DisplayImageOptions imageOptions;
    private List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests;

    public DailyQuizNotAttemptAdapter(Context context, View.OnClickListener clickListener, List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests) {
        this.context = context;
        this.clickListener = clickListener;
        this.attemptedTests = attemptedTests;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return this.attemptedTests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        // Failures while binding are caught and printed. Any view not yet updated when the
        // exception hits keeps the content from this holder's previous use.
        try {
            TestReportTeacherData.SummaryBean.AttemptedTestsBean attemptedTest = this.attemptedTests.get(position);

            // Adds one to the zero-based position, so rows are numbered from "#1".
            holder.number.setText("#" + (position + 1));

            holder.viewButton.setOnClickListener(this.clickListener);
            // Because one listener serves every row, the record is stored on the button as its tag
            // so the listener can find out which entry was tapped.
            holder.viewButton.setTag(attemptedTest);

            holder.studentName.setText(attemptedTest.getStudent_id().getName());

            // The first pattern reads the stored timestamp and the second formats it for display
            // as month, day, then hour and minute on a 12-hour clock with AM/PM.
            String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd-hh:mm aa", attemptedTest.getCreated_at());
            holder.date.setText("Taken at: " + date);

            // Percentage is scored marks over total marks times 100. For example, 45 of 50 yields
            // 90.0 when the division keeps fractions.
            double percent = (attemptedTest.getMarks_scored() / attemptedTest.getTotal_marks()) * 100.0;
            // Only a positive result is formatted. Zero or anything below it shows the literal
            // "0%".
            if (percent > 0) {
                // Formats to at most two decimal places without trailing zeros, so 90.0 becomes
                // "90" and 33.3333 becomes "33.33".
                holder.score.setText(new DecimalFormat("##.##").format(percent) + "%");
            } else {
                holder.score.setText("0%");
            }

            ImageLoader.getInstance().displayImage("https://api2.coursehub.example/" + attemptedTest.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false since RecyclerView
        // attaches rows on its own.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_test_v2_row, parent, false);
        // Overrides the inflated params so the row fills the list's width and wraps its height.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(layoutView);
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private TextView number, studentName, date, score, viewButton;
        private CircleImageView profileImage;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);

            number = itemView.findViewById(R.id.txtNumber);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            studentName = itemView.findViewById(R.id.txtStudentName);
            date = itemView.findViewById(R.id.txtDate);
            score = itemView.findViewById(R.id.txtScore);
            viewButton = itemView.findViewById(R.id.txtView);
        }
    }
}
