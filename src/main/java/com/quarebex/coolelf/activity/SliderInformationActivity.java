/*
 * Shows a paged list of notices beneath a header of system messages, with pull-down refresh and
 * pull-up loading. init registers a push broadcast receiver, loads the header messages and makes
 * the first list request, and setData then attaches the refresh, scroll and last-item listeners.
 * Replies are handled in showResult, showSuccess and showNoData, which branch on the inherited
 * method value to tell info_List, getMessageInfoList, infoClear and the two add answers apart.
 * mPage and mIsUp are shared by the listeners, the receiver and the reply handlers, and mIsUp
 * decides whether the next request restarts at page 1 or appends the next page.
 */
package com.quarebex.coolelf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.SliderSystemListAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.bean.MessageInfo;
import com.quarebex.coolelf.utils.BroadcastConstants;
import com.quarebex.coolelf.utils.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息页面
 */
public class SliderInformationActivity extends BaseActivity {
  /**
   * Last list received from info_List or infoClear; it is only held so it can be handed to the
   * adapter.
   */
  private ArrayList<InformInfo> informsInfo;
  private SliderSystemListAdapter informSysAdapter;
  private NewPushMsgComeReceiver newPushMsgComeReceiver;
  /** The system messages, above the notices; each opens its InformationDetailActivity. */
  private LinearLayout messageHeader;
  public PullToRefreshListView informList;
  private String type;
  private int limit;
  SimpleDateFormat sDateFormat;
  /**
   * True when the next refresh should append the following page, false when it should restart from
   * page 1. Scrolling, reaching the last item, the receiver and the add answers all set it.
   */
  boolean mIsUp;
  /**
   * First visible position recorded at the last scroll-state change, compared with the current
   * position to tell the scroll direction.
   */
  int mLastFirstVisibleItem = 0;
  /**
   * Page number sent with the next info_List request. It starts at 1 and grows by one after each
   * page is shown: page 1 is requested, then 2 once page 1 arrives.
   */
  int mPage = 1;

  @Override
  public void loadXml() {
    setContentView(R.layout.activity_slider_information);
  }

  @Override
  public void getIntentData(Bundle savedInstanceState) {
  }

