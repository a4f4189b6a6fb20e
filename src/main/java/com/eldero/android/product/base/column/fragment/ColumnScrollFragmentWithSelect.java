/*
 * Shows a channel's columns as a scrollable tab row over a ViewPager, with a drop-down panel
 * (DyFragment) for picking, adding and reordering columns. onActivityCreated reads the arguments,
 * binds the views, builds the adapter and a Handler, then asks ColumnBlf for data. ColumnBlf
 * replies through the Handler, and a COLUMN_LIST reply copies its list into classifyList and
 * rebuilds the tabs. toggle_drop shows or hides the panel, and toggle_edit switches it in and out
 * of edit mode; leaving edit mode by hand copies the panel's order back into classifyList, which
 * is the list handed to the adapter and changed by every panel callback.
 */
package com.eldero.android.product.base.column.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldero.android.R;
import com.eldero.android.product.base.column.adapter.ColumnScrollAdapter;
import com.eldero.android.product.base.column.model.ColumnBlf;
import com.eldero.android.product.base.column.model.ColumnEntity;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.view.widget.ProductTitleBar;

import java.util.ArrayList;
import java.util.List;

/***
 * Tab标题滚动类型
 */
public class ColumnScrollFragmentWithSelect extends BackHandledFragment implements ProductTitleBar.OnTopBackImgClickListener {

