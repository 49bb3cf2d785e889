package com.bririvo.daiweina.gonggong;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.util.PathMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局公用地区弹出窗口
 *
 */
public class DiquGonggong {

	private RadioGroup rg_diqu;
	private SharedPreferences share;
	private Context context;

	/**
	 * Keeps the context for inflating the popup and radio buttons, and caches the shared
	 * preferences read by getDiquList and addRadio.
	 */
	public DiquGonggong(Context context){
		this.context = context;
		share = Common.getSharedPreferences(context);
	}

	/**
	 * 获取地区数据
	 */
	public List<PathMap> getDiquList(){
		List<PathMap> list = new ArrayList<PathMap>();
		// When nothing is stored under _diqu_liebiao, the stored JSON is not parsed and an empty
		// list is returned.
		if(!"".equals(share.getString("_diqu_liebiao", ""))){
			PathMap result = new PathMap(share.getString("_diqu_liebiao", ""));
			if(result!=null){
				List<PathMap> show_data = result.getList("show_data", PathMap.class);
				list.addAll(show_data);
			}
		}
		return list;
	}

	/**
	 * 地区窗口
	 */
	public PopupWindow initDiquPop(List<PathMap> list){
		//加载view
		View view = LayoutInflater.from(context).inflate(R.layout.diqu_pop, null);
		PopupWindow pop = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup needs a background drawable for outside touches to dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);

		//单选组
		rg_diqu = (RadioGroup) view.findViewById(R.id.diqu_pop_rg);

		//添加单选组
		addRadio(list);
		return pop;
	}
	/**
	 * 初始化单选组
	 * @param list
	 */
	private String addRadio(List<PathMap> list) {
		RadioButton rb;
		LayoutInflater inflater = LayoutInflater.from(context);
		//加载地区
		for(int i=0;i<list.size();i++){
			rb = (RadioButton) inflater.inflate(R.layout.diqu_radio, null);
			// Each button's id is its list position, so the stored _diqu_checked_id value can be
			// passed to check() and also used as a list index.
			rb.setId(i);
			rb.setText(list.get(i).getString("ar_name"));
			//单选添加到单选组
			rg_diqu.addView(rb);
		}
		// With no stored selection, the first region, index 0, is checked. _diqu_checked holds the
		// region's ar_id as a string; the index is _diqu_checked_id.
		int checkedId = share.getInt("_diqu_checked_id", 0);
		rg_diqu.check(checkedId);
		// The listener is attached after check(), so the initial selection does not reach it.
		rg_diqu.setOnCheckedChangeListener(listener);
		// An empty list, or an index past the end of a shorter list, checks nothing and names no
		// region.
		return checkedId < list.size() ? list.get(checkedId).getString("ar_name") : "";
	}

	/**
	 * 地区选择监听器
	 */
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		}
	};

}
