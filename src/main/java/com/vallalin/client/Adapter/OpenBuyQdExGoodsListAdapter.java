/*
 * Binds a list of goods records to an expandable list that animates opening and closing, and turns
 * the plus and minus taps on each row into cart callbacks. A record with exactly one wholesale
 * entry is drawn entirely in its group row, with its own quantity buttons and no children. A
 * record with any other number of entries gets an expand toggle, and each entry becomes a child
 * row. Quantities shown on rows are looked up by wholesale_id in a cart copy that each group view
 * rebuilds from the caller's cart list, and a tap on a plus button also flies a ball image from
 * the button toward the cart view. setContent and setData must run before the list asks for counts
 * or views, and the three listeners must be set before any button is tapped, because each is used
 * directly.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.OfenBuyGoodsListModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class OpenBuyQdExGoodsListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	/**
	 * The Activity supplies the layout inflater, the Glide context, toasts, the network check, and
	 * the window whose decor view hosts the ball overlay.
	 */
	private Activity mcontext;
	/**
	 * Each element is one group, and its getWholesale() list supplies both the single-entry row
	 * and the child rows.
	 */
	private ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss;
	/**
	 * setAnim reads only this view's vertical window coordinate as the ball's landing height; the
	 * horizontal landing point comes from the screen width.
	 */
	private View view_tag1;  // 购物车view
	/**
	 * Holds the overlay most recently created by setAnim, and each animation replaces it.
	 */
	private ViewGroup anim_mask_layout;
	/**
	 * The caller's cart list, held by reference; getGroupView copies it into cartgoodsBeanLists
	 * whenever key is non-empty.
	 */
	private List<GoodsBean> cartgoodslists;
	/**
	 * The adapter's own cart copy, searched by wholesale_id for quantities and volume prices. It
	 * is emptied when key is empty, so every row then shows 0. getRealChildView reads it as the
	 * last getGroupView left it and does not refresh it.
	 */
	private List<GoodsBean> cartgoodsBeanLists = new ArrayList<GoodsBean>();
	public OnSelectedListenersdelcart onSelectedListenersdelcart;
	public OnSelectedListenersaddcart onSelectedListenersaddcart;
	public OnQuxiaoListenersdelcart onQuxiaoListenersdelcart;
	/**
	 * An empty key makes the plus and minus buttons show the login toast, and it leaves the cart
	 * copy empty. It must not be null, because every check calls key.equals.
	 */
	private String key = "";
	/**
	 * The list whose groups the toggle image expands and collapses with animation.
	 */
	private AnimatedExpandableListView my_ExpandListView;
	
	/**
	 * The same default drawable is shown while a thumbnail loads and when it fails.
	 */
	RequestOptions options = new RequestOptions()
			.centerCrop()
			.placeholder(R.drawable.img_alldefault)
			.error(R.drawable.img_alldefault);

	/**
	 * Keeps the caller's list itself rather than a copy, and does not refresh the view; the caller
	 * has to notify the adapter after changing it.
	 */
	public void setData(ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss) {
		this.goodsBeanlistsss = goodsBeanlistsss;  //清单商品数据
	}

	public void setkey(String key) {
		this.key= key;
	}

	/**
	 * Must be non-null once key is non-empty, because getGroupView then passes it to addAll.
	 */
	public void setCartData(List<GoodsBean> cartgoodslists) {
		this.cartgoodslists = cartgoodslists;  //购物车商品数据
	}

	/**
	 * Must be called before any view is built or any plus tap happens, because inflation, the
	 * toggle and the ball animation all use these three references.
	 */
	public void setContent(Activity context, View view_tag1, AnimatedExpandableListView my_ExpandListView) {
		this.mcontext = context;
		this.view_tag1 = view_tag1;   //购物车view
		this.my_ExpandListView = my_ExpandListView;
	}
	


	@Override
	public int getGroupCount() {
		// Throws if setData has not been called, since the list is read without a null check.
		return goodsBeanlistsss.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// A record with one wholesale entry shows that entry in the group row, so it reports 0
		// children. A record with 3 entries reports 3 children, and an empty wholesale list
		// reports 0.
		return goodsBeanlistsss.get(groupPosition).getWholesale().size()==1?0:goodsBeanlistsss.get(groupPosition).getWholesale().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return goodsBeanlistsss.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition indexes the wholesale list directly, which matches the count from
		// getRealChildrenCount whenever there are at least two entries.
		return goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions: a group's id is its index, and a child's id is its index within its
		// group, so the same child id appears under different groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds the header row for one record and rebinds every field and listener each time, because
	 * recycled rows keep whatever state the previous record left on them.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The row is inflated without a parent, and its holder is kept in the tag so a
			// recycled row skips the findViewById calls.
			convertView = mcontext.getLayoutInflater().inflate(R.layout.item_qingdangoodlist, null);
			viewHolder.tv_biggoodname = (TextView) convertView.findViewById(R.id.tv_biggoodname);
			viewHolder.iv_huishou = convertView.findViewById(R.id.iv_huishou);
			viewHolder.iv_goodimg = convertView.findViewById(R.id.iv_goodimg);
			
			viewHolder.tv_bigchutag = (TextView) convertView.findViewById(R.id.tv_bigchutag);
			viewHolder.tv_biggoodsprice = (TextView) convertView.findViewById(R.id.tv_biggoodsprice);
			viewHolder.tv_bigdanwei = (TextView) convertView.findViewById(R.id.tv_bigdanwei);
			viewHolder.iv_number1 = convertView.findViewById(R.id.iv_number1);

			viewHolder.rl_addsinglegood = (RelativeLayout) convertView.findViewById(R.id.rl_addsinglegood);
			viewHolder.number_bigadd = (ImageView) convertView.findViewById(R.id.number_bigadd);
			viewHolder.number_bigreduce = (ImageView) convertView.findViewById(R.id.number_bigreduce);
			viewHolder.goods_bignums = (TextView) convertView.findViewById(R.id.goods_bignums);
			viewHolder.tr_bigrow1 = convertView.findViewById(R.id.tr_bigrow1);
			viewHolder.tv_bigcurrentprice = convertView.findViewById(R.id.tv_bigcurrentprice);
			viewHolder.tv_bigpjdanwei = convertView.findViewById(R.id.tv_bigpjdanwei);
			viewHolder.tv_bigstartnum = convertView.findViewById(R.id.tv_bigstartnum);
			
			viewHolder.tv_miaosu = convertView.findViewById(R.id.tv_miaosu);
			
			viewHolder.ll_bigtagshow = convertView.findViewById(R.id.ll_bigtagshow);
			viewHolder.rl_bigmjshow = convertView.findViewById(R.id.rl_bigmjshow);
			viewHolder.tv_bigmjmiaosu = convertView.findViewById(R.id.tv_bigmjmiaosu);
			viewHolder.rl_bigyajshow = convertView.findViewById(R.id.rl_bigyajshow);
			viewHolder.tv_bigyajmiaosu = convertView.findViewById(R.id.tv_bigyajmiaosu);
			
			viewHolder.view_first = convertView.findViewById(R.id.view_first);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cart copy is rebuilt from the caller's list on every group bind, so quantities
		// follow the latest setCartData without any other refresh call.
		if(key.equals("")){
			cartgoodsBeanLists.clear();
		}else{
			cartgoodsBeanLists.clear();
			this.cartgoodsBeanLists.addAll(cartgoodslists);
		}
		viewHolder.tv_biggoodname.setText(goodsBeanlistsss.get(groupPosition).getGoods_name());
		if (groupPosition==0) {  //第一个组不显示分割线
			viewHolder.view_first.setVisibility(View.GONE);
		} else  {
			viewHolder.view_first.setVisibility(View.VISIBLE);
		} 
		
		// Glide loads the record's thumbnail into the image, applying the crop and fallback
		// drawables from options.
		Glide.with(mcontext).load(goodsBeanlistsss.get(groupPosition).getThumb()).apply(options).into(viewHolder.iv_goodimg);
		
		// The toggle listener is set again on each bind so that it captures this row's
		// groupPosition rather than the position of the row it was recycled from.
		viewHolder.iv_number1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (my_ExpandListView.isGroupExpanded(groupPosition)) {
					my_ExpandListView.collapseGroupWithAnimation(groupPosition);
				} else {
					my_ExpandListView.expandGroupWithAnimation(groupPosition);
				}
			}
		});
		
		// These lines reset the row to its multi-entry look before the branch below, so a recycled
		// single-entry row does not keep showing its buttons or price row.
		viewHolder.iv_number1.setVisibility(View.VISIBLE);
		viewHolder.rl_addsinglegood.setVisibility(View.GONE);
		viewHolder.goods_bignums.setVisibility(View.INVISIBLE);
		viewHolder.number_bigreduce.setVisibility(View.INVISIBLE);
		
		
		viewHolder.tr_bigrow1.setVisibility(View.GONE);
		viewHolder.tv_bigstartnum.setVisibility(View.GONE);
		
		//商品描述
		String brief = goodsBeanlistsss.get(groupPosition).getBrief();
		// The brief must be non-null, because equals is called on it; an empty brief hides the
		// description line.
		if (!brief.equals("")) {
			viewHolder.tv_miaosu.setVisibility(View.VISIBLE);
			viewHolder.tv_miaosu.setText(brief);
		} else  {
			viewHolder.tv_miaosu.setVisibility(View.GONE);
		}
		
		//判断是否有规格
		if (goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1) {
			// With one wholesale entry the toggle is hidden and disabled, and the row shows that
			// entry's tag, unit, price, quantity buttons and minimum order directly.
			viewHolder.iv_number1.setClickable(false);
			viewHolder.iv_number1.setVisibility(View.GONE);
			viewHolder.rl_addsinglegood.setVisibility(View.VISIBLE);
			
			viewHolder.tr_bigrow1.setVisibility(View.VISIBLE);
			
			//出售标签
			viewHolder.tv_bigchutag.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getP_tag());
			//单位
			viewHolder.tv_bigdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getEvery_unit());
			
			viewHolder.tv_bigpjdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPinjie());
			
			// The loop scans the whole cart copy, so if two cart items share this wholesale_id,
			// the later one's number and prices win.
			int addbignumber0 = 0;
			String getWholesale_id0 = goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id();
			String mj_unit_price = "";
			String mj_wholesale_price = "";
			for (int i = 0; i < cartgoodsBeanLists.size(); i++) {
				if (cartgoodsBeanLists.get(i).getWholesale_id().equals(getWholesale_id0)) {  
					addbignumber0 =  cartgoodsBeanLists.get(i).getNumber();
				}
				// Cart prices are taken only when the entry's is_volume is "1", since the cart
				// item then carries the price after the volume rule is applied.
				if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1")) {
					if (cartgoodsBeanLists.get(i).getWholesale_id().equals(getWholesale_id0)) {  
						mj_wholesale_price =  cartgoodsBeanLists.get(i).getWholesale_price();
						mj_unit_price =  cartgoodsBeanLists.get(i).getGoods_price();
					}
				} 
			}
			
			// Cart prices replace catalog prices only for a volume entry that is already in the
			// cart. For example, is_volume "1" with 3 in the cart shows the cart's goods_price and
			// wholesale_price, while 0 in the cart falls back to unit_price and wholesale_price.
			if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") && addbignumber0 >0 ) {
				//原价
				viewHolder.tv_bigcurrentprice.setText("￥"+mj_unit_price);
				
				//单价
				viewHolder.tv_biggoodsprice.setText("￥"+mj_wholesale_price);
			}else {
				//原价
				viewHolder.tv_bigcurrentprice.setText("￥"+goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit_price());
				
				//单价
				viewHolder.tv_biggoodsprice.setText("￥"+goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_price());
			}
			
			// The text is "0" when the item is not in the cart; the plus handler checks for that
			// exact text to know this is a first add.
			if (addbignumber0 > 0) {
				viewHolder.number_bigreduce.setVisibility(View.VISIBLE);
				viewHolder.goods_bignums.setVisibility(View.VISIBLE);
				viewHolder.goods_bignums.setText(""+addbignumber0+"");					
			}else {
				viewHolder.goods_bignums.setText(""+0+"");
			}
			
			// start_num is parsed as an integer and throws on non-numeric text. A value such as
			// "5" shows 5, then the unit, then the 起批 suffix, while 1 or less hides the line.
			if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num()) >1) {
				viewHolder.tv_bigstartnum.setVisibility(View.VISIBLE);
				viewHolder.tv_bigstartnum.setText(""+ goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num()+ goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit() +"起批");
			} else {
				viewHolder.tv_bigstartnum.setVisibility(View.GONE);
			}
			
		}else{
			// With zero or several entries the row shows record-level tag, price range and unit,
			// and leaves ordering to the child rows.
			viewHolder.iv_number1.setClickable(true);
			viewHolder.iv_number1.setVisibility(View.VISIBLE);
			viewHolder.rl_addsinglegood.setVisibility(View.GONE);
			viewHolder.goods_bignums.setVisibility(View.INVISIBLE);
			viewHolder.number_bigreduce.setVisibility(View.INVISIBLE);
			
			viewHolder.tr_bigrow1.setVisibility(View.GONE);
			viewHolder.tv_bigstartnum.setVisibility(View.GONE);
			
			//出售标签
			viewHolder.tv_bigchutag.setText(goodsBeanlistsss.get(groupPosition).getP_tag());
			//单价
			viewHolder.tv_biggoodsprice.setText(goodsBeanlistsss.get(groupPosition).getPrice_range());
			//单位
			viewHolder.tv_bigdanwei.setText(goodsBeanlistsss.get(groupPosition).getEvery_unit());
		}
		
		// The tag strip shows when the single entry has a volume rule or a positive package price.
		// Both tag lines are cleared for multi-entry records, and package_price must parse as a
		// double.
		if (goodsBeanlistsss.get(groupPosition).getWholesale().size()==1) {
			if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") ||Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price())>0) {
				viewHolder.ll_bigtagshow.setVisibility(View.VISIBLE);
			}else {
				viewHolder.ll_bigtagshow.setVisibility(View.GONE);
			}
			
			if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1")) {
				viewHolder.rl_bigmjshow.setVisibility(View.VISIBLE);
				viewHolder.tv_bigmjmiaosu.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getVolume_title());
			} else{
				viewHolder.tv_bigmjmiaosu.setText("");
				viewHolder.rl_bigmjshow.setVisibility(View.GONE);
			}
			
			// A positive package price shows a line built from 单件, the package name, 押金￥ and the
			// price.
			if (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price())>0) {
				viewHolder.rl_bigyajshow.setVisibility(View.VISIBLE);
				viewHolder.tv_bigyajmiaosu.setText("单件"+goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_name()+"押金￥"+goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price());
			} else {
				viewHolder.tv_bigyajmiaosu.setText("");
				viewHolder.rl_bigyajshow.setVisibility(View.GONE);
			}
		}else{
			viewHolder.ll_bigtagshow.setVisibility(View.GONE);
			viewHolder.tv_bigmjmiaosu.setText("");
			viewHolder.rl_bigmjshow.setVisibility(View.GONE);
			viewHolder.tv_bigyajmiaosu.setText("");
			viewHolder.rl_bigyajshow.setVisibility(View.GONE);
		}
		
		
		
		// The toggle's background follows the expanded state passed in by the list, so it flips
		// when the list rebinds the group.
		if (isExpanded) {
			viewHolder.iv_number1.setBackgroundResource(R.drawable.img_shouqi);
		} else {
			viewHolder.iv_number1.setBackgroundResource(R.drawable.img_xuanguige);
		}
		
		// Pressing plus checks the network first and then the login key, and stops with a toast if
		// either fails. This button is visible only in the single-entry layout, so wholesale entry
		// 0 is that row's sole entry.
		viewHolder.number_bigadd.setOnClickListener(new View.OnClickListener() {   //点击加号，增加购物车商品数量
			
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mcontext) == 0) {
					ToastUtil.show(mcontext,"请连接网络");
				} else if (key.equals("")) { 
					ToastUtil.show(mcontext,"请先登录");
				} else {
					// numtag is the amount added by this tap. It is "1" except on a first add with
					// a minimum above one, where it is the minimum.
					String addnumtag = "1";
					// 如果没有选择数量，点击添加按钮的时候，弹出默认数量
					if (viewHolder.goods_bignums.getText().toString().equals("0")) {
						viewHolder.number_bigreduce.setAnimation(getShowAnimation());
						viewHolder.number_bigreduce.setVisibility(View.VISIBLE);
						viewHolder.goods_bignums.setVisibility(View.VISIBLE);
						if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num()) > 1) {
							viewHolder.goods_bignums.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num());
							addnumtag= goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num();
						} else {
							viewHolder.goods_bignums.setText("1");
							}
						} else {
						String numberStr = viewHolder.goods_bignums.getText().toString().trim();
						if (!TextUtils.isEmpty(numberStr)) {
							int number = Integer.parseInt(numberStr);
							number = number + 1;
							viewHolder.goods_bignums.setText(String.valueOf(number));
						}
					}
					//动画
					int[] loc1 = new int[2];
					// loc1 is used only for the log lines; the ball's start point is taken from v,
					// which is this same plus button.
					viewHolder.number_bigadd.getLocationInWindow(loc1);
					for (int k = 0; k < loc1.length; k++) {
						Log.i("fyg", String.valueOf(loc1[k]));
					}

					int[] startLocation = new int[2];// 起点坐标
					v.getLocationInWindow(startLocation);
					ImageView ball = new ImageView(mcontext);// 飞向购物车的小球
					ball.setImageResource(R.drawable.img_number3);// 设置小球的图片
					// The ball flies regardless of what the listener later does with the cart.
					setAnim(ball, startLocation);// 开始执行动画

					// The callback runs after the text has been updated, so currentnums carries
					// the new count, for example "7" after 6 plus one.
					onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), addnumtag, viewHolder.goods_bignums.getText().toString());
					}
				}
		});
		
		// Pressing minus runs the same network and login checks, then either removes the item or
		// lowers the count by one.
		viewHolder.number_bigreduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mcontext) == 0) {
					ToastUtil.show(mcontext,"请连接网络");
				} else if (key.equals("")) { 
					ToastUtil.show(mcontext,"请先登录");
				} else {
					String numberStr = viewHolder.goods_bignums.getText().toString();
					if (!TextUtils.isEmpty(numberStr)) {
						int number = Integer.parseInt(numberStr);
						// Dropping to zero happens at a count of 1 or at exactly the minimum
						// order, and the listener then receives "-2". For example, with start_num
						// "6", a count of 6 sends "-2" and a count of 8 sends "7".
						if (number == 1) {
	                        viewHolder.number_bigreduce.setAnimation(getHiddenAnimation());
							viewHolder.number_bigreduce.setVisibility(View.GONE);
							viewHolder.goods_bignums.setText("0");
							viewHolder.goods_bignums.setVisibility(View.GONE);
							onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), "-2");
						} else if (number == Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num())) {
							viewHolder.number_bigreduce.setAnimation(getHiddenAnimation());
							viewHolder.number_bigreduce.setVisibility(View.GONE);
							viewHolder.goods_bignums.setText("0");
							viewHolder.goods_bignums.setVisibility(View.GONE);
							onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), "-2");
						} else {
							// Otherwise the new, lower count is written first and then passed as
							// the numtag argument.
							number = number - 1;
							viewHolder.goods_bignums.setText(String.valueOf(number));
							onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(),viewHolder.goods_bignums.getText().toString());
						}
					}
				}
			}
		});
		
		
		viewHolder.iv_huishou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recycle icon reports only the record's goods_id; what that removes is left
				// to the listener.
				onQuxiaoListenersdelcart.onQuxiaoListenersdelcart(goodsBeanlistsss.get(groupPosition).getGoods_id());
			}
		});
		return convertView;
	}

    /**
     * Group rows and child rows share one holder class: getGroupView fills the big fields and
     * getRealChildView fills the child fields. A holder taken from a tag is therefore used only
     * with the layout that created it.
     */
    class ViewHolder{
    	 private TextView tv_biggoodname;
    	 private ImageView iv_goodimg;
    	 private ImageView iv_huishou;
    	 
    	 private TextView tv_bigchutag;
    	 private TextView tv_biggoodsprice;
    	 private TextView tv_bigdanwei;
     	 private ImageView iv_number1;
     	 
     	 private RelativeLayout rl_addsinglegood;
    	 private ImageView number_bigadd;
    	 private ImageView number_bigreduce;
    	 private TextView goods_bignums;
    	 private TableRow tr_bigrow1;
    	 private TextView tv_bigcurrentprice;
    	 private TextView tv_bigpjdanwei;
    	 private TextView tv_bigstartnum;

    	 private TextView tv_miaosu;
    		
    	 private LinearLayout ll_bigtagshow;
    	 private TableRow rl_bigmjshow;
    	 private TextView tv_bigmjmiaosu;
    	 private TableRow rl_bigyajshow;
    	 private TextView tv_bigyajmiaosu;
    	 private View view_first;

    	 private TextView goods_childnums;
    	 private ImageView number_childadd;
    	 private ImageView number_childreduce;
    	 private TextView tv_goodscurrentprice;
    	 private TextView tv_pjdanwei;
    	 private TextView tv_childstartnum;
    	 private TextView tv_chutag;

    	 private TextView tv_goodsunilrice;
    	 private TextView tv_danwei;
    	 private TextView tv_marketprice;

    	 private LinearLayout ll_childtagshow;
    	 private TableRow rl_childmjshow;
    	 private TextView tv_mjmiaosu;
    	 private TableRow rl_childyajshow;
    	 private TextView tv_yajmiaosu;
    }
    
	/**
	 * Binds one wholesale entry as a child row, repeating the single-entry pricing, minimum-order,
	 * tag and quantity logic with childPosition instead of 0.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getRealChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder1;

        if (convertView == null) {
           viewHolder1 = new ViewHolder();
           // The child layout is inflated without a parent, and its holder is stored in the tag
           // just as for group rows.
           convertView = mcontext.getLayoutInflater().inflate(R.layout.item_childgoodlist, null);
           viewHolder1.tv_goodscurrentprice = convertView.findViewById(R.id.tv_goodscurrentprice);
           viewHolder1.number_childadd = (ImageView) convertView.findViewById(R.id.number_childadd);
           viewHolder1.number_childreduce = (ImageView) convertView.findViewById(R.id.number_childreduce);
           viewHolder1.goods_childnums = convertView.findViewById(R.id.goods_childnums);
           
           viewHolder1.tv_pjdanwei = convertView.findViewById(R.id.tv_pjdanwei);
           viewHolder1.tv_childstartnum = convertView.findViewById(R.id.tv_childstartnum);
           viewHolder1.tv_chutag = convertView.findViewById(R.id.tv_chutag);
           viewHolder1.tv_goodsunilrice = convertView.findViewById(R.id.tv_goodsunilrice);
           viewHolder1.tv_danwei = convertView.findViewById(R.id.tv_danwei);
           viewHolder1.tv_marketprice = convertView.findViewById(R.id.tv_marketprice);
          
           viewHolder1.ll_childtagshow = convertView.findViewById(R.id.ll_childtagshow);
           viewHolder1.rl_childmjshow = convertView.findViewById(R.id.rl_childmjshow);
           viewHolder1.tv_mjmiaosu = convertView.findViewById(R.id.tv_mjmiaosu);
           viewHolder1.rl_childyajshow = convertView.findViewById(R.id.rl_childyajshow);
           viewHolder1.tv_yajmiaosu = convertView.findViewById(R.id.tv_yajmiaosu);
           
           convertView.setTag(viewHolder1);
           } else { 
              viewHolder1 = (ViewHolder) convertView.getTag();
            }

	    // The minimum-order line follows the same rule as the group row: a start_num above 1 shows
	    // the minimum, the unit and 起批, and anything else hides it.
	    viewHolder1.tv_pjdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPinjie());
	    
	    //起批
	    if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num()) >1) {
	    	viewHolder1.tv_childstartnum.setVisibility(View.VISIBLE);
	    	viewHolder1.tv_childstartnum.setText(""+ goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num()+ goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getUnit() +"起批");
		} else {
			viewHolder1.tv_childstartnum.setVisibility(View.GONE);
		}
	    
	    viewHolder1.tv_chutag.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getP_tag());
	    
	    viewHolder1.tv_danwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getEvery_unit());
	    // The market price is always prefixed with ￥; the group row never shows this field.
	    viewHolder1.tv_marketprice.setText("￥"+goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getMarket_price());
	    
	    
	    // The tag strip appears when either a volume rule or a positive package price applies, and
	    // each of the two lines below is then shown or cleared on its own.
	    if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1") || Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price())>0) {
	    	viewHolder1.ll_childtagshow.setVisibility(View.VISIBLE);
		}else {
			viewHolder1.ll_childtagshow.setVisibility(View.GONE);
		}
		
		if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1")) {
			viewHolder1.rl_childmjshow.setVisibility(View.VISIBLE);
			viewHolder1.tv_mjmiaosu.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getVolume_title());
		} else{
			viewHolder1.tv_mjmiaosu.setText("");
			viewHolder1.rl_childmjshow.setVisibility(View.GONE);
		}
		
		if (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price())>0) {
			viewHolder1.rl_childyajshow.setVisibility(View.VISIBLE);
			viewHolder1.tv_yajmiaosu.setText("单件"+goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_name()+"押金￥"+goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price());
		} else {
			viewHolder1.tv_yajmiaosu.setText("");
			viewHolder1.rl_childyajshow.setVisibility(View.GONE);
		}
		
	    int addbignumber1 = 0;
		String getWholesale_id1 = goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id();
		
		// Both quantity views start invisible on every bind, and the count below makes them
		// visible again only when the cart holds this entry.
		viewHolder1.number_childreduce.setVisibility(View.INVISIBLE);
		viewHolder1.goods_childnums.setVisibility(View.INVISIBLE);
		
		String cdmj_unit_price = "";
		String cdmj_wholesale_price ="";
		// The same scan as in the group row runs here: the last cart item with this wholesale_id
		// sets the count, and volume entries also take that item's prices.
		for (int i = 0; i < cartgoodsBeanLists.size(); i++) {
			if (cartgoodsBeanLists.get(i).getWholesale_id().equals(getWholesale_id1)) {
				addbignumber1 =  cartgoodsBeanLists.get(i).getNumber();
			}
			
			if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1")) {
				if (cartgoodsBeanLists.get(i).getWholesale_id().equals(getWholesale_id1)) {
					cdmj_unit_price =  cartgoodsBeanLists.get(i).getGoods_price();
					
					cdmj_wholesale_price =  cartgoodsBeanLists.get(i).getWholesale_price();
				}
			}
			
			
			
		}
		
		// For example, a volume entry with 2 in the cart shows the cart's goods_price and
		// wholesale_price; otherwise the row shows the catalog's unit_price and wholesale_price.
		if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1") && addbignumber1 >0) {
			viewHolder1.tv_goodscurrentprice.setText("￥"+cdmj_unit_price);
			viewHolder1.tv_goodsunilrice.setText("￥"+cdmj_wholesale_price);
		} 
		
		else {
			viewHolder1.tv_goodscurrentprice.setText("￥"+goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getUnit_price());
			viewHolder1.tv_goodsunilrice.setText("￥"+goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_price());	
		}

	    // "0" is written for entries not in the cart so that the plus handler can recognise a
	    // first add.
	    if (addbignumber1 > 0) {
			viewHolder1.number_childreduce.setVisibility(View.VISIBLE);
			viewHolder1.goods_childnums.setVisibility(View.VISIBLE);
			viewHolder1.goods_childnums.setText(""+addbignumber1+"");					
		}else {
			viewHolder1.goods_childnums.setText(""+0+"");
		}

		// Child plus mirrors the group plus, but it sends this child's wholesale entry and
		// wholesale_id to the add listener.
		viewHolder1.number_childadd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mcontext) == 0) {
					ToastUtil.show(mcontext,"请连接网络");
				} else if (key.equals("")) { 
					ToastUtil.show(mcontext,"请先登录");
				} else {
					String addchildnumtag = "1";
					// 如果没有选择数量，点击添加按钮的时候，弹出默认数量
					if (viewHolder1.goods_childnums.getText().toString().equals("0")) {
						viewHolder1.number_childreduce.setAnimation(getShowAnimation());
						viewHolder1.number_childreduce.setVisibility(View.VISIBLE);
						viewHolder1.goods_childnums.setVisibility(View.VISIBLE);
						if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num()) > 1) {
							viewHolder1.goods_childnums.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num());
							addchildnumtag = goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num();
						} else {
							viewHolder1.goods_childnums.setText("1");
							}
						} else {
						String numberStr = viewHolder1.goods_childnums.getText().toString().trim();
						if (!TextUtils.isEmpty(numberStr)) {
							int number = Integer.parseInt(numberStr);
							number = number + 1;
							viewHolder1.goods_childnums.setText(String.valueOf(number));
						}
					}
					//动画
					int[] loc1 = new int[2];
					viewHolder1.number_childadd.getLocationInWindow(loc1);
					for (int i = 0; i < loc1.length; i++) {
						Log.i("fyg", String.valueOf(loc1[i]));
					}

					// The ball starts at the tapped child button's window position and flies to
					// the same landing point used for group rows.
					int[] startLocation = new int[2];// 起点坐标
					v.getLocationInWindow(startLocation);
					ImageView ball = new ImageView(mcontext);// 飞向购物车的小球
					ball.setImageResource(R.drawable.img_number3);// 设置小球的图片
					setAnim(ball, startLocation);// 开始执行动画

					onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), addchildnumtag, viewHolder1.goods_childnums.getText().toString());
					}
				}
		});
		
		// Child minus mirrors the group minus: a count of 1, or a count equal to start_num, clears
		// the row and sends "-2", and anything else decrements and sends the new count.
		viewHolder1.number_childreduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mcontext) == 0) {
					ToastUtil.show(mcontext,"请连接网络");
				} else if (key.equals("")) { 
					ToastUtil.show(mcontext,"请先登录");
				} else {
					String numberStr = viewHolder1.goods_childnums.getText().toString();
					if (!TextUtils.isEmpty(numberStr)) {
						int number = Integer.parseInt(numberStr);
						if (number == 1) {
	                        viewHolder1.number_childreduce.setAnimation(getHiddenAnimation());
							viewHolder1.number_childreduce.setVisibility(View.GONE);
							viewHolder1.goods_childnums.setText("0");
							viewHolder1.goods_childnums.setVisibility(View.GONE);
							onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), "-2");
						} else if (number == Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num())) {
							viewHolder1.number_childreduce.setAnimation(getHiddenAnimation());
							viewHolder1.number_childreduce.setVisibility(View.GONE);
							viewHolder1.goods_childnums.setText("0");
							viewHolder1.goods_childnums.setVisibility(View.GONE);
							onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), "-2");
						} else {
							number = number - 1;
							viewHolder1.goods_childnums.setText(String.valueOf(number));
							onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(),viewHolder1.goods_childnums.getText().toString());
						}
					}
				}
			}
		});
	
		return convertView;
	}


	/**
	 * Each call adds a new transparent layer that fills the window's decor view, so the ball can
	 * be placed by window coordinates above all other content.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) mcontext.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(mcontext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// The layer gets the fixed id Integer.MAX_VALUE - 1 each time it is created.
		animLayout.setId(Integer.MAX_VALUE - 1);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	
	/**
	 * Places the view by giving it LinearLayout margins equal to the window coordinates. Because
	 * the layer fills the decor view, that puts the view at the tapped spot; the view must already
	 * sit in the layer for these params to apply.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * The ball is added to a fresh layer and positioned there, then the X and Y moves are combined
	 * into one 800 ms flight. A linear X move with an accelerating Y move makes the path curve
	 * downward.
	 */
	public void setAnim(final View v, int[] startLocation) {
		
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view =
		addViewToAnimLayout(anim_mask_layout, v, startLocation);
		
		int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
		// Only endLocation[1], the cart view's vertical position, is used below.
		view_tag1.getLocationInWindow(endLocation);
		
		WindowManager wm = mcontext.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Multiplying by 7 before dividing by 10 gives 70% of the screen width with one integer
        // truncation; a width of 1080 gives 756.
        int width1 = width *7;
        int width2 = width1 /10;

		// 计算位移
		int endX =  0 - startLocation[0] + width2;// 动画位移的X坐标
		// For example, a cart view at y 1800 and a tap at y 600 give a downward move of 1200
		// pixels.
		int endY =  endLocation[1] - startLocation[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationY.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		// The set does not keep its end state; the end callback hides the ball instead.
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// The layer removed here is the ball's parent, which is the layer createAnimLayout
				// made for this flight.
				v.setVisibility(View.GONE);
				// The layer made for this flight is taken off the window after this frame.
				final View layer = (View) v.getParent();
				layer.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) mcontext.getWindow().getDecorView()).removeView(layer);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}
	
	/**
	 * Registers the add handler that both plus buttons call; it must be set before the first tap.
	 */
	public void setOnSelectedListenersaddcart(OnSelectedListenersaddcart onSelectedListenersaddcart) {
		this.onSelectedListenersaddcart = onSelectedListenersaddcart;
	}
	
	public interface OnSelectedListenersaddcart{
		/**
		 * numtag is the amount added by this tap ("1" or the minimum order), and currentnums is
		 * the count shown after the tap.
		 */
		void onSelectedListenersaddcart(GoodsBean bean, String wholesale_id, String numtag, String currentnums);
	}

	public void setOnSelectedListenersdelcart(OnSelectedListenersdelcart onSelectedListenersdelcart) {
		this.onSelectedListenersdelcart = onSelectedListenersdelcart;
	}
	
	public interface OnSelectedListenersdelcart{
		/**
		 * numtag is "-2" when the row drops to zero; otherwise it is the new count as text.
		 */
		void onSelectedListenersdelcart(GoodsBean bean, String wholesale_id, String numtag);
	}

	/**
	 * Registers the handler for the recycle icon on group rows.
	 */
	public void setOnQuxiaoListenersdelcart(OnQuxiaoListenersdelcart onQuxiaoListenersdelcart) {
		this.onQuxiaoListenersdelcart = onQuxiaoListenersdelcart;
	}
	
	public interface OnQuxiaoListenersdelcart{
		void onQuxiaoListenersdelcart(String goods_id);
	}
	

	/**
	 * Used when the minus button first appears: the button spins twice about its centre, slides in
	 * from two widths to the right, and fades in over 500 ms. Passing true to the set makes all
	 * three share one interpolator.
	 */
	private Animation getShowAnimation() {
		AnimationSet set = new AnimationSet(true);

		RotateAnimation rotate = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		set.addAnimation(rotate);

		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		set.addAnimation(translate);

		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		set.addAnimation(alpha);
		set.setDuration(500);
		return set;
	}

	/**
	 * The reverse of the show animation: the button spins twice, slides two widths to the right,
	 * and fades out over 500 ms.
	 */
	private Animation getHiddenAnimation() {
		AnimationSet set = new AnimationSet(true);

		RotateAnimation rotate = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		set.addAnimation(rotate);

		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		set.addAnimation(translate);

		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		set.addAnimation(alpha);
		set.setDuration(500);
		return set;
	}

}
