/*
 * Wires the activity's view fields and click handlers to the inflated layout. bind looks up each
 * id in source, casts the view to the field's type and stores it on target. Six image views also
 * get a listener that passes the tapped view to the activity method of the same name, while
 * ll_options, vp, rv and tv are bound as fields only. unbind nulls every field that bind sets, so
 * the target stops holding the views.
 */
package com.sellator;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ArticlesActivity$$ViewBinder<T extends com.sellator.ArticlesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The activity calls ButterKnife.bind(this) after setContentView, so each required lookup can
   * find its view. A missing id makes findRequiredView fail with the quoted description, and the
   * fields after it are left unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_options, "field 'll_options'");
    target.ll_options = finder.castView(view, R.id.ll_options, "field 'll_options'");
    view = finder.findRequiredView(source, R.id.iv_date, "field 'iv_date' and method 'date'");
    target.iv_date = finder.castView(view, R.id.iv_date, "field 'iv_date'");
    // DebouncingOnClickListener runs doClick for a tap and ignores further taps until it
    // re-enables itself on the main thread, so a quick double tap reaches date only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.date(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_home, "field 'iv_home' and method 'home'");
    target.iv_home = finder.castView(view, R.id.iv_home, "field 'iv_home'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.home(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'more'");
    target.iv_more = finder.castView(view, R.id.iv_more, "field 'iv_more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.more(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'next'");
    target.iv_next = finder.castView(view, R.id.iv_next, "field 'iv_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.next(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_prev, "field 'iv_prev' and method 'prev'");
    target.iv_prev = finder.castView(view, R.id.iv_prev, "field 'iv_prev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.prev(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pages, "field 'iv_pages' and method 'pages'");
    target.iv_pages = finder.castView(view, R.id.iv_pages, "field 'iv_pages'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.pages(view);
      }
    });
    // The layout id pager is stored in the field vp; the other ids match their field names.
    view = finder.findRequiredView(source, R.id.pager, "field 'vp'");
    target.vp = finder.castView(view, R.id.pager, "field 'vp'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv, "field 'tv'");
  }

  /**
   * Only fields are cleared. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.ll_options = null;
    target.iv_date = null;
    target.iv_home = null;
    target.iv_more = null;
    target.iv_next = null;
    target.iv_prev = null;
    target.iv_pages = null;
    target.vp = null;
    target.rv = null;
    target.tv = null;
  }
}
