/*
 * Shows a channel's columns as TabPageIndicator tabs over a ViewPager and loads them through
 * ColumnBlf. onActivityCreated reads the arguments, binds the views, wires the adapter and
 * indicator to the pager, then requests data. A Handler receives ColumnBlf's replies, and a
 * COLUMN_LIST reply copies the list into classifyList and refreshes the indicator. Scrolling
 * between pages releases all JCVideoPlayer videos. toggle_drop can be clicked through
 * rl_choose_column and unchecked by back press, but this class sets no checked-change listener on
 * it.
 */
package com.eldero.android.product.base.column.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldero.android.R;
import com.viewpagerindicator.TabPageIndicator;
import com.eldero.android.product.base.column.adapter.ColumnScrollAdapter;
import com.eldero.android.product.base.column.model.ColumnBlf;
import com.eldero.android.product.base.column.model.ColumnEntity;
import com.eldero.android.product.view.widget.ProductTitleBar;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/***
 * Tab滚动类型
 */
public class ColumnScrollFragments extends BackHandledFragment implements ProductTitleBar.OnTopBackImgClickListener {

    private TabPageIndicator indicator;
    private ToggleButton toggle_drop;
    private TextView tv_change;
    private ProductTitleBar titlebar;
    private ToggleButton toggle_edit;
    private String channelId;
    private String title;
    private String showtopbar;
    private ViewPager pager;


    private LinearLayout loading;
    private ProgressBar bar;

    private ColumnScrollAdapter adapter;
    /**
     * Handed to the adapter and afterwards only cleared and refilled in place, never reassigned.
     */
    private List<ColumnEntity> classifyList = new ArrayList<ColumnEntity>();
    private List<ColumnEntity> refreshList = new ArrayList<ColumnEntity>();
    private ColumnBlf classifyService;
    private Handler handler;
    /**
     * Set when a RESOURCE_INFO message arrives; it decides whether an empty column list hides the
     * spinner.
     */
    private boolean requestSuccess = false;
    private FrameLayout dy_frame;
    private FragmentManager fragmentManager;
    private DyFragment dy;
    private View view;
    private RelativeLayout rl_choose_column;
    private int mSelectedTabIndex = 0;
    private int trueTabIndex = 0;
    private boolean autoCloseEditSwitch = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with this themed context lets the inflated views, including the
        // indicator, take R.style.StyledIndicators without changing the activity's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
        // clone the inflater using the ContextThemeWrapper
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        view = localInflater.inflate(R.layout.column_scroll_fragmentnew, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViewById reads values set by prepareParams, and initView and setListener need the
        // bound views.
        prepareParams();
        findViewById();
        initView();
        setListener();
    }

    private void prepareParams() {
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            channelId = bundle.getString("channelId", "");
            title = bundle.getString("title");
            showtopbar = bundle.getString("showtopbar");
        }
    }

    private void findViewById() {
        fragmentManager = getFragmentManager();
        rl_choose_column = (RelativeLayout) view.findViewById(R.id.rl_choose_column);
        pager = (ViewPager) view.findViewById(R.id.pager);
        bar = (ProgressBar) view.findViewById(R.id.content_progressbarloading);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        dy_frame = (FrameLayout) view.findViewById(R.id.dy_frame);
        toggle_drop = (ToggleButton) view.findViewById(R.id.toggle_drop);
        toggle_edit = (ToggleButton) view.findViewById(R.id.toggle_edit);
        tv_change = (TextView) view.findViewById(R.id.tv_change);
        titlebar = (ProductTitleBar) view.findViewById(R.id.titlebar);
        // The title bar shows only when showtopbar is exactly "show".
        if ("show".equals(showtopbar)) {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.showTopView(R.color.white,0, title,R.color.product_main_color, 0);
        } else {
            titlebar.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak") private void initView() {
        // Created on the main thread, so handleMessage runs there and may update views.
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                if (msg.what == ColumnBlf.RESOURCE_INFO) {
                    loading.setVisibility(View.GONE);
                    requestSuccess = true;
                    classifyService.getAllcolInfo(channelId);
                } else if (msg.what == ColumnBlf.COLUMN_LIST) {
                    // An empty list hides the spinner only if RESOURCE_INFO came first. showView
                    // runs either way, so an empty reply clears the tabs.
                    refreshList = (List<ColumnEntity>) msg.obj;
                    if (refreshList.size() > 0) {
                        loading.setVisibility(View.GONE);
                    } else {
                        if (requestSuccess) {
                            bar.setVisibility(View.INVISIBLE);
                        }
                    }
                    showView();
                } else  {
                    // Any other message code hides the loading area if columns are shown, and
                    // otherwise just stops the spinner.
                    if (classifyList.size() > 0) {
                        loading.setVisibility(View.GONE);
                    } else {
                        bar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        adapter = new ColumnScrollAdapter(getChildFragmentManager(),classifyList,getActivity());
        pager.setOffscreenPageLimit(1);//设置ViewPager预加载的Fragment数量，默认为1
        pager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, so it builds its tabs from the
        // adapter's pages.
        indicator.setViewPager(pager);

        // Built after the handler, which it is given to reply through.
        classifyService = new ColumnBlf(getActivity(), handler);
        showFirstView();
    }

    private void setListener() {
        titlebar.setOnTopBackImgClickListener(this);
        rl_choose_column.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggle_drop.performClick();
            }
        });

        // Set on the indicator, which, bound to the pager, passes the pager's page events on to
        // this listener.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int pos) {
                mSelectedTabIndex = pos;
                pager.setCurrentItem(mSelectedTabIndex);
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during any swipe, so every video stops as soon
                // as paging starts, even if the user settles back on the same page.
                JCVideoPlayer.releaseAllVideos();
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void showFirstView() {
        // Shows the loading area and issues both requests; the replies come back through the
        // handler.
        loading.setVisibility(View.VISIBLE);
        classifyService.getAllcolInfo(channelId);
        classifyService.requestAllcolUrl(channelId);
    }

    private void showView() {
        // Refills the adapter's list in place, then notifies the adapter and the indicator.
        classifyList.clear();
        classifyList.addAll(refreshList);
        adapter.notifyDataSetChanged();
        notifyTileAndFragmentChange();

    }

    /**
     * 栏目选择框打开时，返回键先关闭选择框
     * @return 是否已处理返回键
     */
    @Override public boolean onBackPressed() {
        if (toggle_drop.isChecked()) {
            // Here unchecking only flips the toggle, since no listener reacts to it in this class.
            toggle_drop.setChecked(false);
            return true;
        }
        return false;
    }


    @Override public void backPress(String data) {
        // Finishes the hosting activity.
        getActivity().finish();
    }

    private void notifyTileAndFragmentChange() {
        // Makes the indicator rebuild its tabs from the adapter's current pages.
        indicator.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
