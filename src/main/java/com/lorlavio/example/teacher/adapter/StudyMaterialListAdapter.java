/*
 * Draws each study-material row from the list passed in. Each row maps the material's numeric type
 * to a label from the material_types string array and reformats its creation timestamp to a day,
 * month and year. The row layout gets the material as its tag and the caller's listener, so the
 * click handler reads the material back from the tapped view. The list reference is kept, not
 * copied, so the caller's later changes show once the adapter is notified.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StudyMaterialListData;
import com.lorlavio.example.utils.Util;

import java.util.List;

/* Rows of a batch's study material: name, kind and date; the row's tag is the material, handed to the click listener. */
public class StudyMaterialListAdapter extends RecyclerView.Adapter<StudyMaterialListAdapter.ViewHolder> {

    private final Context context;
    private final View.OnClickListener clickListener;
    private final List<StudyMaterialListData.MaterialsBean> materials;

    public StudyMaterialListAdapter(Context context, View.OnClickListener clickListener, List<StudyMaterialListData.MaterialsBean> materials) {
        this.context = context;
        this.clickListener = clickListener;
        this.materials = materials;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_study_material, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudyMaterialListData.MaterialsBean material = materials.get(position);
        holder.nameText.setText(material.getName());
        // The array's order defines the type codes, so index 0 is the label for type 0; it is
        // loaded again on each bind.
        String[] kinds = context.getResources().getStringArray(R.array.material_types);
        // A type past the end of the array shows an empty label instead of throwing; for example,
        // with three labels, type 3 shows blank.
        holder.typeText.setText(material.getType() < kinds.length ? kinds[material.getType()] : "");
        // The input is parsed with the server's ISO UTC pattern and shown as a two-digit day, a
        // short month name and a four-digit year.
        holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", material.getCreatedAt()));
        // The tag goes on the whole row, so the listener receives the row view and reads the
        // material from it.
        holder.mainLayout.setTag(material);
        holder.mainLayout.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout mainLayout;
        final TextView nameText, typeText, dateText;

        ViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            nameText = itemView.findViewById(R.id.txtName);
            typeText = itemView.findViewById(R.id.txtType);
            dateText = itemView.findViewById(R.id.txtDate);
        }
    }
}
