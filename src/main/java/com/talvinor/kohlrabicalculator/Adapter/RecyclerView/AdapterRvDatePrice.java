/*
 * Shows one editable row per date, each with a morning and an afternoon price, and writes every
 * edit straight back into the caller's list. priceList is a flat list of pairs: row i reads index
 * 2i as morning and 2i+1 as afternoon, and takes its label from dates[i] in the price_date string
 * array. The caller keeps the list and reads the edited values from it. A 0 shows as a blank
 * field, a blank field writes 0, and text that fails to parse writes -1.
 */
package com.talvinor.kohlrabicalculator.Adapter.RecyclerView;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.kohlrabicalculator.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class AdapterRvDatePrice extends RecyclerView.Adapter<AdapterRvDatePrice.MyViewHolder>{
    private Activity activity;
    private List<Integer> priceList;
    /**
     * Indexed by row position, so it needs at least priceList.size()/2 entries.
     */
    private String[] dates;

    public AdapterRvDatePrice(Activity activity, List<Integer> priceList) {
        this.activity = activity;
        this.priceList = priceList;
        this.dates = activity.getResources().getStringArray(R.array.price_date);
    }

    @Override
    public int getItemCount() {
        // Integer division drops an unpaired last value: six prices give three rows, and seven
        // also give three.
        return priceList.size()/2;
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_date_price, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        // position*2+1 stays below priceList.size() because getItemCount counts only full pairs.
        int morning = priceList.get(position*2);
        int afternoon = priceList.get(position*2+1);
        holder.tv_date.setText(dates[position]);

        if(morning == 0)
            holder.et_morning.setText("");
        else
            holder.et_morning.setText(String.valueOf(morning));

        if(afternoon == 0)
            holder.et_afternoon.setText("");
        else
            holder.et_afternoon.setText(String.valueOf(afternoon));

        // A new watcher is added on every bind and earlier ones stay on the recycled field, so each
        // writes the slot of the row the holder shows now.
        holder.et_morning.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = holder.et_morning.getText().toString();

                try {
                    // Integer.parseInt throws on non-digits or on values beyond int range, such as
                    // 3000000000, and the catch then stores -1 in that slot.
                    int price = str.isEmpty() ? 0 : Integer.parseInt(str);
                    // With row 2 shown, a morning edit writes index 4.
                    priceList.set(holder.getLayoutPosition()*2, price);
                }catch (Exception e){
                    priceList.set(holder.getLayoutPosition()*2, -1);
                }
            }
        });

        holder.et_afternoon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    String str = holder.et_afternoon.getText().toString();
                    int price = str.isEmpty() ? 0 : Integer.parseInt(str);
                    // The afternoon uses the same mapping, so row 2 writes index 5.
                    priceList.set(holder.getLayoutPosition()*2+1, price);
                }catch (Exception e){
                    priceList.set(holder.getLayoutPosition()*2+1, -1);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;
        EditText et_morning, et_afternoon;

        public MyViewHolder(@NonNull @NotNull View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            et_morning = view.findViewById(R.id.et_morning);
            et_afternoon = view.findViewById(R.id.et_afternoon);
        }
    }
}
