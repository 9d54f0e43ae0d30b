/*
 * Binds a list of test entries to card rows, one per test. Each row shows a "Test N" label from
 * its position, the test's name, its total time in whole minutes and its question count. The Start
 * and View buttons in every row share the one click listener passed in, and both carry the bound
 * test entry as their tag so the listener can tell which test was picked.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreDetailData;

import java.util.List;

public class TestsAdapter extends RecyclerView.Adapter<TestsAdapter.ScheduledAdapterViewHolders> {
    private View.OnClickListener clickListener;
    /**
     * Held by reference, so the adapter sees later changes to this list, but RecyclerView redraws
     * only after the owner calls a notify method.
     */
    private List<StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean> tests;
    private DisplayImageOptions imageOptions;
    private Context context;

    public TestsAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean> tests) {
        this.context = context;
        this.clickListener = clickListener;
        this.tests = tests;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public int getItemCount() {
        // Sets the row count; position in onBindViewHolder ranges from 0 to this value minus one.
        return tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holders, int position) {

        // Any exception while binding is printed and swallowed, so the fields not yet set keep
        // what the recycled holder showed before.
        try {

            StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean test = tests.get(position);

            // The number comes from the row position, not from the test data, so the first row
            // reads "Test 1" and the fourth "Test 4".
            holders.testNoText.setText(context.getResources().getString(R.string.Test) + " " + (position + 1));
            holders.titleText.setText(test.getName());
            // Total time is divided by 60 and truncated toward zero; e.g. 150 gives 2 and 59 gives 0.
            int minutes = (int) test.getTotal_time() / 60;
            holders.timerText.setText(minutes + " " + context.getResources().getString(R.string.Minute));
            // The count is the size of the test's question list, so an empty list shows 0.
            holders.questionText.setText(test.getQuestions().size() + " " + context.getResources().getString(R.string.Question));
            // Both buttons share one listener and carry the same tag, so the tag alone does not
            // say which of the two was pressed.
            holders.startButton.setOnClickListener(clickListener);
            holders.viewButton.setOnClickListener(clickListener);
            holders.startButton.setTag(test);
            holders.viewButton.setTag(test);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params resolve.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tests_course_row, parent, false);
        // Overrides the inflated row's params so every row spans the full width and wraps its
        // height, whatever the XML sets.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ScheduledAdapterViewHolders(layoutView);
    }

    /**
     * Looks up the row's views once when the holder is made, so binds reuse them instead of
     * searching the layout again.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView timerText;
        private TextView titleText;
        private TextView questionText;
        private TextView testNoText;
        private MaterialButton viewButton;
        private MaterialButton startButton;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);

            testNoText = itemView.findViewById(R.id.txtTestNo);
            titleText = itemView.findViewById(R.id.txtTitle);
            timerText = itemView.findViewById(R.id.txtTimer);
            questionText = itemView.findViewById(R.id.txtQuestion);
            viewButton = itemView.findViewById(R.id.mbView);
            startButton = itemView.findViewById(R.id.mbStart);


        }

    }

}
