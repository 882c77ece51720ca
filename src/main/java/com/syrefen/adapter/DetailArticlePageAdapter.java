/*
 * Pages through articles in a ViewPager, building one DetailArticleFragment per article from its
 * position and data.
 */
package com.syrefen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syrefen.fragment.DetailArticleFragment;
import com.syrefen.model.Article;

import java.util.ArrayList;

public class DetailArticlePageAdapter extends FragmentStatePagerAdapter {

  private ArrayList<Article> listArticle;

  public DetailArticlePageAdapter(FragmentManager fm) {
    super(fm);
    listArticle = new ArrayList<>();
  }

  @Override
  public Fragment getItem(int position) {
    return DetailArticleFragment.newInstance(position, listArticle.get(position));
  }

  @Override
  public int getCount() {
    return listArticle != null ? listArticle.size() : 0;
  }

  /**
   * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of keeping
   * its old fragments.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * Appends rather than replaces and sends no notification, so new pages appear only after
   * notifyDataSetChanged.
   */
  public void setData(ArrayList<Article> list) {
    listArticle.addAll(list);
  }
}
