/*
 * Adapts a list of stocks for a ListView, sorted into first-letter sections, with an edit mode
 * that shows a checkbox and a check-in icon on each row. Section lookups pass each row's sold-to
 * name through PinYinUtil.getFirstChar and find that character among 27 sections, A to Z and then
 * "#". getView uses those lookups to show a letter header only on the first row of each section.
 * The selection is a set of stock ids shared by the checkbox listeners, the bulk select methods
 * and getSelect, and it is not cleared when setDatas swaps the list.
 */
package com.galvalix.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.PinYinUtil;
import com.galvalix.entry.Stock;
import com.galvalix.main.DetailActivity;
import com.galvalix.main.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CheckInAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Built once in the constructor; index 0 is "A", 25 is "Z" and 26 is "#".
     */
    private String[] sections;
    /**
     * A fixed-size list view over sections, used only for indexOf, which turns a first character
     * into a section index or -1 when it is not one of the 27.
     */
    List<String> letterList = new ArrayList<>();
    private List<Stock> datas;
    private Context context;
    private boolean isEdit;
    /**
     * Stock ids of checked rows; ids make a selection follow the stock rather than a row position.
     */
    private HashSet<String> select;
    private Drawable drawableSel;
    private Drawable drawableDis;
    private Drawable drawableCheckIn;
    private Drawable drawableUnCheck;

    public CheckInAdapter(Context context, List<Stock> data) {
        this.datas = data;
        this.context = context;
        select = new HashSet<>();
        sections = new String[27];
        for (int i = 0; i < 27; i++) {
            sections[i] = String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".charAt(i));
        }
        letterList = Arrays.asList(sections);
        Resources res = context.getResources();
        int mainColor = res.getColor(R.color.themeColor);
        // Both checkbox icons are the same glyph at size 12: the theme colour marks a selected row
        // and white an unselected one.
        drawableSel = DrawableTools.getIconsDrawable(context, FontAwesome.Icon.faw_check_circle, mainColor, 12);
        drawableDis = DrawableTools.getIconsDrawable(context, FontAwesome.Icon.faw_check_circle, Color.WHITE, 12);

        drawableCheckIn = res.getDrawable(R.drawable.checkin_push);
        drawableCheckIn.setBounds(0, 0, drawableCheckIn.getIntrinsicWidth(), drawableCheckIn.getIntrinsicHeight());

        drawableUnCheck = res.getDrawable(R.drawable.checkin_normal);
        drawableUnCheck.setBounds(0, 0, drawableUnCheck.getIntrinsicWidth(), drawableUnCheck.getIntrinsicHeight());
    }

    /**
     * 是否显示
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View whatView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        final Stock stock = datas.get(position);
        if (whatView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_checkin, null);
            holder.tvName = view.findViewById(R.id.item_name);
            holder.tvCn = view.findViewById(R.id.item_cn);
            holder.tvLetter = view.findViewById(R.id.catalog);
            holder.checkBox = view.findViewById(R.id.item_checkbox);
            holder.imgCheck = view.findViewById(R.id.img_check);
            holder.imgArrow = view.findViewById(R.id.img_arrow);
            view.setTag(holder);
        } else {
            view = whatView;
            holder = (ViewHolder) view.getTag();
        }
        // With names whose first characters come out as A, A, B, the section indexes are 0, 0, 1,
        // so positions 0 and 2 get a header. A character outside the list gives -1, and the header
        // then shows on the first row whose character is also outside it.
        int section = getSectionForPosition(position);
        String name = stock.getSold_to_name();
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(PinYinUtil.getFirstChar(name));
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        if (!isEdit) {
            holder.checkBox.setVisibility(View.GONE);
            holder.imgCheck.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.imgCheck.setVisibility(View.VISIBLE);
            holder.imgArrow.setVisibility(View.GONE);

            // Only the exact value "1" shows the checked-in icon; null, empty or any other value
            // shows the normal one.
            String checkin = stock.getVendor_checkin();
            if (TextUtils.isEmpty(checkin) || !checkin.equals("1")) {
                holder.imgCheck.setImageDrawable(drawableUnCheck);
            } else {
                holder.imgCheck.setImageDrawable(drawableCheckIn);
            }
        }

        // 跳转到详情页面
        holder.imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDetail = new Intent(context, DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_sale_entry", stock.getSalesEntry());
                intentDetail.putExtras(bundle);
                // The context must be an Activity or this cast throws; the detail screen's result
                // comes back to that activity with request code 100.
                Activity activity = (Activity) context;
                activity.startActivityForResult(intentDetail, 100);
            }
        });

        // select holds stock ids, not positions, so a selection follows the stock through
        // recycling and data reordering. The recycled row's listener is detached first, so
        // restoring the state does not change the selection of the stock it showed before.
        final String stockId = stock.getStock_id();
        holder.checkBox.setOnCheckedChangeListener(null);
        if (select.contains(stockId)) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setCompoundDrawables(drawableSel, null, null, null);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setCompoundDrawables(drawableDis, null, null, null);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setCompoundDrawables(drawableSel, null, null, null);
                    select.add(stockId);
                } else {
                    buttonView.setCompoundDrawables(drawableDis, null, null, null);
                    select.remove(stockId);
                }
            }
        });
        holder.tvName.setText(name);

        // The " BS: " suffix is added only when the boarding number is non-null and non-empty.
        if (stock.getBoarding_number() != null && !stock.getBoarding_number().equals("")) {
            holder.tvCn.setText(stock.getCn() + "  BS: " + stock.getBoarding_number());
        } else {
            holder.tvCn.setText(stock.getCn());
        }

        return view;
    }

    /**
     * Deselects every row and redraws.
     */
    public void setDes() {
        select.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection with every stock whose check-in value is "1"; earlier picks are
     * dropped, not merged.
     */
    public void setAllCheckedList() {
        select.clear();
        for (Stock data : datas) {
            if ("1".equals(data.getVendor_checkin())) {
                select.add(data.getStock_id());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The complement of setAllCheckedList: selects every stock whose check-in value is not "1",
     * including null.
     */
    public void setAllUncheckedList() {
        select.clear();
        for (Stock data : datas) {
            if (!"1".equals(data.getVendor_checkin())) {
                select.add(data.getStock_id());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String l = PinYinUtil.getFirstChar(datas.get(i).getSold_to_name());
            int j = letterList.indexOf(l);
            if (j == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String l = PinYinUtil.getFirstChar(datas.get(position).getSold_to_name());
        return letterList.indexOf(l);
    }

    class ViewHolder {
        TextView tvName, tvCn, tvLetter;
        CheckBox checkBox;
        ImageView imgCheck;
        ImageView imgArrow;
    }

    /**
     * Returns the live set, so changes made by the caller alter the adapter's selection.
     */
    public HashSet<String> getSelect() {
        return select;
    }

    /**
     * The selection is kept, so ids of stocks missing from the new list stay in the set.
     */
    public void setDatas(List<Stock> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

}
