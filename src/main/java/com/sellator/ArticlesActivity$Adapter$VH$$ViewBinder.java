/*
 * Binds a row holder's tv and ll fields from its item view and clears both on unbind. VH's
 * constructor runs it, and a missing id fails with the quoted field description.
 */
package com.sellator;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ArticlesActivity$Adapter$VH$$ViewBinder<T extends com.sellator.ArticlesActivity.Adapter.VH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv, "field 'tv'");
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
  }

  @Override public void unbind(T target) {
    target.tv = null;
    target.ll = null;
  }
}
