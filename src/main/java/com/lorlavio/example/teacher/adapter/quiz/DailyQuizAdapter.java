/*
 * Binds each attempted-test record to a row that shows its 1-based number, the student's name, the
 * local time it was taken, the percentage score and the profile picture. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its child views in the holder. It then calls
 * onBindViewHolder to fill that row from the list entry at the given position. One click listener
 * from the caller is shared by every row's view button, and each button carries its record as a
 * tag. The list is kept by reference, so the row count follows any change the caller makes to it.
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

public class DailyQuizAdapter extends RecyclerView.Adapter<DailyQuizAdapter.QuestionMessageViewHolders> {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Built once in the constructor and reused for every row. Images are cached in memory and on
     * disk, and EXIF orientation is applied when they are decoded.
     */
    private DisplayImageOptions imageOptions;
    private List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests;

    public DailyQuizAdapter(Context context, View.OnClickListener clickListener, List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests) {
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
        // An exception while binding is only printed. Fields set before the failing step keep
        // their new text, and later fields keep whatever this recycled row showed before.
        try {
            TestReportTeacherData.SummaryBean.AttemptedTestsBean attemptedTest = this.attemptedTests.get(position);

            // Position is zero-based, so the first row reads "#1".
            holder.number.setText("#" + (position + 1));

            holder.viewButton.setOnClickListener(this.clickListener);
            // The listener receives only the clicked View, so the record rides along as its tag
            // for the listener to read back.
            holder.viewButton.setTag(attemptedTest);

            holder.studentName.setText(attemptedTest.getStudent_id().getName());

            // Parses the stored timestamp with the first pattern and rewrites it with the second:
            // month abbreviation, day, 12-hour time and AM/PM marker.
            String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd-hh:mm aa", attemptedTest.getCreated_at());
            holder.date.setText("Taken at: " + date);

            // Marks scored divided by total marks, scaled to 100. For example, 8 of 12 gives
            // 66.666… when the division is done in floating point.
            double percent = (attemptedTest.getMarks_scored() / attemptedTest.getTotal_marks()) * 100.0;
            // Any value not above zero, including exactly zero, falls through to the fixed "0%"
            // text.
            if (percent > 0) {
                // "##.##" keeps at most two decimals and drops trailing zeros, so 66.666… prints
                // as 66.67 and 100.0 prints as 100.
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
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_test_v2_row, parent, false);
        // Replaces the layout's root params so every row spans the full list width and is only as
        // tall as its content.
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
