/*
 * Shows a paged grid of technicians for one shop or area, and lets the user switch area, switch
 * shop, sort by distance and open a technician's detail screen. onCreate first restores the cached
 * area list and the saved selection into arid, then calls getJishiInfo. That method sends arid,
 * the shop id, a position, the page and the booking time to /Android/Master/getdata, and appends
 * the returned master and shop arrays to list and list_dianpu. Pull-to-refresh, the area radio
 * group and the shop popup each reset or advance pagenum, clear the lists as needed and call
 * getJishiInfo again. The distance checkbox reorders list in place and rebinds the grid.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.DianpuPopAdapter;
import com.bririvo.daiweina.adapter.MeijiaJishiAdapter;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyGridView;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeijiaYuyueJishiActivity extends FragmentActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private TextView title;
    private Button back;
    private Button diqu;
    private SharedPreferences share;
    private MyGridView gridView;
    private PullToRefreshScrollView pull;
    private Button btn_dianpu;
    private PopupWindow pop_dianpu;
    private PopupWindow pop_diqu;
    private RadioGroup rg_diqu;
    // 地区id
    private String arid = "";
    private CheckBox cb_shengxu;
    private Intent intent;

    /**
     * Shop filter sent as "sid"; it starts from the "o_shop" extra and is emptied when the area
     * changes, so the request then covers the whole area.
     */
    private String shop_id = "";
    private String s_name = "";
    // 预约时间
    private String o_maketime = "";
    /**
     * Device identifier from MyUtils.getImei, sent as "yards" with each request.
     */
    private String yards;
    private String lat = "";
    private String lng = "";
    private int distance = 0;
    /**
     * 1-based page number; pull-up increments it and a failed request rolls it back.
     */
    private int pagenum = 1;
    private int perpage = 20;

    /**
     * Technicians shown in the grid, accumulated across pages; grid positions index into this
     * list.
     */
    private List<PathMap> list = new ArrayList<PathMap>();
    /**
     * Shops returned with the technicians, backing the shop popup and the shop-name lookup in
     * onItemClick.
     */
    private List<PathMap> list_dianpu = new ArrayList<PathMap>();
    /**
     * Areas restored from the cached "_diqu_liebiao" JSON; each radio button's id equals its index
     * here.
     */
    private List<PathMap> list_diqu = new ArrayList<PathMap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meijia_yuyue_jishi_layout);
        findView();
        // Runs before the first request so that arid already holds the saved area's ar_id.
        getDiquList();
        getJishiInfo();
    }

    private void findView() {
        back = (Button) findViewById(R.id.top_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.top_title);
        diqu = (Button) findViewById(R.id.top_diqu);
        diqu.setVisibility(View.VISIBLE);
        diqu.setOnClickListener(this);
        share = Common.getSharedPreferences(getApplicationContext());
        // The stored category picks the title; values outside 1–3 leave the layout's title
        // unchanged.
        int w_class = share.getInt("_w_class", 1);
        switch (w_class) {
            case 1:
                title.setText("美甲");
                break;
            case 2:
                title.setText("美睫");
                break;
            case 3:
                title.setText("美容 美体");
                break;

            default:
                break;
        }
        intent = getIntent();
        shop_id = intent.getStringExtra("o_shop");
        s_name = intent.getStringExtra("s_name");
        o_maketime = intent.getStringExtra("o_maketime");
        yards = MyUtils.getImei(getApplicationContext());
        // The cached position is read as "lat,lng"; when it is absent, both stay empty strings.
        String weidujingdu = share.getString("_weidu_jingdu", "");
        if (!weidujingdu.equals("")) {
            String[] wjd = weidujingdu.split(",");
            lat = wjd[0];
            lng = wjd[1];
        }
        cb_shengxu = (CheckBox) findViewById(R.id.meijia_jishi_fragment_shengxu);
        cb_shengxu.setOnCheckedChangeListener(this);
        btn_dianpu = (Button) findViewById(R.id.meijia_jishi_fragment_dianpu);
        btn_dianpu.setText(s_name);
        btn_dianpu.setOnClickListener(this);
        gridView = (MyGridView) findViewById(R.id.meijia_yuyue_jishi_fragment_gv);
        gridView.setOnItemClickListener(this);
        pull = (PullToRefreshScrollView) findViewById(R.id.meijia_jishi_fragment_scorllPull);
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1 and drops both lists, so the response replaces the
                // grid rather than appending to it.
                pagenum = 1;
                list.clear();
                list_dianpu.clear();
                getJishiInfo();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only advances the page; the response is appended to what list already
                // holds.
                ++pagenum;
                getJishiInfo();
            }

        });
    }

    private void getJishiInfo() {
        PathMap map = new PathMap();
        // A "yuyue_num" extra of 2 switches the request to the coordinates stored under
        // "lan_jishi" and "lng_jishi" (default "0") instead of the cached device position.
        int yuyue_num = getIntent().getIntExtra("yuyue_num", 0);
        map.put("arid", arid);
        map.put("yards", yards);
        if (yuyue_num == 2) {
            map.put("lat", share.getString("lan_jishi", "0"));
            map.put("lng", share.getString("lng_jishi", "0"));
        } else {
            map.put("lat", lat);
            map.put("lng", lng);
        }
        map.put("distance", distance);
        map.put("pagenum", pagenum);
        map.put("perpage", perpage);
        map.put("sid", shop_id);

        // The booking time is sent only when present, with all spaces removed.
        if (!"".equals(o_maketime) && o_maketime != null) {
            map.put("o_maketime", o_maketime.replace(" ", ""));
        }
        MyUtils.httpGet(getApplicationContext(),
                "/Android/Master/getdata", map, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.v("技师列表获取失败", msg);
                        pull.onRefreshComplete();
                        MyToast.show(getApplicationContext(), msg);
                        // Rolls the page back so the next pull-up asks for the same page again;
                        // for example, a failed page 3 leaves pagenum at 2, while page 1 stays 1.
                        if (pagenum > 1) {
                            --pagenum;
                        } else {
                            pagenum = 1;
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.v("技师列表信息", responseInfo.result);
                        // The response is read as show_data.master (technicians) and
                        // show_data.shop (shops); either may be missing and is then skipped.
                        PathMap map = new PathMap(responseInfo.result)
                                .getPathMap("show_data");
                        List<PathMap> master = map.getList("master",
                                PathMap.class);
                        List<PathMap> shop = map
                                .getList("shop", PathMap.class);
                        if (null != master) {
                            list.addAll(master);
                        }
                        if (null != shop) {
                            list_dianpu.addAll(shop);
                        }
                        // The shop popup is rebuilt on every response so that it reflects the
                        // current list_dianpu.
                        pop_dianpu = initDianpuPop(list_dianpu);
                        // A new adapter over the whole accumulated list is set each time.
                        MeijiaJishiAdapter adapter = new MeijiaJishiAdapter(
                                getApplicationContext(), list);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        pull.onRefreshComplete();
                    }
                });
    }

    @SuppressLint("InflateParams")
    public PopupWindow initDianpuPop(List<PathMap> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.dianpu_pop, null);
        PopupWindow pop = new PopupWindow(view, 200, LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(android.R.style.Animation_Dialog);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setContentView(view);
        ListView lv = (ListView) view.findViewById(R.id.dianpu_pop_lv);
        DianpuPopAdapter adapter = new DianpuPopAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                shop_id = "";
                pop_dianpu.dismiss();
                // The row position indexes list_dianpu, the same list the adapter was built from
                // in getJishiInfo.
                btn_dianpu.setText(list_dianpu.get(position).getString("s_name"));
                shop_id = list_dianpu.get(position).getString("s_id");
                // Changing shop restarts paging and clears both lists before refetching.
                pagenum = 1;
                MeijiaYuyueJishiActivity.this.list.clear();
                list_dianpu.clear();
                getJishiInfo();
            }
        });
        return pop;
    }

    private void getDiquList() {
        // Builds the area popup only when an area list was cached; otherwise pop_diqu stays null
        // and the area button does nothing.
        if (!"".equals(share.getString("_diqu_liebiao", ""))) {
            PathMap result = new PathMap(share.getString("_diqu_liebiao", ""));
            if (result != null) {
                List<PathMap> show_data = result.getList("show_data", PathMap.class );
                list_diqu.addAll(show_data);
                pop_diqu = initDiquPop(list_diqu);
            }
        }
    }

    @SuppressLint("InflateParams")
    public PopupWindow initDiquPop(List<PathMap> list) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.diqu_pop, null);
        PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(android.R.style.Animation_Dialog);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setContentView(view);
        rg_diqu = (RadioGroup) view.findViewById(R.id.diqu_pop_rg);
        addRadio(list);
        return pop;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    private void addRadio(List<PathMap> path) {
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());
        for (int i = 0; i < path.size(); i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.diqu_radio,
                    null);
            rb.setId(i);
            rb.setText(path.get(i).getString("ar_name"));
            rg_diqu.addView(rb);
        }

        // Restores the saved index (default 0), which must lie within the list; because index 0 is
        // read by default, at least one area is required.
        int checks = share.getInt("_diqu_checked_id", 0);
        rg_diqu.check(checks);
        arid = list_diqu.get(checks).getString("ar_id");
        diqu.setText(path.get(checks).getString("ar_name"));

        // The listener is attached after the restoring check(), so restoring the selection does
        // not fire a refetch.
        rg_diqu.setOnCheckedChangeListener(checked_diqu);
    }

    /**
     * On a new area this clears the shop filter and shop label, restarts at page 1 and refetches,
     * then stores both the index and the area's ar_id in preferences for the next launch.
     */
    RadioGroup.OnCheckedChangeListener checked_diqu = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            btn_dianpu.setText("请选择店铺");
            diqu.setText(list_diqu.get(checkedId).getString("ar_name"));
            arid = list_diqu.get(checkedId).getString("ar_id");
            shop_id = "";
            pagenum = 1;
            list.clear();
            list_dianpu.clear();
            getJishiInfo();
            diqu.setText(list_diqu.get(checkedId).getString("ar_name"));
            share.edit().putInt("_diqu_checked_id", checkedId).commit();
            share.edit()
                    .putString("_diqu_checked",
                            list_diqu.get(checkedId).getString("ar_id"))
                    .commit();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_diqu:
                if (pop_diqu != null) {
                    pop_diqu.showAsDropDown(v);
                }
                break;
            case R.id.meijia_jishi_fragment_dianpu:
                // An empty shop list shows a toast; the popup still opens if one was built.
                if (list_dianpu.size() == 0) {
                    MyToast.show(getApplicationContext(), "该地区暂无店铺");
                }
                if (pop_dianpu != null) {
                    pop_dianpu.showAsDropDown(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked sorts by distance ascending; unchecked sorts ascending and then reverses,
        // putting the farthest first.
        if (isChecked) {
            julipaixu();
        } else {
            julipaixu();
            Collections.reverse(list);
        }

        MeijiaJishiAdapter adapter = new MeijiaJishiAdapter(
                MeijiaYuyueJishiActivity.this, list);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Scratch copy used by julipaixu while sorting.
     */
    List<PathMap> list_juli = new ArrayList<PathMap>();
    List<PathMap> list2 = new ArrayList<PathMap>();

    /**
     * 距离排序
     */
    private void julipaixu() {
        // Exchange sort on "d_distance" parsed as a double. For example, distances 3,1,2 become
        // 1,3,2 when i=0 swaps with j=1, then 1,2,3 when i=1 swaps with j=2. A non-numeric
        // distance makes parseDouble throw.
        list_juli.clear();
        list_juli.addAll(list);
        int size = list_juli.size();
        double ii, jj;
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                ii = Double.parseDouble(list_juli.get(i).getString("d_distance"));
                jj = Double.parseDouble(list_juli.get(j).getString("d_distance"));
                if (ii > jj) {
                    PathMap mapi = list_juli.get(i);
                    PathMap mapj = list_juli.get(j);
                    // Removing and reinserting at i leaves index j unchanged because i < j, so the
                    // two remove/add pairs swap the elements.
                    list_juli.remove(i);
                    list_juli.add(i, mapj);
                    list_juli.remove(j);
                    list_juli.add(j, mapi);
                }
            }
        }
        list.clear();
        list.addAll(list_juli);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        Intent intent = new Intent(this, MeijiaYuyueJishiDetailActivity.class);
        intent.putExtra("ma_id", list.get(position).getString("ma_id"));
        intent.putExtra("name", list.get(position).getString("name"));
        intent.putExtra("ma_photo", list.get(position).getString("ma_photo"));
        intent.putExtra("o_maketime", o_maketime);
        String sid = list.get(position).getString("s_id");
        // The shop name is looked up by the technician's s_id in list_dianpu; the last match wins,
        // and the name stays empty when nothing matches.
        String s_name = "";
        for (int i = 0; i < list_dianpu.size(); i++) {
            if (list_dianpu.get(i).getString("s_id").equals(sid)) {
                s_name = list_dianpu.get(i).getString("s_name");
            }
        }
        intent.putExtra("s_id", list.get(position).getString("s_id"));
        intent.putExtra("s_name", s_name);
        startActivity(intent);
    }
}
