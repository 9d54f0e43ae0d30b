/*
 * Binds study materials to cards that are grouped under date headings, and changes each card by
 * the material's type code and locked flag. Type 0 shows a file or PDF icon, type 4 a music icon,
 * type 1 loads the image, and type 2 loads a video thumbnail and a download button whose icon
 * depends on a cached copy and the download permission. Unlocked cards give the shared click
 * listener the material through tags on the card, bookmark and download views. Locked cards drop
 * those listeners, and their lock text closes the activity with result 150. Checkbox changes are
 * written straight back into the bound material.
 */
package com.lorlavio.example.student.adapter.study_material;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.study_material.Material;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.util.List;

public class StudyMaterialCardStudentAdapter extends RecyclerView.Adapter<StudyMaterialCardStudentAdapter.MyViewHolder> {
    private List<Material> materials;
    private Activity activity;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    /**
     * Fixed at construction; every bind shows or hides the checkbox from it.
     */
    private boolean showCheckBoxes;


    public StudyMaterialCardStudentAdapter(Activity activity, List<Material> materials, View.OnClickListener clickListener, boolean showCheckBoxes) {
        this.materials = materials;
        this.activity = activity;
        this.clickListener = clickListener;
        this.showCheckBoxes = showCheckBoxes;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Looks the name up in the cache directory of Env.currentActivity, not the adapter's activity.
     * A leading slash in the name still resolves under that directory, so "/abc.mp4" checks
     * cacheDir/abc.mp4. Any exception reads as not cached.
     */
    private boolean isCached(String file) {
        try {
            File cachedFile = new File(Env.currentActivity.getCacheDir(), file);
            return cachedFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Fetched outside the try, so an out-of-range position is not caught here.
        Material material = materials.get(position);

        try {

            // The first row always shows its date heading, aligned to the end.
            if (position == 0) {

                holder.monthText.setVisibility(View.VISIBLE);
                holder.monthText.setText(material.getDate());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                params.gravity = GravityCompat.END;
                holder.monthText.setLayoutParams(params);

            } else {
                // Later rows show the heading only when the date differs from the previous row's,
                // ignoring case. INVISIBLE keeps the space, so cards line up. A new heading aligns
                // END on even positions and START on odd ones, so position 3 gets START.
                if (material.getDate().equalsIgnoreCase(materials.get(position - 1).getDate())) {
                    holder.monthText.setVisibility(View.INVISIBLE);
                } else {
                    holder.monthText.setVisibility(View.VISIBLE);
                    holder.monthText.setText(material.getDate());

                    if (position % 2 == 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.weight = 1.0f;
                        params.gravity = GravityCompat.END;
                        holder.monthText.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.weight = 1.0f;
                        params.gravity = GravityCompat.START;
                        holder.monthText.setLayoutParams(params);

                    }

                }
            }

            holder.fileHeadingText.setText(material.getName());
            holder.fileHeadingText.setSelected(true);

            // Clearing the photo for files and sounds stops a recycled holder from showing an
            // earlier material's image.
            if (material.getType() == 0) { //file

                holder.photoImage.setImageDrawable(null);

                if (holder.downloadButton.getVisibility() == View.VISIBLE)
                    holder.downloadButton.setVisibility(View.GONE);

                // PDF detection is by the link's suffix only, with case ignored, so "Notes.PDF"
                // gets the PDF icon.
                if (!TextUtils.isEmpty(material.getLink()) && material.getLink().toLowerCase().endsWith(".pdf")) {
                    holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pdf));
                } else {
                    holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_file_white));
                }

            } else if (material.getType() == 4) { //sound

                holder.photoImage.setImageDrawable(null);

                if (holder.downloadButton.getVisibility() == View.VISIBLE)
                    holder.downloadButton.setVisibility(View.GONE);

                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_music));

            } else if (material.getType() == 1) { //image

                if (holder.downloadButton.getVisibility() == View.VISIBLE)
                    holder.downloadButton.setVisibility(View.GONE);

                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_photo_white));
                // The link is appended to a fixed base address, so it has to be a relative path.
                ImageLoader.getInstance().displayImage("https://api2.studyhub.example/" + material.getLink(), holder.photoImage, imageOptions);

            } else if (material.getType() == 2) { //video

                // With an empty link no thumbnail is loaded, and the photo keeps whatever it
                // showed before.
                if (!TextUtils.isEmpty(material.getLink())) {
                    String thumbnailUrl = Util.getThumbnailUrl(material.getLink());
                    ImageLoader.getInstance().displayImage(thumbnailUrl, holder.photoImage, imageOptions);
                }

                if (holder.downloadButton.getVisibility() == View.GONE)
                    holder.downloadButton.setVisibility(View.VISIBLE);

                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play_white));

                // A link of exactly 11 characters is used as the video id itself; any other length
                // goes through Util.getYouTubeId.
                int length = material.getLink().length();
                String id;
                if (length == 11) {
                    id = material.getLink();
                } else {
                    id = Util.getYouTubeId(material.getLink());
                }

                // A cached copy takes priority over the download flag. Without one, false shows
                // the TV-off icon, and true or null both show the video icon.
                if (isCached("/" + id + ".mp4")) {
                    holder.downloadButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_save_flopy));
                } else {
                    if (material.getAllowDl() != null) {
                        if (material.getAllowDl()) {
                            holder.downloadButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_video_white));
                        } else {
                            holder.downloadButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tv_off));
                        }
                    } else {
                        holder.downloadButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_video_white));
                    }
                }
            }

            // Set on every bind because holders are reused across rows.
            if (showCheckBoxes) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // Replaced on every bind so the checkbox writes only to the material now bound; the
            // tick is then set from that material.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    material.setSelect(isChecked);
                }
            });
            // Because the listener is already attached, this call can trigger it, which only
            // writes the material's own value back to it.
            holder.checkBox.setChecked(material.isSelect());

            // Runs after the type block, so hiding the download button here overrides the VISIBLE
            // set for videos. Tags are still set, but with no listeners no click reaches the
            // shared listener.
            if (material.getLocked()) { //Locked

                holder.lockLabel.setVisibility(View.VISIBLE);

                if (holder.downloadButton.getVisibility() == View.VISIBLE)
                    holder.downloadButton.setVisibility(View.GONE);

                holder.viewsText.setVisibility(View.GONE);
                holder.lockText.setVisibility(View.VISIBLE);

                holder.cardView.setOnClickListener(null);
                holder.cardView.setTag(R.id.root, material);
                holder.bookmarkButton.setOnClickListener(null);
                holder.bookmarkButton.setTag(R.id.ibBookMark, material);

                holder.lockText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The result is set before finish() so that the calling activity
                            // receives code 150.
                            activity.setResult(150);
                            activity.finish();
                            Util.endAct(Env.currentActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {

                // The card and bookmark tags are stored under keys (R.id.root and
                // R.id.ibBookMark), while the download tag has none, so the listener must read
                // each view's tag the same way.
                holder.cardView.setOnClickListener(clickListener);

                holder.downloadButton.setOnClickListener(clickListener);
                holder.downloadButton.setTag(material);

                holder.cardView.setTag(R.id.root, material);

                // An attempts value of 0 is shown as unlimited; any other value is shown as the
                // remaining count.
                int views = material.getAttempts();
                if (views == 0) {
                    holder.viewsText.setText("Views Remaining: Unlimited");
                } else {
                    holder.viewsText.setText("Views Remaining: " + material.getAttempts());
                }

                holder.bookmarkButton.setOnClickListener(clickListener);
                holder.bookmarkButton.setTag(R.id.ibBookMark, material);

                // Every lock-related view is reset here so that a holder recycled from a locked
                // row looks unlocked again.
                holder.lockLabel.setVisibility(View.GONE);
                holder.viewsText.setVisibility(View.VISIBLE);
                holder.lockText.setVisibility(View.GONE);

            }

            // Reformats the creation timestamp through Util from the ISO-style pattern with a
            // literal Z into day/month/year with a 12-hour time.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", material.getCreatedAt()));


            if (material.getSaved()) {
                holder.bookmarkButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_round_bookmark));
            } else {
                holder.bookmarkButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_round_unbookmark));
            }

            // The teacher line is set only when a name is present; otherwise it keeps the recycled
            // holder's earlier text.
            if (material.getTeacherId() != null && material.getTeacherId().getName() != null) {
                holder.teacherText.setText(String.format("%s %s", activity.getResources().getString(R.string.by), material.getTeacherId().getName()));
            }

        } catch (Exception e) {
            // An exception skips the rest of the bind, leaving those views as they were.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's activity as context; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.study_material_card_student, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Caches every view lookup once per created card so that binds only update them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView teacherText;
        private FrameLayout frameLayout;
        private TextView monthText;
        private ImageView indicatorImage;
        private TextView dateText;
        private TextView fileHeadingText;
        private TextView lockLabel;
        private TextView viewsText;
        private TextView lockText;
        private AppCompatImageButton downloadButton;
        private AppCompatImageButton bookmarkButton;
        private ImageView photoImage;
        private BlurView blurView;
        private MaterialCheckBox checkBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.root);
            monthText = itemView.findViewById(R.id.txtDateMonth);
            fileHeadingText = itemView.findViewById(R.id.tvFileHeading);
            bookmarkButton = itemView.findViewById(R.id.ibBookMark);
            lockText = itemView.findViewById(R.id.tvLock);
            lockLabel = itemView.findViewById(R.id.txtLock);
            viewsText = itemView.findViewById(R.id.tvView);
            teacherText = itemView.findViewById(R.id.tvTeacherName);
            photoImage = itemView.findViewById(R.id.iv_photo);
            indicatorImage = itemView.findViewById(R.id.iv_indicator);
            frameLayout = itemView.findViewById(R.id.frameLayout);
            dateText = itemView.findViewById(R.id.tvDate);
            downloadButton = itemView.findViewById(R.id.ibdownload);
            blurView = itemView.findViewById(R.id.blurView);
            checkBox = itemView.findViewById(R.id.mbCheckBox);

        }

    }
}
