/*
 * Gives typed access to the views of the news item summary layout: a container, an image, a
 * published-date text, a title text and a new-messages badge. Callers get an instance from the
 * static inflate overloads, which build the view tree from R.layout.haf_view_news_item_summary, or
 * from bind, which wraps a view that is already inflated. Both routes go through ViewDataBinding,
 * which creates the concrete subclass and sets the final view fields once. Overloads without a
 * component argument use DataBindingUtil.getDefaultComponent(), so only the deprecated overloads
 * can supply a different component.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;
import de.talnolor.ui.view.OnlineImageView;

public abstract class HafViewNewsItemSummaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView newMessagesBadge;

  @NonNull
  public final LinearLayout newsItemContainer;

  @NonNull
  public final OnlineImageView newsItemImage;

  @NonNull
  public final TextView newsItemPublished;

  @NonNull
  public final TextView textTitleLines;

  /**
   * The parameter order, not the names, decides which view ends up in which field. The fields are
   * final, so an instance keeps the views it was built with for its whole life.
   */
  protected HafViewNewsItemSummaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView newMessagesBadge, LinearLayout newsItemContainer,
      OnlineImageView newsItemImage, TextView newsItemPublished, TextView textTitleLines) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newMessagesBadge = newMessagesBadge;
    this.newsItemContainer = newsItemContainer;
    this.newsItemImage = newsItemImage;
    this.newsItemPublished = newsItemPublished;
    this.textTitleLines = textTitleLines;
  }

  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller must add
    // the returned root view to a parent itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HafViewNewsItemSummaryBinding>inflateInternal(inflater, R.layout.haf_view_news_item_summary, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with false means the inflated root gets no parent layout parameters
    // and is left unattached.
    return ViewDataBinding.<HafViewNewsItemSummaryBinding>inflateInternal(inflater, R.layout.haf_view_news_item_summary, null, false, component);
  }

  public static HafViewNewsItemSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewNewsItemSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from the haf_view_news_item_summary layout; the layout id
    // is passed so the lookup matches that layout.
    return (HafViewNewsItemSummaryBinding)bind(component, view, R.layout.haf_view_news_item_summary);
  }
}
