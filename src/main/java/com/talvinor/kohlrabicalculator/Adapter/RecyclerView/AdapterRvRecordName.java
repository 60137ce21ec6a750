/*
 * Lists record names and lets the user open or delete each one. The list is the caller's own
 * instance, read by reference, so the caller refills it and calls notifyDataSetChanged. A tap
 * opens ActivityEditRecord with the record's id and name. A long press shows a popup menu whose
 * delete item asks for confirmation through AlertDialogBasic and then calls deleteItem. deleteItem
 * removes the row from the kcrecord table and from the list, and calls the subclass's onEmpty once
 * no rows remain.
 */
package com.talvinor.kohlrabicalculator.Adapter.RecyclerView;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.kohlrabicalculator.Activity.ActivityEditRecord;
import com.talvinor.kohlrabicalculator.DataBase.DataBaseQuery;
import com.talvinor.kohlrabicalculator.Layout.AlertDialogBasic;
import com.talvinor.kohlrabicalculator.Other.Common;
import com.talvinor.kohlrabicalculator.Other.DataClass.RecordName;
import com.talvinor.kohlrabicalculator.Other.PageCommon;
import com.talvinor.kohlrabicalculator.Other.UiCommon;
import com.talvinor.kohlrabicalculator.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Abstract so that the owner must supply onEmpty.
 */
public abstract class AdapterRvRecordName extends RecyclerView.Adapter<AdapterRvRecordName.MyViewHolder>{
    private Activity activity;
    private List<RecordName> recordNameList;

    public AdapterRvRecordName(Activity activity, List<RecordName> recordNameList) {
        this.activity = activity;
        this.recordNameList = recordNameList;
    }

    @Override
    public int getItemCount() {
        return recordNameList.size();
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_record_name, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        RecordName recordName = recordNameList.get(position);
        holder.tv_name.setText(recordName.getName());

        // recordName is captured at bind time, so a tap opens the record that was shown when this
        // row was last bound.
        holder.ll_name.setOnClickListener(view -> {
            // Taps for which Common.isFastDoubleClick(view, 1000L) returns true are ignored, so a
            // double tap does not start the edit screen twice.
            if(Common.isFastDoubleClick(view, 1000L))
                return;

            Bundle bundle = new Bundle();
            bundle.putInt("id", recordName.getId());
            bundle.putString("name", recordName.getName());

            PageCommon pageCommon = new PageCommon(activity);
            pageCommon.intentActivity(ActivityEditRecord.class, PageCommon.SLIDE, bundle);
        });

        holder.ll_name.setOnLongClickListener(view -> {
            showPopupMenu(view, recordName.getId(), position);
            // Consumed, so releasing the long press does not also open the record.
            return true;
        });
    }

    /**
     * The menu is inflated from R.menu.record, anchored to the pressed row and aligned to its end;
     * only the delete item is handled.
     */
    private void showPopupMenu(View view, int id, int position){
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.record, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.END);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()){
                case R.id.delete:
                    // The prompt joins the delete_check string and the name at position, with no
                    // separator between them.
                    new AlertDialogBasic(activity, activity.getString(R.string.delete_check)+recordNameList.get(position).getName()){
                        @Override
                        public void onYesClick(View view) {

                            // deleteItem is called from onYesClick, so the row stays until that
                            // callback fires.
                            deleteItem(id, position);
                        }
                    };
                    break;
            }

            return true;
        });
    }

    /**
     * Being final, it cannot be overridden by subclasses. The database row is removed by id, while
     * the list entry is removed by position.
     */
    final void deleteItem(int id, int position){
        DataBaseQuery dataBaseQuery = new DataBaseQuery(activity);
        dataBaseQuery.deleteData("kcrecord", "id = ?", String.valueOf(id));

        recordNameList.remove(position);
        dataBaseQuery.dbClose();
        // A full refresh follows the removal, so every visible row is rebound with the positions
        // that now follow.
        notifyDataSetChanged();

        UiCommon.toastStringShort(activity, activity.getString(R.string.delete_success));

        // onEmpty fires only when this removal takes the list to zero, for example when the last
        // remaining record is deleted.
        if(recordNameList.size() == 0)
            onEmpty();
    }

    public abstract void onEmpty();

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        LinearLayout ll_name;

        public MyViewHolder(@NonNull @NotNull View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            ll_name = view.findViewById(R.id.ll_name);
        }
    }
}