    private TabLayout tablayout;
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
     * Handed to the adapter at construction and afterwards only cleared and refilled in place,
     * never reassigned, so the adapter keeps the same list object.
     */
    private List<ColumnEntity> classifyList = new ArrayList<ColumnEntity>();
    /**
     * Replaced by reference with the list carried by each COLUMN_LIST message.
     */
    private List<ColumnEntity> refreshList = new ArrayList<ColumnEntity>();
    private ColumnBlf classifyService;
    private Handler handler;
    /**
     * Set when a RESOURCE_INFO message arrives; it decides whether an empty column list should
     * hide the spinner.
     */
    private boolean requestSuccess = false;
    private FrameLayout dy_frame;
    /**
     * Position of the tab the user last selected.
     */
    private int mSelectedTabIndex = 0;
    private int trueTabIndex = 0;
    private FragmentManager fragmentManager;
    private DyFragment dy;
    private View view;
    private RelativeLayout rl_choose_column;
    /**
     * True only while closing the panel turns edit mode off, so that the edit listener skips
     * copying the panel's list back.
     */
    private boolean autoCloseEditSwitch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.column_scroll_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: findViewById reads showtopbar and title set by prepareParams,
        // initView needs the bound views, and setListener needs both the views and the adapter.
        super.onActivityCreated(savedInstanceState);
        prepareParams();
        findViewById();
        initView();
        setListener();
    }

    private void prepareParams() {
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            // channelId defaults to an empty string when absent, while title and showtopbar stay
            // null if missing.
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
        tablayout = (TabLayout) view.findViewById(R.id.ac_tab_layout);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        dy_frame = (FrameLayout) view.findViewById(R.id.dy_frame);
        toggle_drop = (ToggleButton) view.findViewById(R.id.toggle_drop);
        toggle_edit = (ToggleButton) view.findViewById(R.id.toggle_edit);
        tv_change = (TextView) view.findViewById(R.id.tv_change);
        titlebar = (ProductTitleBar) view.findViewById(R.id.titlebar);
        // The title bar shows only when showtopbar is exactly "show"; null or any other value
        // hides it.
        if ("show".equals(showtopbar)) {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.showTopView(R.color.white,0, title,R.color.product_main_color, 0);
        } else {
            titlebar.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak") private void initView() {
        // A Handler built with no arguments uses the looper of the thread creating it, here the
        // main thread, so handleMessage may touch views.
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                // RESOURCE_INFO hides the loading area, records success and asks for the column
                // info again.
                if (msg.what == ColumnBlf.RESOURCE_INFO) {
                    loading.setVisibility(View.GONE);
                    requestSuccess = true;
                    classifyService.getAllcolInfo(channelId);
                } else if (msg.what == ColumnBlf.COLUMN_LIST) {
                    // A non-empty list hides the loading area. An empty one hides only the
                    // spinner, and only if RESOURCE_INFO came first, leaving the loading area in
                    // place. showView runs either way, so an empty reply empties the tabs.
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
                    // Any other message code: if columns are already shown, drop the loading area;
                    // otherwise just stop the spinner.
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

        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tablayout.setupWithViewPager(pager, false);//不自动刷新：Tab 由 setTabsFromPagerAdapter 和 onTabAdd 手动更新

        // Built after the handler because it is given the handler to reply through; showFirstView
        // then needs it.
        classifyService = new ColumnBlf(getActivity(), handler);
        showFirstView();
    }

    private void setListener() {
        titlebar.setOnTopBackImgClickListener(this);
        rl_choose_column.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping anywhere on the row toggles the drop-down just as pressing the toggle
                // would, running its checked-change listener.
                toggle_drop.performClick();
            }
        });

        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mSelectedTabIndex = tab.getPosition();
                pager.setCurrentItem(mSelectedTabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        toggle_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // dy stays null until the panel is first opened, so before that the edit toggle
                // only changes its own state.
                if (dy != null) {//如果fragment已经被创建
                    if (isChecked) {
                        dy.startEditMode();
                    } else {
                        dy.finishEditMode();
                        //只有非自动关闭编辑模式的时候，才允许更新，否则不允许更新
                        if (!autoCloseEditSwitch) {
                            autoCloseEditSwitch = false;
                            // On a manual exit, the panel's current order replaces classifyList in
                            // place, then the adapter and tab row are refreshed. For example, if
                            // the panel returns [B, A, C], the pages and tabs become B, A, C.
                            ArrayList<ColumnEntity> list = dy.update();
                            classifyList.clear();
                            classifyList.addAll(list);
                            adapter.change(classifyList);
                            notifyTileAndFragmentChange();
                        }
                    }
                }
            }
        });

        toggle_drop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //每次打开和关闭的时候重置自动关闭编辑模式开关
                autoCloseEditSwitch = false;
                // One transaction per toggle, with enter and exit animations, committed at the end
                // of this listener.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_up,R.anim.fragment_down);
                if (isChecked) {
                    //下拉框 切换以后底部不可点击
                    BaseConfig.CanClick = false;
                    mBackHandledInterface.setSelectedFragment(ColumnScrollFragmentWithSelect.this);
                    tv_change.setVisibility(View.VISIBLE);
                    tablayout.setVisibility(View.GONE);
                    toggle_edit.setVisibility(View.VISIBLE);
                    trueTabIndex = mSelectedTabIndex;
                    // The panel is created once, on first open, and added into R.id.ca with
                    // channelId as an argument; later opens show the same instance and call
                    // getData() on it.
                    if (dy == null) {
                        dy = new DyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("channelId", channelId);
                        dy.setArguments(bundle);
                        transaction.add(R.id.ca, dy);
                    } else {
                        transaction.show(dy);
                        dy.getData();
                    }
                    // All three panel listeners are set again on every open and act on this
                    // fragment's list, pager and tabs.
                    dy.setOnEditModeChangeListener(new DyFragment.onEditModeChangeNotifyActivityListener() {
                        @Override public void onEditModeChangeNotifyActivity(boolean inEditMode) {
                            if (inEditMode) {
                                tv_change.setText(getString(R.string.drag_sorting));
                            } else {
                                tv_change.setText(getString(R.string.change_column));
                                // Leaving edit mode returns the pager to the first page.
                                pager.setCurrentItem(0);
                            }
                        }
                    });
                    dy.setOnGridItemClickListener(new DyFragment.onGridItemClickListener() {
                        @Override public void onGridItemClick(int position) {
                            // Positions at or past the list size are ignored; with 5 columns,
                            // position 5 does nothing. Otherwise the panel is closed first,
                            // running the close branch, and then the pager moves.
                            if (classifyList != null && classifyList.size() > position) {
                                toggle_drop.setChecked(false);
                                pager.setCurrentItem(position);
                            }
                        }
                    });
                    dy.setOnTabAddListener(new DyFragment.OnTabAddListener() {
                        @Override public void onTabAdd(ColumnEntity entity) {
                            // The entity is appended, the adapter notified, and a matching tab
                            // inserted at the last index without being selected, because the tab
                            // row is not auto-refreshed. With 3 columns, the new tab goes in at
                            // index 3.
                            classifyList.add(entity);
                            adapter.notifyDataSetChanged();
                            tablayout.addTab(tablayout.newTab().setText(entity.getResourceName()), classifyList.size() - 1, false);
                        }
                    });
                    mBackHandledInterface.notifyHomeBottomHide(ColumnScrollFragmentWithSelect.this);
                } else {
                    //上拉框 切换可以底部底部可点击
                    if (toggle_edit.isChecked()) {
                        //标记自动关闭编辑模式
                        autoCloseEditSwitch = true;
                        //如果编辑模式开启则取消
                        toggle_edit.setChecked(false);
                    } else {
                        autoCloseEditSwitch = false;
                    }
                    toggle_edit.setVisibility(View.GONE);
                    mBackHandledInterface.notifyHomeBottomShow(ColumnScrollFragmentWithSelect.this);
                    tv_change.setVisibility(View.GONE);
                    tablayout.setVisibility(View.VISIBLE);
                    transaction.hide(dy);
                    // Clicks are re-enabled once the panel is hidden.
                    BaseConfig.CanClick = true;
                }

                transaction.commit();
            }
        });
    }


    private void showFirstView() {
        // Shows the loading area, then issues both requests; the replies arrive later through the
        // handler.
        loading.setVisibility(View.VISIBLE);
        classifyService.getAllcolInfo(channelId);
        classifyService.requestAllcolUrl(channelId);
    }

    private void showView() {
        // Refills the adapter's list in place, notifies the adapter, and then rebuilds the tabs,
        // which would not update on their own.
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
            // Unchecking runs the close branch of the drop listener, which hides the panel and
            // ends edit mode.
            toggle_drop.setChecked(false);
            return true;
        }
        return false;
    }


    @Override public void backPress(String data) {
        // The title bar's back icon finishes the whole activity, not just this fragment.
        getActivity().finish();
    }

    private void notifyTileAndFragmentChange() {
        // Rebuilds the whole tab row from the adapter's pages, and requestLayout has the
        // scrollable row measured again.
        tablayout.setTabsFromPagerAdapter(adapter);
        tablayout.requestLayout();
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
