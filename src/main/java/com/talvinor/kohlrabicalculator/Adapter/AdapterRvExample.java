/*
 * RecyclerView adapter skeleton that inflates item_toast rows for the given activity but binds
 * nothing to them.
 */
package com.talvinor.kohlrabicalculator.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.kohlrabicalculator.R;

import org.jetbrains.annotations.NotNull;

public class AdapterRvExample extends RecyclerView.Adapter<AdapterRvExample.MyViewHolder>{
    private Activity activity;

    public AdapterRvExample(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Reporting zero items means RecyclerView never calls onCreateViewHolder or
        // onBindViewHolder, so the list stays empty.
        return 0;
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflating with parent and false gives the view the parent's layout params without
        // attaching it, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_toast, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull MyViewHolder holder, int position) {

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(@NonNull View view) {
            super(view);

        }
    }
}
