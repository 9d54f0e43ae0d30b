/*
 * Rows are inflated from item_study_material and their views are looked up once in ViewHolder.
 * Binding then fills them by position from the caller's list. The kind comes from the
 * material_types string array and the date from Util.changeDateFormatLocal.
 */
package com.lorlavio.example.teacher.adapter.study_material;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.MaterialResponseData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

/* Rows of a batch's material: name, kind and date; a row is handed to the listener when one is given. */
public class StudyMaterialDetailsAdapter extends RecyclerView.Adapter<StudyMaterialDetailsAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<MaterialResponseData.Material> materials;
    private final View.OnClickListener listener;

    public StudyMaterialDetailsAdapter(Activity activity, ArrayList<MaterialResponseData.Material> materials, View.OnClickListener listener) {
        this.activity = activity;
        this.materials = materials;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_study_material, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MaterialResponseData.Material material = materials.get(position);
        holder.nameText.setText(material.getName());
        // Labels are picked by the material's type number, so the order of entries in this
        // resource decides which label each number gets.
        String[] kinds = activity.getResources().getStringArray(R.array.material_types);
        // The type is used as an index into material_types, and any value outside the array shows
        // an empty kind. With three entries, type 2 shows the third label, while type 3 or -1
        // shows nothing.
        holder.typeText.setText(material.getType() >= 0 && material.getType() < kinds.length ? kinds[material.getType()] : "");
        holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", material.getCreatedAt()));
        // The clicked view is mainLayout, so the listener gets the Material back with
        // view.getTag(). The tag and the listener are set on every bind because holders are reused
        // for other rows.
        holder.mainLayout.setTag(material);
        holder.mainLayout.setOnClickListener(listener);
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
