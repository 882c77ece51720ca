/*
 * Drives an expandable side menu whose groups are top-level menu items and whose children are each
 * item's sub_menu entries. Group rows that have children get an expand button, and using one
 * button collapses the group last opened through another. The group whose slug is notif shows a
 * switch that stores the choice under the notif preference and subscribes to or leaves the
 * Firebase Messaging news topic. setItems replaces the whole list and redraws.
 */
package com.syrefen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.syrefen.R;
import com.syrefen.helper.PreferenceManager;
import com.syrefen.model.LeftMenuItem;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseExpandableListAdapter {

  private Context context;
  private ArrayList<LeftMenuItem> items;
  /**
   * Group last toggled through an expand button; -1 until the first click.
   */
  private int expandedPosition = -1;

  public LeftMenuAdapter(Context context) {
    this.context = context;
    this.items = new ArrayList<>();
  }

  @Override
  public int getGroupCount() {
    try {
      return items != null ? items.size() : 0;
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * A null sub_menu counts as no children, and any exception, such as an out-of-range group,
   * yields 0.
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    try {
      return items.get(groupPosition).sub_menu == null ? 0 : items.get(groupPosition).sub_menu.size();
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Returns null for a null or empty list; for a non-empty list the index goes straight to get.
   */
  @Override
  public Object getGroup(int groupPosition) {
    return items != null && items.size() > 0 ? items.get(groupPosition) : null;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    try {
      return items.get(groupPosition).sub_menu.get(childPosition);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Every id is 0 and ids are declared unstable, so rows can't be told apart by id.
   */
  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(final int groupPosition, final boolean isExpanded, View view,
      final ViewGroup parent) {
    ViewHolder holder;
    if (view == null) {
      // Inflated without a parent, so the root layout params in the XML aren't applied.
      view = LayoutInflater.from(context).inflate(R.layout.item_left_menu, null);
      holder = new ViewHolder();
      holder.tvTitle = view.findViewById(R.id.tvTitle);
      holder.btnExpand = view.findViewById(R.id.btn_expand);
      holder.sbPush = view.findViewById(R.id.sb_push);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    LeftMenuItem item = (LeftMenuItem) getGroup(groupPosition);
    if (item != null) {
      holder.tvTitle.setText(item.title.toUpperCase());
      ExpandableListView elv = (ExpandableListView) parent;

      // The button shows only for groups with at least one child. INVISIBLE still reserves its
      // space, unlike GONE.
      if (item.sub_menu != null) {
        if (item.sub_menu.size() > 0) {
          holder.btnExpand.setVisibility(View.VISIBLE);
          if (isExpanded) {
            holder.btnExpand.setImageResource(R.drawable.ic_up);
          } else {
            holder.btnExpand.setImageResource(R.drawable.ic_down);
          }

          // The isExpanded value from bind time decides between collapse and expand. Example: with
          // group 2 open, tapping group 5 expands 5, collapses 2 and records 5; tapping 5 again
          // collapses it and leaves expandedPosition at 5.
          holder.btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (isExpanded) {
                holder.btnExpand.setImageResource(R.drawable.ic_down);
                elv.collapseGroup(groupPosition);
              } else {
                holder.btnExpand.setImageResource(R.drawable.ic_up);
                elv.expandGroup(groupPosition);
              }

              if (expandedPosition != -1 && expandedPosition != groupPosition) {
                elv.collapseGroup(expandedPosition);
              }

              expandedPosition = groupPosition;
            }
          });
        } else {
          holder.btnExpand.setVisibility(View.INVISIBLE);
        }
      } else {
        holder.btnExpand.setVisibility(View.INVISIBLE);
      }

      if (item.slug.equalsIgnoreCase("notif")) {
        holder.sbPush.setVisibility(View.VISIBLE);
        // The listener is cleared before setChecked, so restoring the stored state on a recycled
        // row doesn't resubscribe or rewrite the preference.
        holder.sbPush.setOnCheckedChangeListener(null);
        boolean subscribed = PreferenceManager.getPreference(context).getBoolean("notif", false);
        if (subscribed) {
          holder.sbPush.setChecked(true);
        } else {
          holder.sbPush.setChecked(false);
        }
        // The track is tinted red when on and grey when off, and the thumb is multiplied with
        // white.
        int color = holder.sbPush.isChecked() ?
            ContextCompat.getColor(context, R.color.red) :
            ContextCompat.getColor(context, R.color.grey_999);

        holder.sbPush.getThumbDrawable()
            .setColorFilter(ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.MULTIPLY);
        holder.sbPush.getTrackDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        holder.sbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            SharedPreferences pref = PreferenceManager.getPreference(context);
            SharedPreferences.Editor editor = pref.edit();
            // The topic call and the stored flag change together; apply writes the flag
            // asynchronously.
            if (isChecked) {
              FirebaseMessaging.getInstance().subscribeToTopic("news");
              editor.putBoolean("notif", true);
            } else {
              FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
              editor.putBoolean("notif", false);
            }
            editor.apply();
            int color = isChecked ?
                ContextCompat.getColor(context, R.color.red) :
                ContextCompat.getColor(context, R.color.grey_999);

            holder.sbPush.getThumbDrawable()
                .setColorFilter(ContextCompat.getColor(context, R.color.white),
                    PorterDuff.Mode.MULTIPLY);
            holder.sbPush.getTrackDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
          }
        });
      } else {
        // Other rows drop the listener, so a recycled switch can't change the notification
        // setting.
        holder.sbPush.setOnCheckedChangeListener(null);
        holder.sbPush.setVisibility(View.GONE);
      }
    }

    return view;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
      ViewGroup viewGroup) {
    ViewHolder holder;
    if (view == null) {
      // Child rows hold only a title; the other fields of their holder stay null.
      view = LayoutInflater.from(context).inflate(R.layout.item_left_menu_sub, null);
      holder = new ViewHolder();
      holder.tvTitle = view.findViewById(R.id.tvTitle);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    LeftMenuItem item = (LeftMenuItem) getChild(groupPosition, childPosition);
    if (item != null) {
      holder.tvTitle.setText(item.title);
    }

    return view;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Keeps the caller's list itself, not a copy; null makes the group count 0.
   */
  public void setItems(ArrayList<LeftMenuItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  private static class ViewHolder {
    TextView tvTitle;
    ImageView btnExpand;
    SwitchCompat sbPush;
  }
}
