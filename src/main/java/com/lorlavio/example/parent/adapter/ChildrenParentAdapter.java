/*
 * Binds each ChildBean into a row and leaves tap handling to the listener it is given. That
 * listener finds the tapped child from llMain's tag, so the tag and the listener are set together
 * on every bind. Whether the current marker shows is read from Config on every bind, so the owner
 * must refresh the rows after changing the current student.
 */
package com.lorlavio.example.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.dao.ParentChildrenData;

import java.util.List;

/* Rows of a parent's children; a row's llMain carries its child as tag, and the current child is marked. */
public class ChildrenParentAdapter extends RecyclerView.Adapter<ChildrenParentAdapter.ViewHolder> {
    private final Context context;
    /**
     * One listener serves all rows, so it must read the tapped view's tag to know which child was
     * chosen.
     */
    private final View.OnClickListener clickListener;
    private final List<ParentChildrenData.ChildBean> children;

    public ChildrenParentAdapter(Context context, View.OnClickListener clickListener, List<ParentChildrenData.ChildBean> children) {
        this.context = context;
        this.clickListener = clickListener;
        this.children = children;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_child_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ParentChildrenData.ChildBean child = children.get(position);
        holder.name.setText(child.getName());
        holder.mobile.setText(child.getPhone_number());
        // Each child needs a non-null _id here. Every row whose id equals Config's current student
        // id shows tvSelected, and all other rows hide it.
        holder.selected.setVisibility(child.get_id().equals(Config.getCurrentStudentId()) ? View.VISIBLE : View.GONE);
        // The tag is reset on every bind because holders are recycled, and a stale tag would
        // report the previous child.
        holder.llMain.setTag(child);
        holder.llMain.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so its current size is the row count.
        return children.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        TextView name, mobile, selected;

        ViewHolder(View view) {
            super(view);
            llMain = view.findViewById(R.id.llMain);
            name = view.findViewById(R.id.tvName);
            mobile = view.findViewById(R.id.tvMobile);
            selected = view.findViewById(R.id.tvSelected);
        }
    }
}
