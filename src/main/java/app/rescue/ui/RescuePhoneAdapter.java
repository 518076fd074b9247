/*
 * Shows rescue phone numbers in a RecyclerView, one text view per row, and highlights rows whose
 * isSelected flag is set. setSelectedPosition rewrites every row's flag so only the given index
 * stays selected, then redraws the whole list.
 */
package app.rescue.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.iot.R;

import java.util.ArrayList;
import java.util.List;

public class RescuePhoneAdapter extends RecyclerView.Adapter<RescuePhoneAdapter.PhoneViewHolder> {

    public List<RescuePhone> phones = new ArrayList<>();

    public RescuePhoneAdapter(List<RescuePhone> phones) {
        // Copies the caller's entries into the adapter's own list, so adding or removing entries
        // in the caller's list later does not affect the adapter. The RescuePhone objects are
        // shared, so selection flags set here are visible to the caller.
        this.phones.addAll(phones);
    }

    @NonNull
    @Override
    public PhoneViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rescue_phone, viewGroup, false);
        return new PhoneViewHolder(itemLayout);
    }

    /**
     * An index outside 0 to size-1, such as -1, clears every selection. notifyDataSetChanged then
     * rebinds every visible row.
     */
    public void setSelectedPosition(int index) {
        if (phones != null) {
            for (int i = 0; i < phones.size(); i++) {
                RescuePhone p = phones.get(i);
                if (i == index) {
                    p.isSelected = true;
                } else {
                    p.isSelected = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneViewHolder phoneViewHolder, int i) {
        RescuePhone phone = phones.get(i);
        // The text is set in both branches because recycled views keep the previous row's content.
        // A null or empty number shows as blank.
        if (!TextUtils.isEmpty(phone.getPhone())) {
            phoneViewHolder.phoneText.setText(phone.getPhone());
        } else {
            phoneViewHolder.phoneText.setText("");
        }
        // The background is also set in both branches, so a recycled view does not keep another
        // row's highlight.
        if (phone.isSelected) {
            phoneViewHolder.phoneText.setBackgroundResource(R.drawable.bg_contacts_selected);
        } else {
            phoneViewHolder.phoneText.setBackgroundResource(R.drawable.bg_contacts_normal);
        }
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    public class PhoneViewHolder extends RecyclerView.ViewHolder {

        public TextView phoneText;

        public PhoneViewHolder(@NonNull View itemView) {
            super(itemView);
            this.phoneText = itemView.findViewById(R.id.phone_text);
        }
    }

    /**
     * isSelected is mutable. onBindViewHolder reads it for the highlight, and setSelectedPosition
     * writes it.
     */
    public static class RescuePhone {

        public String phone;
        public String label;
        public boolean isSelected;

        public RescuePhone(String phone, String label, boolean isSelected) {
            this.phone = phone;
            this.label = label;
            this.isSelected = isSelected;
        }

        public String getPhone() {
            return phone;
        }

        public String getLabel() {
            return label;
        }
    }

}