  @Override
  public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    menu.add(0, R.id.clear, 0, "清空");
    return true;
  }

  @Override
  public void init() {
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    newPushMsgComeReceiver = new NewPushMsgComeReceiver();
    IntentFilter newPushMsgFilter = new IntentFilter();
    newPushMsgFilter.addAction(BroadcastConstants.BROADCAST_NEWMSG_SYSTEM_VIEW);
    registerReceiver(newPushMsgComeReceiver, newPushMsgFilter);
    type = "1";
    informList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    informSysAdapter = new SliderSystemListAdapter(this);
    messageHeader = new LinearLayout(this);
    messageHeader.setOrientation(LinearLayout.VERTICAL);
    // The header is added before informSysAdapter sets the adapter, which ListView requires on
    // releases before KitKat.
    informList.getRefreshableView().addHeaderView(messageHeader);
    // Loads the system messages for the header; the reply rebuilds messageHeader in showSuccess.
    new NetSycTask(mContext, "getMessageInfoList", false).execute("1");
    informSysAdapter();
  }

  @Override
  protected void onDestroy() {
    if (newPushMsgComeReceiver != null) {
      unregisterReceiver(newPushMsgComeReceiver);
      // Nulling the field makes a repeated onDestroy skip unregisterReceiver, which throws for a
      // receiver that is no longer registered.
      newPushMsgComeReceiver = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    SharedPreferences spNew = getSharedPreferences("newMsg", 0);
    // Every pause resets the hasNew flag in the newMsg preferences.
    spNew.edit().putBoolean("hasNew", false).commit();
    super.onPause();
  }

  @Override
  public void setData() {
    informList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // "HH" is a 24-hour field, so 14:05:09 shows as 14:05:09.
        sDateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = sDateFormat.format(new java.util.Date());
        // A pull-down refresh restarts at page 1, while a pull-up keeps mPage so that the request
        // fetches the next page.
        if (mIsUp == false) {
          mPage = 1;
        }
        if (mIsUp) {
          informList.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
          informList.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
          informList.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
          refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
        } else {
          informList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
          informList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
          informList.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
          refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
        }
        // The request is the same in both directions; only mPage and, in showSuccess, the addAll
        // flag differ.
        getInformList(false, type, "30");

      }
    });
    informList.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getId() == informList.getRefreshableView().getId()) {
          final int currentFirstVisibleItem = informList.getRefreshableView().getFirstVisiblePosition();

          // Moving from position 3 to 7 sets mIsUp true, and moving from 7 to 2 sets it false. An
          // equal position leaves it unchanged.
          if (currentFirstVisibleItem > mLastFirstVisibleItem) {
            mIsUp = true;
          } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
            mIsUp = false;
          }

          mLastFirstVisibleItem = currentFirstVisibleItem;

        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll event, so the loading labels match the current direction before the
        // user pulls.
        if (mIsUp) {
          informList.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
          informList.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
          informList.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
        } else {
          informList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
          informList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
          informList.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
        }
      }
    });
    informList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
      @Override
      public void onLastItemVisible() {
        // Reaching the end forces the next refresh to append rather than restart.
        mIsUp = true;
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  public void informSysAdapter() {
    informList.setAdapter(informSysAdapter);
    // Always asks for 30 items. The page number comes from mPage, so callers reset mPage first
    // when they want page 1.
    getInformList(false, type, "30");
  }

  public void getInformList(boolean showDialog, String type, String limit) {
    NetSycTask task = new NetSycTask(mContext, "info_List");
    task.setShow(showDialog);
    // Arguments in order: user id, the page as text, a fixed "1", and the limit.
    task.execute(spUtile.getUserId(), Integer.valueOf(mPage).toString(), "1", limit);
  }

  public void isAddChild(boolean showDialog, String msg_id, String isAdd) {
    NetSycTask task = new NetSycTask(mContext, "Is_Child_Add");
    task.setShow(showDialog);
    task.execute(msg_id, isAdd);
  }

  public void isAddFriend(boolean showDialog, String msg_id, String isAdd) {
    NetSycTask task = new NetSycTask(mContext, "Is_Friend_Add");
    task.setShow(showDialog);
    task.execute(msg_id, isAdd);
  }

  @Override
  public boolean showResult(Object result) {
    Object data = ((BaseGsonBean) result).data;
    // After an add answer, the list is reloaded from page 1 with the same reset the receiver
    // performs.
    if ("Is_Child_Add".equals(method)) {
      type = "1";
      mPage = 1;
      mIsUp = false;
      getInformList(false, type, "30");
    }
    if ("Is_Friend_Add".equals(method)) {
      type = "1";
      mPage = 1;
      mIsUp = false;
      getInformList(false, type, "30");
    }
    return super.showResult(result);
  }

  @Override
  public void showSuccess(Object contents) {
    super.showSuccess(contents);
    if ("info_List".equals(method)) {
      informsInfo = (ArrayList<InformInfo>) contents;
      // When mIsUp is false, addAll gets true; when mIsUp is true, it gets false. This follows
      // whether the page came from a refresh or from a load-more.
      if (mIsUp == false) {
        informSysAdapter.addAll(informsInfo, true);
      } else {
        informSysAdapter.addAll(informsInfo, false);
      }
      informSysAdapter.notifyDataSetChanged();
      informList.onRefreshComplete();
      // Incremented only after a page is shown, so the next pull-up asks for the page after this
      // one.
      mPage++;
    } else if ("getMessageInfoList".equals(method)) {
      // The header is emptied first so that repeated loads replace the rows instead of stacking
      // them.
      messageHeader.removeAllViews();
      for (final MessageInfo info : (ArrayList<MessageInfo>) contents) {
        // Inflated with attachToRoot false and then added below, so each row takes messageHeader's
        // layout params and is added only once.
        TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, messageHeader, false);
        row.setText(info.title);
        row.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(mContext, InformationDetailActivity.class);
            // Each listener captures its own final info, so a click opens that row's message.
            intent.putExtra("MessInfo", info);
            startActivity(intent);
          }
        });
        messageHeader.addView(row);
      }
    } else if ("infoClear".equals(method)) {
      informsInfo = (ArrayList<InformInfo>) contents;
      PublicUtils.log("clear After:" + informsInfo.size());
      informSysAdapter.addAll(informsInfo, true);
      informSysAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showNoData() {
    super.showNoData();
    // Stops the refresh indicator even when a reply has no data, so a pull does not stay stuck
    // refreshing.
    informList.onRefreshComplete();
    // Nothing is left after a clear.
    if ("infoClear".equals(method)) {
      informSysAdapter.addAll(new ArrayList<InformInfo>(), true);
      informSysAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public boolean onOptionsItemSelected(int itemId) {
    switch (itemId) {
      case R.id.clear:
        NetSycTask task = new NetSycTask(mContext, "infoClear");
        // Sends the user id and an empty second argument. The reply is handled under infoClear in
        // showSuccess or showNoData.
        task.execute(spUtile.getUserId(), "");
        break;
    }
    return false;
  }

  @Override
  public void onClick(int id) {
  }


  class NewPushMsgComeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A new system message broadcast reloads the list from page 1, as the first load does.
      mIsUp = false;
      mPage = 1;
      informSysAdapter();
    }
  }

}
