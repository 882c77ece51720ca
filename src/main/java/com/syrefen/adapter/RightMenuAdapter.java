/*
 * Shows menu items as a flat list of upper-cased titles; setMenuData adds entries or replaces
 * them.
 */
package com.syrefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrefen.R;
import com.syrefen.model.LeftMenuItem;

import java.util.ArrayList;

public class RightMenuAdapter extends BaseAdapter {

  private Context mContext;
  private ArrayList<LeftMenuItem> items;

  public RightMenuAdapter(Context context) {
    this.mContext = context;
    this.items = new ArrayList<>();
  }

  /**
   * isReplace drops the current entries first. A null list adds nothing.
   */
  public void setMenuData(ArrayList<LeftMenuItem> item, boolean isReplace) {
    if (isReplace) items.clear();

    if (item != null) {
      items.addAll(item);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * An index outside the list throws, while null entries stored in the list reach getView, which
   * skips them.
   */
  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  /**
   * Ids are simply positions, so they change when entries are added or replaced.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      // Inflated without a parent and reused through the holder kept in the tag.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_kanal, null);
      holder = new ViewHolder();
      holder.tvTitle = convertView.findViewById(R.id.tvTitle);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    LeftMenuItem item = (LeftMenuItem) this.getItem(position);

    if (item != null) {
      holder.tvTitle.setText(item.title.toUpperCase());
    }

    return convertView;
  }

  private static class ViewHolder {
    public TextView tvTitle;
  }

  /**
   * Typed access to the same entry that getItem returns.
   */
  public LeftMenuItem getMenuItem(int position) {
    return (LeftMenuItem) getItem(position);
  }
}
