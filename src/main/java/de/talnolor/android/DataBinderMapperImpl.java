/*
 * Turns a layout resource id plus its inflated root view into the matching data-binding object,
 * and answers the reverse and name lookups that binding needs. getDataBinder first converts the
 * resource id into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that
 * the root view's tag equals the expected "layout/<name>_0" string and builds the binding class
 * for that layout. getLayoutId maps such a tag string back to its resource id, and
 * convertBrIdToString maps a numeric binding-variable id to its name. The tables must stay in
 * step: each layout needs an entry in the lookup, a switch case and a tag entry.
 */
package de.talnolor.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.databinding.HafScreenAppInfoBindingImpl;
import de.talnolor.android.databinding.HafScreenGlobalMessagesBindingImpl;
import de.talnolor.android.databinding.HafScreenMessagesBindingImpl;
import de.talnolor.android.databinding.HafScreenNewsFeedBindingImpl;
import de.talnolor.android.databinding.HafScreenNewsFeedListBindingImpl;
import de.talnolor.android.databinding.HafScreenNewsItemBindingImpl;
import de.talnolor.android.databinding.HafScreenPushCenterMainBindingImpl;
import de.talnolor.android.databinding.HafScreenSubscriptionsBindingImpl;
import de.talnolor.android.databinding.HafScreenTakemethereItemEditBindingImpl;
import de.talnolor.android.databinding.HafScreenTakemethereItemEditKidsappBindingImpl;
import de.talnolor.android.databinding.HafScreenTakemethereItemEditOnboardingBindingImpl;
import de.talnolor.android.databinding.HafViewHomeModuleRssItemBindingImpl;
import de.talnolor.android.databinding.HafViewNewsFeedBindingImpl;
import de.talnolor.android.databinding.HafViewNewsItemSummaryBindingImpl;
import de.talnolor.android.databinding.HafViewPushChannelEntryBindingImpl;
import de.talnolor.android.databinding.HafViewPushMessageBindingImpl;
import de.talnolor.android.databinding.HafViewShowPermissionButtonBindingImpl;
import de.talnolor.android.databinding.HafViewSubscriptionEntryBindingImpl;
import de.talnolor.android.databinding.HafViewSubscriptionGroupBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal numbers run from 1 to 19 and never use 0, because SparseIntArray.get returns 0
   * for a key it does not hold, so 0 must keep meaning "not a layout of this mapper".
   */
  private static final int LAYOUT_HAFSCREENAPPINFO = 1;

  private static final int LAYOUT_HAFSCREENGLOBALMESSAGES = 2;

  private static final int LAYOUT_HAFSCREENMESSAGES = 3;

  private static final int LAYOUT_HAFSCREENNEWSFEED = 4;

  private static final int LAYOUT_HAFSCREENNEWSFEEDLIST = 5;

  private static final int LAYOUT_HAFSCREENNEWSITEM = 6;

  private static final int LAYOUT_HAFSCREENPUSHCENTERMAIN = 7;

  private static final int LAYOUT_HAFSCREENSUBSCRIPTIONS = 8;

  private static final int LAYOUT_HAFSCREENTAKEMETHEREITEMEDIT = 9;

  private static final int LAYOUT_HAFSCREENTAKEMETHEREITEMEDITKIDSAPP = 10;

  private static final int LAYOUT_HAFSCREENTAKEMETHEREITEMEDITONBOARDING = 11;

  private static final int LAYOUT_HAFVIEWHOMEMODULERSSITEM = 12;

  private static final int LAYOUT_HAFVIEWNEWSFEED = 13;

  private static final int LAYOUT_HAFVIEWNEWSITEMSUMMARY = 14;

  private static final int LAYOUT_HAFVIEWPUSHCHANNELENTRY = 15;

  private static final int LAYOUT_HAFVIEWPUSHMESSAGE = 16;

  private static final int LAYOUT_HAFVIEWSHOWPERMISSIONBUTTON = 17;

  private static final int LAYOUT_HAFVIEWSUBSCRIPTIONENTRY = 18;

  private static final int LAYOUT_HAFVIEWSUBSCRIPTIONGROUP = 19;

  /**
   * The capacity of 19 matches the nineteen layouts put below. It is only an initial size, so the
   * array grows if more layouts are added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Each entry maps a resource id to an internal number, for example
    // R.layout.haf_screen_app_info to 1, and both getDataBinder overloads switch on that number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_app_info, LAYOUT_HAFSCREENAPPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_global_messages, LAYOUT_HAFSCREENGLOBALMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_messages, LAYOUT_HAFSCREENMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_news_feed, LAYOUT_HAFSCREENNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_news_feed_list, LAYOUT_HAFSCREENNEWSFEEDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_news_item, LAYOUT_HAFSCREENNEWSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_push_center_main, LAYOUT_HAFSCREENPUSHCENTERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_subscriptions, LAYOUT_HAFSCREENSUBSCRIPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_takemethere_item_edit, LAYOUT_HAFSCREENTAKEMETHEREITEMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_takemethere_item_edit_kidsapp, LAYOUT_HAFSCREENTAKEMETHEREITEMEDITKIDSAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_takemethere_item_edit_onboarding, LAYOUT_HAFSCREENTAKEMETHEREITEMEDITONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_home_module_rss_item, LAYOUT_HAFVIEWHOMEMODULERSSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_news_feed, LAYOUT_HAFVIEWNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_news_item_summary, LAYOUT_HAFVIEWNEWSITEMSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_push_channel_entry, LAYOUT_HAFVIEWPUSHCHANNELENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_push_message, LAYOUT_HAFVIEWPUSHMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_show_permission_button, LAYOUT_HAFVIEWSHOWPERMISSIONBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_subscription_entry, LAYOUT_HAFVIEWSUBSCRIPTIONENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_subscription_group, LAYOUT_HAFVIEWSUBSCRIPTIONGROUP);
  }

  /**
   * Handles a layout with one root view. It returns null for a layout id this mapper does not
   * know. For a known id it either returns a new binding or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // For an unregistered layoutId, get yields its default of 0, the test below fails, and the
    // method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view must carry its layout tag. A null tag throws RuntimeException, and a tag
      // that does not match the layout throws IllegalArgumentException, which names the layout and
      // the tag received.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HAFSCREENAPPINFO: {
          // equals is called on the string literal, so a tag that is not a String just fails the
          // check and reaches the IllegalArgumentException, with no ClassCastException.
          if ("layout/haf_screen_app_info_0".equals(tag)) {
            return new HafScreenAppInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_app_info is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENGLOBALMESSAGES: {
          if ("layout/haf_screen_global_messages_0".equals(tag)) {
            return new HafScreenGlobalMessagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_global_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENMESSAGES: {
          if ("layout/haf_screen_messages_0".equals(tag)) {
            return new HafScreenMessagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENNEWSFEED: {
          if ("layout/haf_screen_news_feed_0".equals(tag)) {
            return new HafScreenNewsFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_news_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENNEWSFEEDLIST: {
          if ("layout/haf_screen_news_feed_list_0".equals(tag)) {
            return new HafScreenNewsFeedListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_news_feed_list is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENNEWSITEM: {
          if ("layout/haf_screen_news_item_0".equals(tag)) {
            return new HafScreenNewsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_news_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENPUSHCENTERMAIN: {
          if ("layout/haf_screen_push_center_main_0".equals(tag)) {
            return new HafScreenPushCenterMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_push_center_main is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENSUBSCRIPTIONS: {
          if ("layout/haf_screen_subscriptions_0".equals(tag)) {
            return new HafScreenSubscriptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_subscriptions is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENTAKEMETHEREITEMEDIT: {
          if ("layout/haf_screen_takemethere_item_edit_0".equals(tag)) {
            return new HafScreenTakemethereItemEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_takemethere_item_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENTAKEMETHEREITEMEDITKIDSAPP: {
          if ("layout/haf_screen_takemethere_item_edit_kidsapp_0".equals(tag)) {
            return new HafScreenTakemethereItemEditKidsappBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_takemethere_item_edit_kidsapp is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENTAKEMETHEREITEMEDITONBOARDING: {
          if ("layout/haf_screen_takemethere_item_edit_onboarding_0".equals(tag)) {
            return new HafScreenTakemethereItemEditOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_takemethere_item_edit_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWHOMEMODULERSSITEM: {
          if ("layout/haf_view_home_module_rss_item_0".equals(tag)) {
            return new HafViewHomeModuleRssItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_home_module_rss_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWNEWSFEED: {
          if ("layout/haf_view_news_feed_0".equals(tag)) {
            return new HafViewNewsFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_news_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWNEWSITEMSUMMARY: {
          if ("layout/haf_view_news_item_summary_0".equals(tag)) {
            return new HafViewNewsItemSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_news_item_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWPUSHCHANNELENTRY: {
          if ("layout/haf_view_push_channel_entry_0".equals(tag)) {
            return new HafViewPushChannelEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_push_channel_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWPUSHMESSAGE: {
          if ("layout/haf_view_push_message_0".equals(tag)) {
            return new HafViewPushMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_push_message is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWSHOWPERMISSIONBUTTON: {
          if ("layout/haf_view_show_permission_button_0".equals(tag)) {
            return new HafViewShowPermissionButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_show_permission_button is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWSUBSCRIPTIONENTRY: {
          if ("layout/haf_view_subscription_entry_0".equals(tag)) {
            // The binding classes for subscription entry and subscription group take a View array,
            // so the single root is wrapped in a one-element array. This is the same constructor
            // the multi-view overload calls.
            return new HafViewSubscriptionEntryBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for haf_view_subscription_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWSUBSCRIPTIONGROUP: {
          if ("layout/haf_view_subscription_group_0".equals(tag)) {
            return new HafViewSubscriptionGroupBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for haf_view_subscription_group is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from the lookup, because every number stored in
    // INTERNAL_LAYOUT_ID_LOOKUP has a case above that either returns or throws.
    return null;
  }

  /**
   * Handles layouts inflated with several root views. Only the subscription entry and subscription
   * group layouts are built here. The other 17 registered layouts match no case and return null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids a
    // NullPointerException or an ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The whole array, including any further views, goes
      // unchecked to the binding constructor.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HAFVIEWSUBSCRIPTIONENTRY: {
          if ("layout/haf_view_subscription_entry_0".equals(tag)) {
            return new HafViewSubscriptionEntryBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for haf_view_subscription_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWSUBSCRIPTIONGROUP: {
          if ("layout/haf_view_subscription_group_0".equals(tag)) {
            return new HafViewSubscriptionGroupBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for haf_view_subscription_group is invalid. Received: " + tag);
        }
      }
    }
    // Returned both for unknown layout ids and for registered layouts that have no multi-view
    // case.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: it takes a tag string and returns its layout
   * resource id, or 0 when the tag is null or unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // InnerLayoutIdLookup is a nested class, so Java builds its table only when it is first
    // touched here. Creating or using the mapper for getDataBinder alone never fills it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer straight to int would throw NullPointerException, so a missing tag
    // is turned into 0 explicitly.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name for a numeric binding-variable id. SparseArray.get returns null for an id
   * that is not stored, so an unknown id yields null and no exception.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Gives callers the base-adapters mapper from the data-binding library as this mapper's one
   * dependency, so the list is created with capacity 1.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Table from binding-variable ids to their names, read only by convertBrIdToString. Its static
   * initializer runs the first time that method needs it.
   */
  private static class InnerBrLookup {
    /**
     * The entries fill the ids 0 to 44 with no gaps, 45 in all. The capacity of 46 is only a
     * starting size and does not limit the ids.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(46);

    static {
      // Id 0 holds the name "_all". The other ids follow in the order listed, so ids must stay
      // unique, or a later put silently replaces the earlier name.
      sKeys.put(0, "_all");
      sKeys.put(1, "journeyPushAvailable");
      sKeys.put(2, "headerContentDescription");
      sKeys.put(3, "checkInputMode");
      sKeys.put(4, "arrival");
      sKeys.put(5, "unreadIconDescription");
      sKeys.put(6, "showMessageBadge");
      sKeys.put(7, "icon");
      sKeys.put(8, "regionPushAvailable");
      sKeys.put(9, "intervalPushAvailable");
      sKeys.put(10, "messageIconResource");
      sKeys.put(11, "imageResource");
      sKeys.put(12, "rssPushAvailable");
      sKeys.put(13, "expanded");
      sKeys.put(14, "hasSubText");
      sKeys.put(15, "statusTextVisible");
      sKeys.put(16, "hideHint");
      sKeys.put(17, "alarmStateText");
      sKeys.put(18, "onOffColor");
      sKeys.put(19, "action");
      sKeys.put(20, "permissionData");
      sKeys.put(21, "pageDescription");
      sKeys.put(22, "model");
      sKeys.put(23, "nameHint");
      sKeys.put(24, "locationHint");
      sKeys.put(25, "info");
      sKeys.put(26, "onOff");
      sKeys.put(27, "singlePushAvailable");
      sKeys.put(28, "locationName");
      sKeys.put(29, "remindersAvailable");
      sKeys.put(30, "subText");
      sKeys.put(31, "alarmPaused");
      sKeys.put(32, "inputComplete");
      sKeys.put(33, "entry");
      sKeys.put(34, "lastEntry");
      sKeys.put(35, "regionChannelData");
      sKeys.put(36, "statusText");
      sKeys.put(37, "pushMessage");
      sKeys.put(38, "name");
      sKeys.put(39, "departure");
      sKeys.put(40, "messageConnectionDescription");
      sKeys.put(41, "actions");
      sKeys.put(42, "alternativesAvailable");
      sKeys.put(43, "deleteAvailable");
      sKeys.put(44, "changed");
    }
  }

  /**
   * Table from tag strings to layout resource ids, read only by getLayoutId and built the first
   * time that method uses it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap(19) rounds its table up to 32 buckets, and with the default load factor of 0.75 it
     * resizes only after 24 entries, so these nineteen fit without a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      // Each key is the same literal that getDataBinder compares against the view tag. A tag
      // accepted there therefore maps back here to the same R.layout id, and renaming one side
      // alone breaks that round trip.
      sKeys.put("layout/haf_screen_app_info_0", R.layout.haf_screen_app_info);
      sKeys.put("layout/haf_screen_global_messages_0", R.layout.haf_screen_global_messages);
      sKeys.put("layout/haf_screen_messages_0", R.layout.haf_screen_messages);
      sKeys.put("layout/haf_screen_news_feed_0", R.layout.haf_screen_news_feed);
      sKeys.put("layout/haf_screen_news_feed_list_0", R.layout.haf_screen_news_feed_list);
      sKeys.put("layout/haf_screen_news_item_0", R.layout.haf_screen_news_item);
      sKeys.put("layout/haf_screen_push_center_main_0", R.layout.haf_screen_push_center_main);
      sKeys.put("layout/haf_screen_subscriptions_0", R.layout.haf_screen_subscriptions);
      sKeys.put("layout/haf_screen_takemethere_item_edit_0", R.layout.haf_screen_takemethere_item_edit);
      sKeys.put("layout/haf_screen_takemethere_item_edit_kidsapp_0", R.layout.haf_screen_takemethere_item_edit_kidsapp);
      sKeys.put("layout/haf_screen_takemethere_item_edit_onboarding_0", R.layout.haf_screen_takemethere_item_edit_onboarding);
      sKeys.put("layout/haf_view_home_module_rss_item_0", R.layout.haf_view_home_module_rss_item);
      sKeys.put("layout/haf_view_news_feed_0", R.layout.haf_view_news_feed);
      sKeys.put("layout/haf_view_news_item_summary_0", R.layout.haf_view_news_item_summary);
      sKeys.put("layout/haf_view_push_channel_entry_0", R.layout.haf_view_push_channel_entry);
      sKeys.put("layout/haf_view_push_message_0", R.layout.haf_view_push_message);
      sKeys.put("layout/haf_view_show_permission_button_0", R.layout.haf_view_show_permission_button);
      sKeys.put("layout/haf_view_subscription_entry_0", R.layout.haf_view_subscription_entry);
      // Duplicate keys are not checked, so a repeated tag string would replace the earlier layout
      // id and getLayoutId would return only the last one put.
      sKeys.put("layout/haf_view_subscription_group_0", R.layout.haf_view_subscription_group);
    }
  }
}
